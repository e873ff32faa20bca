// Stand-in for Minecraft 1.21.1's EntityType (class_1299): the types this mod and its tests use,
// registered under their vanilla ids, each creating its entity class with the vanilla size.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_3222> field_6097 =
            register("player", null, 0.6F, 1.8F, 1.62F);
    public static final class_1299<class_1642> field_6051 =
            register("zombie", class_1642::new, 0.6F, 1.95F, 1.74F);
    public static final class_1299<class_1613> field_6137 =
            register("skeleton", class_1613::new, 0.6F, 1.99F, 1.74F);
    public static final class_1299<class_1639> field_6076 =
            register("wither_skeleton", class_1639::new, 0.7F, 2.4F, 2.1F);
    public static final class_1299<class_1560> field_6091 =
            register("enderman", class_1560::new, 0.6F, 2.9F, 2.55F);
    public static final class_1299<class_1528> field_6119 =
            register("wither", class_1528::new, 0.9F, 3.5F, 2.975F);
    public static final class_1299<class_1541> field_6063 =
            register("tnt", class_1541::new, 0.98F, 0.98F, 0.15F);
    public static final class_1299<class_1667> field_6122 =
            register("arrow", class_1667::new, 0.5F, 0.5F, 0.13F);
    public static final class_1299<class_1680> field_6068 =
            register("snowball", class_1680::new, 0.25F, 0.25F, 0.2125F);

    private final class_4049<T> field_6101;
    private final float width;
    private final float height;
    final float eyeHeight;

    private class_1299(class_4049<T> factory, float width, float height, float eyeHeight) {
        this.field_6101 = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    private static <T extends class_1297> class_1299<T> register(String id, class_4049<T> factory, float width,
                                                                 float height, float eyeHeight) {
        return class_2378.method_10226(class_7923.field_41177, id, new class_1299<>(factory, width, height, eyeHeight));
    }

    /** Null for types that cannot be made from a world alone (players). */
    public T method_5883(class_1937 world) {
        return field_6101 == null ? null : field_6101.create(this, world);
    }

    public float method_17685() {
        return width;
    }

    public float method_17686() {
        return height;
    }

    public boolean method_20210(class_6862<class_1299<?>> tag) {
        return class_7923.field_41177.method_47983(this).method_40220(tag);
    }

    public static class_2960 method_5890(class_1299<?> type) {
        return class_7923.field_41177.method_10221(type);
    }

    @Override
    public String toString() {
        return "EntityType[" + method_5890(this) + "]";
    }

    public static class class_1300<T extends class_1297> {
        private final class_4049<T> field_6148;
        private float width = 0.6F;
        private float height = 1.8F;

        private class_1300(class_4049<T> factory) {
            this.field_6148 = factory;
        }

        /**
         * The spawn group is dropped here, while the game's builder keeps it on the type.
         */
        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 spawnGroup) {
            return new class_1300<>(factory);
        }

        public class_1300<T> method_17687(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** The type, to be registered by the caller under its id. */
        public class_1299<T> method_5905(String id) {
            return new class_1299<>(field_6148, width, height, height * 0.85F);
        }
    }

    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
