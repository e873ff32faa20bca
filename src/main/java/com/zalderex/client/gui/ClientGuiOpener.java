package com.zalderex.client.gui;

import com.zalderex.item.WatchTarget;

import net.minecraft.class_1268;
import net.minecraft.class_310;

/** Client-only helpers that open the watch screens. */
public class ClientGuiOpener {

    /** Opens the time mode selection screen for the player's equipped watch. */
    public static void openEquippedWatch() {
        class_310 minecraft = class_310.method_1551();
        WatchTarget target = WatchTarget.forInterface(minecraft.field_1724);
        // Does nothing if no watch is equipped or another screen is already open.
        if (target != null && minecraft.field_1755 == null) {
            minecraft.method_1507(new TimeModeSelectionScreen(target));
        }
    }

    /**
     * Open the time mode selection screen.
     */
    public static void openModeSelection(class_1268 hand) {
        class_310.method_1551().method_1507(new TimeModeSelectionScreen(hand));
    }
}
