// Stand-in for starting the game with Fabric Loader: the README's example run. The mod starts as
// Fabric Loader would start it, a player joins holding a diamond watch, the game ticks, and what
// happened is printed.
package net.fabricmc.loader.impl.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;


public final class ExampleRun {
    private ExampleRun() {}

    public static void main(String[] args) {
        GameHost host = GameHost.start();
        TreeSet<String> items = new TreeSet<>();
        for (class_2960 id : class_7923.field_41178.method_10235()) {
            if (id.method_12836().equals("timestop")) items.add(id.toString());
        }
        System.out.println("Items registered: " + items);

        class_3222 steve = host.join("Steve");
        steve.method_6122(class_1268.field_5808, new class_1799(
                class_7923.field_41178.method_10223(class_2960.method_60655("timestop", "diamond_watch"))));
        System.out.println("Player joined: " + steve.method_7334().getName() + " at " + steve.method_19538()
                + ", holding " + steve.method_6047() + "; the client plays as entity "
                + host.client().field_1724.method_5628());

        host.tick(20);
        System.out.println("Ticks run: " + host.server().method_3780() + "; the client holds "
                + host.client().field_1724.method_6047() + " and sees "
                + host.client().field_1687.getLoadedEntities().size() + " entities");

        // Every mixin of the configs that fabric.mod.json names: its targets, read from the mixin's
        // bytes (a mixin class is never loaded itself), loaded as the game would load them, and
        // whether Mixin applied it there (one that fails to apply stops the JVM).
        System.out.println("Mixins applied:");
        for (JsonElement configName : json("fabric.mod.json").getAsJsonArray("mixins")) {
            JsonObject config = json(configName.getAsString());
            for (String side : List.of("mixins", "client")) {
                if (!config.has(side)) continue;
                for (JsonElement entry : config.getAsJsonArray(side)) {
                    String mixin = config.get("package").getAsString() + "." + entry.getAsString();
                    ClassNode node = mixinNode(mixin);
                    for (String target : targets(node)) {
                        System.out.println("  " + entry.getAsString() + " -> " + target.replace('/', '.')
                                + (applied(load(target), mixin, node) ? ": applied" : ": NOT applied"));
                    }
                }
            }
        }

        host.stop();
        System.out.println("Stopped.");
    }

    private static JsonObject json(String resource) {
        try (InputStream in = ExampleRun.class.getClassLoader().getResourceAsStream(resource)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // A mixin class is never loaded itself; its bytes are read instead.
    private static ClassNode mixinNode(String mixin) {
        ClassNode node = new ClassNode();
        try (InputStream in = ExampleRun.class.getClassLoader().getResourceAsStream(mixin.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return node;
    }

    // The classes named by the mixin's @Mixin annotation (value and targets), as internal names.
    private static List<String> targets(ClassNode node) {
        List<String> targets = new ArrayList<>();
        for (AnnotationNode annotation : node.invisibleAnnotations) {
            if (!annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) continue;
            for (int i = 0; i < annotation.values.size(); i += 2) {
                if (!List.of("value", "targets").contains(annotation.values.get(i))) continue;
                for (Object value : (List<?>) annotation.values.get(i + 1)) {
                    if (value instanceof Type type) targets.add(type.getInternalName());
                    else if (value instanceof String name) targets.add(name.replace('.', '/'));
                }
            }
        }
        return targets;
    }

    // Applied: the target implements the accessor, or holds the mixin's own handlers and fields.
    private static boolean applied(Class<?> type, String mixin, ClassNode node) {
        for (Class<?> added : type.getInterfaces()) {
            if (added.getName().equals(mixin)) return true;
        }
        List<String> names = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) names.add(field.getName());
        for (Method method : type.getDeclaredMethods()) names.add(method.getName());
        for (MethodNode method : node.methods) {
            if (method.name.startsWith("<")) continue;
            for (String name : names) {
                if (name.equals(method.name) || name.endsWith("$" + method.name)) return true;
            }
        }
        return false;
    }

    private static Class<?> load(String target) {
        try {
            return Class.forName(target.replace('/', '.'));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Missing mixin target " + target, e);
        }
    }
}
