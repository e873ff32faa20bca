// Stand-in for Fabric Loader's FabricLoaderImpl: reads every fabric.mod.json on the classpath and
// runs the "main" entrypoints, then the "client" ones, once per JVM.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    // The game, the loader and the API, and the stand-in mods this host ships in stubs/.
    private static final List<String> BUILT_IN = List.of("minecraft", "fabricloader", "fabric-api",
            "sable", "trinkets", "tacz");

    private List<JsonObject> metadata;
    private Set<String> modIds;
    private boolean launched;

    private FabricLoaderImpl() {}

    public synchronized void launch() {
        if (launched) return;
        launched = true;
        List<String> main = new ArrayList<>(), client = new ArrayList<>();
        // Only "main" and "client" entrypoints are read; Fabric Loader runs "server" instead of
        // "client" on a dedicated server, but here "server" entries never run and "client" always
        // does.
        for (JsonObject mod : metadata()) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null) continue;
            collect(entrypoints, "main", main);
            collect(entrypoints, "client", client);
        }
        for (String name : main) create(name, ModInitializer.class).onInitialize();
        for (String name : client) create(name, ClientModInitializer.class).onInitializeClient();
    }

    @Override
    public synchronized boolean isModLoaded(String id) {
        if (modIds == null) {
            Set<String> ids = new LinkedHashSet<>(BUILT_IN);
            // Fabric Loader also counts "java" and each mod's "provides" ids as loaded; this stub
            // does not, so isModLoaded("java") is false here.
            for (JsonObject mod : metadata()) ids.add(mod.get("id").getAsString());
            modIds = Collections.unmodifiableSet(ids);
        }
        return modIds.contains(id);
    }

    @Override
    public Path getConfigDir() {
        String configured = System.getProperty("fabric.configDir");
        Path dir = Path.of(configured != null ? configured : "config").toAbsolutePath();
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    private List<JsonObject> metadata() {
        if (metadata != null) return metadata;
        List<JsonObject> mods = new ArrayList<>();
        try {
            Enumeration<URL> files = FabricLoaderImpl.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return metadata = mods;
    }

    // An entrypoint is a class name, or an object whose "value" is one.
    private static void collect(JsonObject entrypoints, String kind, List<String> into) {
        if (!entrypoints.has(kind)) return;
        for (JsonElement entry : entrypoints.getAsJsonArray(kind)) {
            // The object form's "adapter" is ignored and create only uses a no-argument
            // constructor, so Class::member entries fail here.
            into.add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
        }
    }

    private static <T> T create(String className, Class<T> type) {
        try {
            Class<?> found = Class.forName(className, true, FabricLoaderImpl.class.getClassLoader());
            return type.cast(found.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not create entrypoint " + className, e);
        }
    }
}
