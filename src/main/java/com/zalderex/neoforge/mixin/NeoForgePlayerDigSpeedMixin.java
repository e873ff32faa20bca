/*
 * Adjusts the player's block-breaking speed after the game has computed it. The returned value
 * goes first through SelfAcceleration and then through TachyonRuneHandler, so the second handler
 * sees the first one's result.
 */
package com.zalderex.neoforge.mixin;

import com.zalderex.combat.TachyonRuneHandler;
import com.zalderex.core.SelfAcceleration;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class NeoForgePlayerDigSpeedMixin {
    @Inject(at = @At("RETURN"), method = "getDigSpeed", cancellable = true)
    private void timestop$personalBreakSpeed(BlockState state, BlockPos pos, CallbackInfoReturnable<Float> cir) {
        float speed = SelfAcceleration.modifyBreakSpeed((Player) (Object) this, cir.getReturnValueF());
        speed = TachyonRuneHandler.modifyBreakSpeed((Player) (Object) this, speed);
        // The return value is replaced only when the combined result differs from what the game
        // computed; otherwise it is left as it was.
        if (speed != cir.getReturnValueF()) {
            cir.setReturnValue(speed);
        }
    }
}
