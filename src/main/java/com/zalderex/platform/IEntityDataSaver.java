package com.zalderex.platform;

import net.minecraft.class_2487;

/**
 * Общий интерфейс для доступа к NBT-данным сущности.
 */
public interface IEntityDataSaver {
    /**
     * Returns the entity's persistent NBT compound. The prefixed name keeps it apart from the
     * implementing class's own members.
     */
    class_2487 timestop$getPersistentData();
}
