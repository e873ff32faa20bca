// Stand-in for Minecraft 1.21.1's NbtComponent (class_9279): only the members this mod calls; the
// stack's custom data, an NbtCompound that is copied in and out so the component stays unchanged.
package net.minecraft;

import java.util.function.Consumer;

public final class class_9279 {
    public static final class_9279 field_49302 = new class_9279(new class_2487());
    private final class_2487 nbt;

    private class_9279(class_2487 nbt) {
        this.nbt = nbt;
    }

    public static class_9279 method_57456(class_2487 nbt) {
        return new class_9279(nbt.method_10553());
    }

    public static void method_57452(class_9331<class_9279> type, class_1799 stack, Consumer<class_2487> nbtSetter) {
        class_9279 component = stack.method_57825(type, field_49302).method_57451(nbtSetter);
        if (component.method_57458()) {
            stack.method_57381(type);
        } else {
            stack.method_57379(type, component);
        }
    }

    public class_9279 method_57451(Consumer<class_2487> nbtConsumer) {
        class_2487 copy = nbt.method_10553();
        nbtConsumer.accept(copy);
        return new class_9279(copy);
    }

    public boolean method_57450(String key) {
        return nbt.method_10545(key);
    }

    public boolean method_57458() {
        return nbt.method_33133();
    }

    public class_2487 method_57461() {
        return nbt.method_10553();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9279 other && nbt.equals(other.nbt);
    }

    @Override
    public int hashCode() {
        return nbt.hashCode();
    }

    @Override
    public String toString() {
        return nbt.toString();
    }
}
