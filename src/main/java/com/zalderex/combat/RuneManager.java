package com.zalderex.combat;

import com.zalderex.item.AbstractWatchItem;
import com.zalderex.item.rune.RuneType;
import com.zalderex.platform.EntityDataHelper;
import com.zalderex.platform.Services;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

public final class RuneManager {
    static final String KINETIC_PALM_CAPTURED = "KineticPalmCaptured";
    static final String IN_STASIS_ORBIT = "InStasisOrbit";

    private RuneManager() {
    }

    /** True when any watch the player carries (hands, equipped slots, inventory) has the rune on. */
    public static boolean hasRune(class_1657 player, RuneType type) {
        // The hands are checked first; they are the likeliest place for a watch.
        if (active(player.method_6047(), type) || active(player.method_6079(), type)) return true;
        // Client players have no server equipment list; their slots still show what they wear.
        Iterable<class_1799> equipped = player instanceof class_3222 serverPlayer
                ? Services.PLATFORM.getEquippedWatches(serverPlayer)
                : Services.PLATFORM.getEquippedWatchSlots(player).values();
        for (class_1799 stack : equipped) {
            if (active(stack, type)) return true;
        }
        class_1661 inventory = player.method_31548();
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (active(inventory.method_5438(i), type)) return true;
        }
        return false;
    }

    /**
     * Kinetic palm takes the projectile's momentum and lets it fall at once; stasis orbit holds it
     * weightless where it is. Palm wins when both runes are on.
     */
    public static void evaluateRuneDefense(class_1676 projectile, class_1657 caster) {
        // Runes are applied only on the server; the flags set here decide the impact on both
        // sides.
        if (projectile.method_37908().field_9236) return;
        class_2487 data = EntityDataHelper.getPersistentData(projectile);
        if (hasRune(caster, RuneType.KINETIC_PALM)) {
            // Read back by KineticPalmManager when the dropped projectile lands.
            data.method_10556(KINETIC_PALM_CAPTURED, true);
            projectile.method_18799(class_243.field_1353);
        } else if (hasRune(caster, RuneType.STASIS_ORBIT)) {
            // Read back by OrbitalProjectileManager, which cancels every hit while set.
            data.method_10556(IN_STASIS_ORBIT, true);
            projectile.method_18799(class_243.field_1353);
            projectile.method_5875(true);
        }
    }

    private static boolean active(class_1799 stack, RuneType type) {
        // Stacks that aren't watches, the empty stack included, never count.
        return stack.method_7909() instanceof AbstractWatchItem && AbstractWatchItem.isMatrixRuneActive(stack, type);
    }
}
