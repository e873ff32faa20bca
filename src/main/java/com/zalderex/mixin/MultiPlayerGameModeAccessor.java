/*
 * Mixin accessor interface that both reads and writes the target class's destroyDelay int field;
 * the two methods are bound to that field by name.
 */
package com.zalderex.mixin;

import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_636.class)
public interface MultiPlayerGameModeAccessor {
    @Accessor("destroyDelay")
    int timestop$getDestroyDelay();

    @Accessor("destroyDelay")
    void timestop$setDestroyDelay(int destroyDelay);
}
