// Stand-in for Minecraft 1.21.1's BlockEntity (class_2586): only the members this mod calls.
package net.minecraft;

public abstract class class_2586 {
    protected final class_2591<?> field_11864;
    protected final class_2338 field_11867;
    protected class_1937 field_11863;

    /**
     * The state argument is ignored in this stub, whereas the game's BlockEntity keeps it as the
     * entity's cached state.
     */
    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.field_11864 = type;
        this.field_11867 = pos;
    }

    public static class_2338 method_38239(class_2487 nbt) {
        return new class_2338(nbt.method_10550("x"), nbt.method_10550("y"), nbt.method_10550("z"));
    }

    // The block entity's own data; subclasses add theirs.
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registryLookup) {
    }

    protected void method_11007(class_2487 nbt, class_7225.class_7874 registryLookup) {
    }

    public final void method_58690(class_2487 nbt, class_7225.class_7874 registryLookup) {
        method_11014(nbt, registryLookup);
    }

    public final class_2487 method_38244(class_7225.class_7874 registryLookup) {
        class_2487 nbt = new class_2487();
        method_11007(nbt, registryLookup);
        return nbt;
    }

    public final class_2487 method_38242(class_7225.class_7874 registryLookup) {
        class_2487 nbt = method_38244(registryLookup);
        nbt.method_10582("id", String.valueOf(class_2591.method_11033(field_11864)));
        nbt.method_10569("x", field_11867.method_10263());
        nbt.method_10569("y", field_11867.method_10264());
        nbt.method_10569("z", field_11867.method_10260());
        return nbt;
    }

    public static class_2586 method_11005(class_2338 pos, class_2680 state, class_2487 nbt, class_7225.class_7874 registryLookup) {
        class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
        class_2591<?> type = id == null ? null : class_7923.field_41181.method_10223(id);
        if (type == null || !type.method_20526(state)) {
            return null;
        }
        // Unlike the game, which catches an exception thrown while creating or reading the entity
        // and returns null, this stub lets it propagate.
        class_2586 blockEntity = type.method_11032(pos, state);
        blockEntity.method_58690(nbt, registryLookup);
        return blockEntity;
    }

    public class_2338 method_11016() {
        return field_11867;
    }

    public class_1937 method_10997() {
        return field_11863;
    }

    public void method_31662(class_1937 world) {
        this.field_11863 = world;
    }

    // Nothing is saved to disk in the stand-in world, so there is nothing to mark.
    public void method_5431() {
    }
}
