/*
 * Gives every entity a lazily created class_2487 that survives entity saving and loading under the
 * key "TimeStopPersistentData". Callers reach it through the IEntityDataSaver getter, the save
 * hook copies it into the outgoing tag at the head of saveWithoutId, and the load hook swaps in
 * the stored compound at the head of load.
 */
package com.zalderex.fabric.mixin;

import com.zalderex.platform.IEntityDataSaver;

import net.minecraft.class_1297;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to inject persistent data saving for any Entity.
 */
@Mixin(class_1297.class)
public abstract class EntityDataSaverMixin implements IEntityDataSaver {
    /**
     * Stays null until first requested or loaded, so entities that never use it carry no extra
     * tag.
     */
    @Unique
    private class_2487 timestop$persistentData;

    /**
     * Creates the compound on first call, so callers never receive null and their writes go into
     * the same instance that is saved.
     */
    @Override
    public class_2487 timestop$getPersistentData() {
        if (this.timestop$persistentData == null) {
            this.timestop$persistentData = new class_2487();
        }
        return this.timestop$persistentData;
    }

    /**
     * Skips writing when the data was never created or when method_33133 reports it, keeping
     * untouched entities' saved tags unchanged.
     */
    @Inject(method = "saveWithoutId", at = @At("HEAD"))
    private void timestop$savePersistentData(class_2487 nbt, CallbackInfoReturnable<class_2487> cir) {
        if (this.timestop$persistentData != null && !this.timestop$persistentData.method_33133()) {
            nbt.method_10566("TimeStopPersistentData", this.timestop$persistentData);
        }
    }

    /**
     * The field is replaced only when a compound is stored, so a tag without the key leaves
     * whatever data the entity already holds.
     */
    @Inject(method = "load", at = @At("HEAD"))
    private void timestop$loadPersistentData(class_2487 nbt, CallbackInfo ci) {
        if (nbt.method_10573("TimeStopPersistentData", 10)) { // 10 is TAG_COMPOUND
            this.timestop$persistentData = nbt.method_10562("TimeStopPersistentData");
        }
    }
}
