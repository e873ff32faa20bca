// Stand-in for starting the game with Fabric Loader: the README's example run. The mod starts as
// Fabric Loader would start it, a player joins holding a diamond watch, the game ticks, and what
// happened is printed.
package net.fabricmc.loader.impl.host;

import java.lang.reflect.Member;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_636;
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

        // What the mod's mixins merged into some of the classes this run loaded: interfaces, and
        // handlers and fields of the mod (named timestop$...).
        System.out.println("Mixins applied:");
        for (Class<?> type : List.of(class_1297.class, class_1309.class, class_1308.class, class_1657.class,
                class_310.class, class_636.class)) {
            List<String> merged = new ArrayList<>();
            for (Class<?> added : type.getInterfaces()) {
                if (!added.getName().startsWith("net.minecraft.")) merged.add(added.getSimpleName());
            }
            for (Member member : members(type)) {
                int at = member.getName().indexOf("timestop$");
                if (at >= 0) merged.add(member.getName().substring(at));
            }
            System.out.println("  " + type.getSimpleName() + ": " + merged);
        }

        host.stop();
        System.out.println("Stopped.");
    }

    private static List<Member> members(Class<?> type) {
        List<Member> members = new ArrayList<>(List.of(type.getDeclaredFields()));
        members.addAll(List.of(type.getDeclaredMethods()));
        return members;
    }
}
