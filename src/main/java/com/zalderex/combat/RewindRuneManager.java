package com.zalderex.combat;

import com.zalderex.item.AbstractWatchItem;
import com.zalderex.item.rune.RuneType;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public final class RewindRuneManager {
    private static final String RUNES = "MatrixRunes";
    private static final String INITIALIZED = "MatrixInitialized";

    private RewindRuneManager() {
    }

    /**
     * Writes an explicit entry for every rune of an initialized matrix, so a rune that was never
     * toggled compares equal between a recorded copy and a later one and restores as off.
     */
    public static void identifyRunes(class_1799 stack) {
        if (!(stack.method_7909() instanceof AbstractWatchItem)) return;
        class_9279 custom = stack.method_57824(class_9334.field_49628);
        // A watch with no custom data has no matrix to fill in.
        if (custom == null) return;
        class_2487 tag = custom.method_57461();
        // Already-explicit matrices are left alone, so repeated calls write nothing.
        if (!tag.method_10577(INITIALIZED) || explicit(tag.method_10562(RUNES))) return;
        class_9279.method_57452(class_9334.field_49628, stack, data -> {
            class_2487 runes = data.method_10562(RUNES);
            for (RuneType type : RuneType.values()) {
                // A missing rune reads false and is written as false; stored values are kept.
                if (type != RuneType.BLANK) runes.method_10556(type.name(), runes.method_10577(type.name()));
            }
            data.method_10566(RUNES, runes);
        });
    }

    public static class_2487 restorationNbt(class_2487 tag) {
        // A copy, so restoring never shares the recorded tag.
        return tag.method_10553();
    }

    private static boolean explicit(class_2487 runes) {
        for (RuneType type : RuneType.values()) {
            if (type != RuneType.BLANK && !runes.method_10573(type.name(), 1)) return false; // 1 is TAG_BYTE
        }
        return true;
    }
}
