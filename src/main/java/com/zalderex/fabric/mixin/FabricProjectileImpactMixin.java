/*
 * Hooks projectile hit checks and impacts to support ricochet and other rune effects. canHitEntity
 * refuses the entity whose id was added last to the projectile's "RicochetHitList". At the head of
 * onHit, orbital, stasis and kinetic-palm handlers may take over the impact. A per-instance flag
 * carries whether that happened to the return hook. When the impact went ahead, the return hook
 * copies the projectile into a new entity for a ricochet.
 */
package com.zalderex.fabric.mixin;

import com.zalderex.combat.KineticPalmManager;
import com.zalderex.combat.OrbitalProjectileManager;
import com.zalderex.combat.RuneManager;
import com.zalderex.combat.VolatileStasisHandler;
import com.zalderex.combat.VoltaicRicochetHandler;
import com.zalderex.item.rune.RuneType;
import com.zalderex.platform.EntityDataHelper;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1676;
import net.minecraft.class_239;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1676.class)
public abstract class FabricProjectileImpactMixin {
    /**
     * Shared by the two onHit hooks. The head hook resets it on every call, so a cancel from an
     * earlier hit cannot suppress a later ricochet.
     */
    @Unique
    private boolean timestop$cancelledImpact;

    @Inject(method = "canHitEntity", at = @At("HEAD"), cancellable = true)
    private void timestop$skipLastRicochetVictim(class_1297 target, CallbackInfoReturnable<Boolean> cir) {
        class_2487 data = EntityDataHelper.getPersistentData((class_1676) (Object) this);
        class_2499 hits = data.method_10554("RicochetHitList", 3); // 3 is TAG_INT
        // Only the last entry counts. With a list of [12, 40], a target with id 40 is refused,
        // while id 12 can still be hit. An empty list leaves vanilla behaviour untouched.
        if (!hits.isEmpty() && hits.method_10600(hits.size() - 1) == target.method_5628()) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "onHit", at = @At("HEAD"), cancellable = true)
    private void timestop$onHit(class_239 hitResult, CallbackInfo ci) {
        this.timestop$cancelledImpact = false;
        class_1676 projectile = (class_1676) (Object) this;
        // The orbital manager gets the impact first. If it claims the impact, the stasis and palm
        // handlers never run and no ricochet is attempted.
        if (OrbitalProjectileManager.onProjectileImpact(projectile, hitResult)) {
            this.timestop$cancelledImpact = true;
            ci.cancel();
            return;
        }

        // Runs for every impact the orbital manager did not claim, and its result is ignored, so
        // it still fires when the palm handler cancels next.
        VolatileStasisHandler.onProjectileImpact(projectile);
        if (KineticPalmManager.onDroppedProjectileImpact(projectile)) {
            this.timestop$cancelledImpact = true;
            ci.cancel();
            return;
        }
    }

    @Inject(method = "onHit", at = @At("RETURN"))
    private void timestop$ricochetAfterDamage(class_239 hit, CallbackInfo ci) {
        if (this.timestop$cancelledImpact) {
            return;
        }

        class_1676 original = (class_1676) (Object) this;
        // A ricochet needs a class_1665 projectile in a class_3218 level, a class_3966 hit, and a
        // class_1657 owner holding the RICOCHET rune. If any condition fails, the impact ends
        // normally.
        if (!(original instanceof class_1665) || !(original.method_37908() instanceof class_3218 world)
                || !(hit instanceof class_3966) || !(original.method_24921() instanceof class_1657 player)
                || !RuneManager.hasRune(player, RuneType.RICOCHET)) {
            return;
        }

        // Creates an entity of the same type in the same level. Types whose instances are not
        // class_1665 give up without changing the original.
        class_1297 copy = original.method_5864().method_5883(world);
        if (!(copy instanceof class_1665 next)) {
            return;
        }

        // Copy the projectile state to a fresh entity, dropping the UUID so it gets a new one
        class_2487 data = original.method_5647(new class_2487());
        data.method_10551("UUID");
        // The copied state is loaded first, and then method_7432 is called with the player on the
        // copy.
        next.method_5651(data);
        next.method_7432(player);
        // When the handler accepts, method_31472 is called on the original, and the copy is passed
        // to method_8649 only if method_5805 holds. On refusal, method_31472 is called on the
        // copy, which never reaches the level.
        if (VoltaicRicochetHandler.onProjectileImpact(next, hit)) {
            original.method_31472();
            if (next.method_5805()) {
                world.method_8649(next);
            }
        } else {
            next.method_31472();
        }
    }
}
