/*
 * Mixin interface that lets callers invoke the target renderer's loadEffect method with an
 * identifier, and read its postEffect field through a generated getter.
 */
package com.zalderex.mixin;

import net.minecraft.class_279;
import net.minecraft.class_2960;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_757.class)
public interface GameRendererAccessor {
    @Invoker("loadEffect")
    void timestop$loadEffect(class_2960 id);

    @Accessor("postEffect")
    class_279 timestop$getPostEffect();
}
