// Stand-in for Minecraft 1.21.1's InputUtil (class_3675): keys by type and code, one Key object each.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3675 {
    public static final class class_306 {
        private final String field_1663;

        private class_306(String translationKey) {
            this.field_1663 = translationKey;
        }

        @Override
        public String toString() {
            return field_1663;
        }
    }

    public enum class_307 {
        field_1668("key.keyboard");

        private final String field_1673;
        private final Map<Integer, class_3675.class_306> field_1674 = new HashMap<>();

        class_307(String name) {
            this.field_1673 = name;
        }

        public synchronized class_3675.class_306 method_1447(int code) {
            // Keys are named by code alone; the game names the keys it knows by their key name, as
            // key.keyboard.a.
            return field_1674.computeIfAbsent(code, c -> new class_3675.class_306(field_1673 + "." + c));
        }
    }
}
