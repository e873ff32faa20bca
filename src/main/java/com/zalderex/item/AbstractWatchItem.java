/*
 * Base class for watch items: each one holds its tier and keeps its settings in the stack's custom
 * data component. Reads go through `data`, which gives an empty tag for a stack without custom
 * data, so each getter then falls back to its default: `TIME_STOP`, false, the tier's radius, or
 * every rune off. Writes go through `edit`, which applies the change to the stack's custom data.
 * `findActivationWatch` picks the watch the activation key acts on, searching the hands first,
 * then accessory slots, then the inventory.
 */
package com.zalderex.item;

import com.zalderex.client.gui.ClientGuiOpener;
import com.zalderex.core.TimeMode;
import com.zalderex.item.rune.RuneType;
import com.zalderex.platform.Services;

import java.util.function.Consumer;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * A time watch. Its settings live in the stack's custom data, beside the rewind history's
 * {@code TimeStopWatchId}, which this class never touches.
 */
public abstract class AbstractWatchItem extends class_1792 {
    /**
     * Keys in the stack's custom data; renaming one leaves watches saved under the old key reading
     * their defaults.
     */
    private static final String MODE = "TimeMode";
    private static final String GLOBAL = "GlobalScope";
    private static final String RADIUS = "BubbleRadius";
    private static final String REWIND_EXEMPT = "RewindInitiatorExempt";
    private static final String RUNES = "MatrixRunes";
    private static final String MATRIX_READY = "MatrixInitialized";

    private final WatchTier tier;

    protected AbstractWatchItem(class_1792.class_1793 settings, WatchTier tier) {
        super(settings);
        this.tier = tier;
    }

    public WatchTier getTier() {
        return tier;
    }

    /** Using the watch opens its mode screen on the client. */
    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        // `field_9236` marks the client side, so only the client opens the screen, while the
        // server just returns the held stack.
        if (world.field_9236) {
            ClientGuiOpener.openModeSelection(hand);
        }
        return class_1271.method_22427(player.method_5998(hand));
    }

    /**
     * The watch the activation key uses: a held watch (main hand, then off hand) before the rest
     * (accessory slots, then the inventory). The live stack, or EMPTY.
     */
    public static class_1799 findActivationWatch(class_1657 player) {
        // The main hand is checked first, so a player holding a watch in each hand gets the
        // main-hand one.
        if (player.method_6047().method_7909() instanceof AbstractWatchItem) return player.method_6047();
        if (player.method_6079().method_7909() instanceof AbstractWatchItem) return player.method_6079();
        // Slots are visited in the map's own order, and the first watch found wins.
        for (class_1799 stack : Services.PLATFORM.getEquippedWatchSlots(player).values()) {
            if (stack.method_7909() instanceof AbstractWatchItem) return stack;
        }
        // Inventory slots are scanned from index 0 upward, so the lowest-numbered watch wins.
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (stack.method_7909() instanceof AbstractWatchItem) return stack;
        }
        // Callers get the shared empty stack rather than null, so they can test the result without
        // a null check.
        return class_1799.field_8037;
    }

    /**
     * For a stack without custom data, every key reads as absent; changes made to that empty tag
     * are never stored on the stack.
     */
    private static class_2487 data(class_1799 stack) {
        class_9279 data = stack.method_57824(class_9334.field_49628);
        return data == null ? new class_2487() : data.method_57461();
    }

    private static void edit(class_1799 stack, Consumer<class_2487> change) {
        class_9279.method_57452(class_9334.field_49628, stack, change);
    }

    /**
     * Matched by enum name, so an unset key, or a name no longer in `TimeMode`, falls back to
     * `TIME_STOP`.
     */
    public static TimeMode getMode(class_1799 stack) {
        String name = data(stack).method_10558(MODE);
        for (TimeMode mode : TimeMode.values()) {
            if (mode.name().equals(name)) return mode;
        }
        return TimeMode.TIME_STOP;
    }

    /**
     * Stores the constant's name, so renaming a constant sends stored watches back to `TIME_STOP`.
     */
    public static void setMode(class_1799 stack, TimeMode mode) {
        edit(stack, tag -> tag.method_10582(MODE, mode.name()));
    }

    /**
     * An absent key reads as false, so a fresh watch starts with local scope.
     */
    public static boolean isGlobalScope(class_1799 stack) {
        return data(stack).method_10577(GLOBAL);
    }

    public static void setGlobalScope(class_1799 stack, boolean global) {
        edit(stack, tag -> tag.method_10556(GLOBAL, global));
    }

    /** The radius of the watch's local field; the tier's radius while unset, 0 for a non-watch. */
    public static double getBubbleRadius(class_1799 stack) {
        class_2487 tag = data(stack);
        // 3 is the int tag type, so a radius counts only when stored as an int, as
        // `setBubbleRadius` writes it; a stored 8 reads as 8.0, and an unset watch reads its
        // tier's radius.
        if (tag.method_10573(RADIUS, 3)) return tag.method_10550(RADIUS);
        return stack.method_7909() instanceof AbstractWatchItem watch ? watch.getTier().getBubbleRadius() : 0.0;
    }

    public static void setBubbleRadius(class_1799 stack, int radius) {
        edit(stack, tag -> tag.method_10569(RADIUS, radius));
    }

    public static boolean isRewindInitiatorExempt(class_1799 stack) {
        return data(stack).method_10577(REWIND_EXEMPT);
    }

    public static void setRewindInitiatorExempt(class_1799 stack, boolean exempt) {
        edit(stack, tag -> tag.method_10556(REWIND_EXEMPT, exempt));
    }

    public static boolean isMatrixRuneActive(class_1799 stack, RuneType type) {
        // `BLANK` never counts as active, and a missing rune compound reads as empty, so every
        // other rune reads as off.
        return type != RuneType.BLANK && data(stack).method_10562(RUNES).method_10577(type.name());
    }

    public static void setMatrixRune(class_1799 stack, RuneType type, boolean active) {
        if (type == RuneType.BLANK) return;
        edit(stack, tag -> {
            // When the key is missing this compound is new and not yet attached to the tag, so it
            // is put back under `RUNES` after the write.
            class_2487 runes = tag.method_10562(RUNES);
            runes.method_10556(type.name(), active);
            tag.method_10566(RUNES, runes);
        });
    }

    /**
     * `BLANK` is skipped inside `setMatrixRune`, so it stays unset; each rune is written in its
     * own edit.
     */
    public static void setAllMatrixRunes(class_1799 stack, boolean active) {
        for (RuneType type : RuneType.values()) {
            setMatrixRune(stack, type, active);
        }
    }

    /** Sets up the rune matrix the first time a creative watch's runes are changed: all runes off. */
    public static void initializeCreativeMatrix(class_3222 player, class_1799 stack) {
        // The ready flag makes this run only once: after the first call, later calls leave the
        // runes as the player set them.
        if (data(stack).method_10577(MATRIX_READY)) return;
        // The runes are cleared before the flag is written, so the flag is only set once every
        // rune reads as off.
        setAllMatrixRunes(stack, false);
        edit(stack, tag -> tag.method_10556(MATRIX_READY, true));
    }
}
