// Stand-in for Minecraft 1.21.1's Item (class_1792): only the members this mod calls.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final class_9323 components;

    public class_1792(class_1793 settings) {
        this.components = settings.components.method_57838();
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    // The components every new stack of this item starts with.
    public class_9323 method_57347() {
        return components;
    }

    public boolean method_7886(class_1799 stack) {
        return stack.method_7942();
    }

    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // Food is never eaten here; the game's Item starts eating when the stack has a food
        // component.
        return class_1271.method_22430(user.method_5998(hand));
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.method_10221(this));
    }

    public static class class_1793 {
        private final class_9323.class_9324 components = class_9323.method_57827();
        // The stand-in inventories never stack items, so the limit is not kept.
        public class_1793 method_7889(int maxCount) {
            return this;
        }

        public <T> class_1793 method_57349(class_9331<T> type, T value) {
            components.method_57840(type, value);
            return this;
        }
    }
}
