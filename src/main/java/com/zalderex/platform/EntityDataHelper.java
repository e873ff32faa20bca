package com.zalderex.platform;

import net.minecraft.class_1297;
import net.minecraft.class_2487;

/**
 * The mod's own saved data on an entity, through the interface that the entity mixin adds.
 */
public final class EntityDataHelper {
    private EntityDataHelper() {
    }

    /** The live compound: writes into it are kept and saved with the entity. */
    public static class_2487 getPersistentData(class_1297 entity) {
        // The cast relies on the entity mixin; an entity without the interface throws
        // ClassCastException.
        return ((IEntityDataSaver) entity).timestop$getPersistentData();
    }
}
