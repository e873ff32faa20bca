// Stand-in for Minecraft 1.21.1's BlockEntityType (class_2591): only the members this mod calls.
package net.minecraft;

import java.util.Set;

public class class_2591<T extends class_2586> {
    public static final class_2591<class_2595> field_11914 = class_2378.method_10226(class_7923.field_41181, "chest",
            new class_2591<>(class_2595::new, Set.of(class_2246.field_10034)));
    private final class_5559<? extends T> field_11892;
    private final Set<class_2248> field_19315;

    public class_2591(class_5559<? extends T> factory, Set<class_2248> blocks) {
        this.field_11892 = factory;
        this.field_19315 = blocks;
    }

    public static class_2960 method_11033(class_2591<?> type) {
        return class_7923.field_41181.method_10221(type);
    }

    public T method_11032(class_2338 pos, class_2680 state) {
        return field_11892.create(pos, state);
    }

    public boolean method_20526(class_2680 state) {
        return field_19315.contains(state.method_26204());
    }

    @FunctionalInterface
    public interface class_5559<T extends class_2586> {
        T create(class_2338 pos, class_2680 state);
    }
}
