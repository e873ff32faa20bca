/*
 * Doubles a player's block-breaking speed while any watch they carry has the tachyon rune on.
 */
package com.zalderex.combat;

import com.zalderex.item.rune.RuneType;

import net.minecraft.class_1657;

public final class TachyonRuneHandler {
    private static final float MULTIPLIER = 2.0F;

    private TachyonRuneHandler() {
    }

    public static float modifyBreakSpeed(class_1657 player, float speed) {
        return RuneManager.hasRune(player, RuneType.TACHYON) ? speed * MULTIPLIER : speed;
    }
}
