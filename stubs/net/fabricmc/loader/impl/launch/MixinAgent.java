// Stand-in for Fabric Loader's launcher: a Java agent that applies the mods' mixins, as Knot does in
// the game, to every class the application class loader defines.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent implements ClassFileTransformer {
    /** Never transformed: the JDK, Mixin and the libraries it runs on, and this agent. */
    private static final String[] SKIPPED = {
            "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/",
            "com/google/common/", "com/google/thirdparty/", "com/google/gson/",
            "net/fabricmc/loader/impl/launch/"
    };

    private static final List<Config> CONFIGS = new ArrayList<>();

    private final IMixinTransformer transformer;
    private final ClassLoader appLoader = ClassLoader.getSystemClassLoader();
    /** Set while this thread is inside Mixin, whose own class loads must not come back in. */
    private final ThreadLocal<Boolean> busy = ThreadLocal.withInitial(() -> false);

    private MixinAgent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    public static void premain(String args, Instrumentation inst) throws Exception {
        // Named outright: the agent jar comes last on the class path, after Mixin's own service
        // files, whose LaunchWrapper service cannot even be looked at without LaunchWrapper.
        System.setProperty("mixin.bootstrapService", AgentMixinServiceBootstrap.class.getName());
        System.setProperty("mixin.service", AgentMixinService.class.getName());
        MixinBootstrap.init();
        for (String config : mixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        // Mixin empties its queue of configs once it takes them up: kept here to ask for targets.
        CONFIGS.addAll(Mixins.getConfigs());
        // Knot's order: the configs are added, then the environment moves through INIT to DEFAULT.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        AgentMixinService service = (AgentMixinService) MixinService.getService();
        if (service.transformerFactory() == null) {
            throw new IllegalStateException("Mixin offered no transformer factory");
        }
        IMixinTransformer transformer = service.transformerFactory().createTransformer();
        // Mixin prepares its configs when it sees its first class: one pass over a class that no
        // mixin targets does it now, so every target is known (and a broken config shows) here.
        String self = MixinAgent.class.getName();
        try (InputStream in = ClassLoader.getSystemResourceAsStream(self.replace('.', '/') + ".class")) {
            transformer.transformClassBytes(self, self, in.readAllBytes());
        }
        inst.addTransformer(new MixinAgent(transformer));

        // A target that is already loaded can no longer be transformed.
        Set<String> targets = mixinTargets();
        for (Class<?> loaded : inst.getAllLoadedClasses()) {
            if (targets.contains(loaded.getName())) {
                fail(loaded.getName(), new IllegalStateException("mixin target loaded before the agent"));
            }
        }
    }

    /** Every mixin config named by a fabric.mod.json on the class path, in class path order. */
    private static Set<String> mixinConfigs() throws IOException {
        Set<String> configs = new LinkedHashSet<>();
        Enumeration<URL> mods = ClassLoader.getSystemClassLoader().getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                if (!mod.has("mixins")) continue;
                for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                    // An entry is a config name or an object naming it (with an environment, which
                    // does not matter here: both sides run in this JVM).
                    configs.add(entry.isJsonObject()
                            ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
                }
            }
        }
        return configs;
    }

    /** Binary names of every class that the added configs' mixins target. */
    private static Set<String> mixinTargets() {
        Set<String> targets = new HashSet<>();
        for (Config config : CONFIGS) {
            for (String target : config.getConfig().getTargets()) {
                targets.add(target.replace('/', '.'));
            }
        }
        return targets;
    }

    /**
     * The JVM drops whatever a ClassFileTransformer throws and loads the class untouched, so a mixin
     * that does not apply would fail in silence: the error is printed and the JVM stops at once.
     */
    private static void fail(String className, Throwable error) {
        System.err.println("[MixinAgent] Mixin failed on " + className + "; stopping the JVM.");
        error.printStackTrace();
        System.err.flush();
        System.out.flush();
        Runtime.getRuntime().halt(1);
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                            ProtectionDomain protectionDomain, byte[] classfileBuffer) {
        if (loader != appLoader || className == null || classBeingRedefined != null) return null;
        for (String prefix : SKIPPED) {
            if (className.startsWith(prefix)) return null;
        }
        String name = className.replace('/', '.');
        if (busy.get()) {
            // Loaded while Mixin works on another class: it passes untouched, which a target must not.
            if (mixinTargets().contains(name)) {
                fail(name, new IllegalStateException("mixin target loaded while another class was transformed"));
            }
            return null;
        }
        busy.set(true);
        try {
            // Only Mixin runs here, whereas Knot also applies access wideners and strips members
            // meant for the other environment.
            byte[] transformed = transformer.transformClassBytes(name, name, classfileBuffer);
            return transformed == classfileBuffer ? null : transformed;
        } catch (Throwable t) {
            fail(name, t);
            return null;
        } finally {
            busy.set(false);
        }
    }
}
