package com.zalderex.client.gui;

import com.zalderex.config.TimeStopConfig;
import com.zalderex.core.TimeMode;
import com.zalderex.core.TimeStopManager;
import com.zalderex.item.AbstractWatchItem;
import com.zalderex.item.WatchTarget;
import com.zalderex.item.WatchTier;
import com.zalderex.item.rune.RuneType;
import com.zalderex.network.ModMessages;
import com.zalderex.network.SetCasualAccelerationPacket;
import com.zalderex.network.SetRewindExemptPacket;
import com.zalderex.network.SetWatchModePacket;
import com.zalderex.network.ToggleMatrixRunePacket;
import com.zalderex.network.UpdateSwimmingConfigPacket;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Chooses a watch's mode and scope; for a creative watch also its radius, matrix runes and rewind
 * exemption; and the player's casual acceleration and, for operators, stasis swimming.
 */
public class TimeModeSelectionScreen extends class_437 {
    private final WatchTarget target;
    // The next cell of the three-column grid that next() fills.
    private int slot;

    public TimeModeSelectionScreen(WatchTarget target) {
        super(class_2561.method_43470("Time Watch"));
        this.target = target;
    }

    public TimeModeSelectionScreen(class_1268 hand) {
        this(WatchTarget.inHand(hand));
    }

    @Override
    protected void method_25426() {
        class_1799 watch = watch();
        // Without a watch in the slot no button is added.
        if (!(watch.method_7909() instanceof AbstractWatchItem item)) {
            return;
        }
        TimeMode current = AbstractWatchItem.getMode(watch);
        boolean global = AbstractWatchItem.isGlobalScope(watch);
        slot = 0;
        for (TimeMode mode : TimeMode.values()) {
            next((mode == current ? "> " : "") + label(mode.name()), 24, () ->
                    onWatch(now -> choose(now, mode, AbstractWatchItem.isGlobalScope(now))));
        }
        // Rows used by the mode grid, rounded up, plus a 6-pixel gap: 5 modes give (5 + 2) / 3 = 2
        // rows, so top = 24 + 44 + 6 = 74.
        int top = 24 + (slot + 2) / 3 * 22 + 6;
        // The second group starts again at column 0, below the modes.
        slot = 0;
        next("Scope: " + (global ? "Global" : "Local"), top, () ->
                onWatch(now -> choose(now, AbstractWatchItem.getMode(now), !AbstractWatchItem.isGlobalScope(now))));
        boolean casual = TimeStopConfig.CLIENT.casualAcceleration.get();
        // The old value is captured at build time; that holds because every click rebuilds the
        // screen.
        next("Casual acceleration: " + onOff(casual), top, () -> {
            TimeStopConfig.CLIENT.casualAcceleration.set(!casual);
            TimeStopConfig.save();
            ModMessages.sendToServer(new SetCasualAccelerationPacket(!casual));
        });
        // Only players with permission level 2 or above see the swimming toggle.
        if (this.field_22787.field_1724.method_5687(2)) {
            // The config stores the opposite: water walking in stasis, which stops swimming.
            boolean swimming = !TimeStopConfig.COMMON.enableWaterWalkingInStasis.get();
            next("Stasis swimming: " + onOff(swimming), top, () ->
                    ModMessages.sendToServer(new UpdateSwimmingConfigPacket(!swimming)));
        }
        if (item.getTier() == WatchTier.CREATIVE) {
            // A fresh parent, built from the watch when the radius screen returns to it.
            next("Radius: " + (int) AbstractWatchItem.getBubbleRadius(watch), top, () ->
                    this.field_22787.method_1507(new CreativeWatchRadiusScreen(new TimeModeSelectionScreen(target), target)));
            class_4185 exemption = next("Rewind exemption: " + onOff(AbstractWatchItem.isRewindInitiatorExempt(watch)), top, () -> onWatch(now -> {
                boolean exempt = !AbstractWatchItem.isRewindInitiatorExempt(now);
                ModMessages.sendToServer(new SetRewindExemptPacket(target, exempt));
                AbstractWatchItem.setRewindInitiatorExempt(now, exempt);
            }));
            // The button stays disabled unless the server allows rewind exemption.
            exemption.field_22763 = TimeStopManager.isClientRewindExemptAllowed();
            for (RuneType rune : RuneType.values()) {
                // BLANK stands for all runes in toggleAll, so it gets no button of its own.
                if (rune == RuneType.BLANK) {
                    continue;
                }
                next("Rune " + label(rune.name()) + ": " + onOff(AbstractWatchItem.isMatrixRuneActive(watch, rune)), top, () -> onWatch(now -> {
                    boolean on = !AbstractWatchItem.isMatrixRuneActive(now, rune);
                    ModMessages.sendToServer(new ToggleMatrixRunePacket(target, rune, on, false));
                    AbstractWatchItem.setMatrixRune(now, rune, on);
                }));
            }
            next("All runes on", top, () -> onWatch(now -> toggleAll(now, true)));
            next("All runes off", top, () -> onWatch(now -> toggleAll(now, false)));
        }
        // Centred under the last grid row, rounded up the same way as top.
        button("Done", this.field_22789 / 2 - 50, top + (slot + 2) / 3 * 22, this::method_25419);
    }

    /** The watch as the client holds it now: the server's copy replaces the stack after each change. */
    private class_1799 watch() {
        return target.resolve(this.field_22787.field_1724);
    }

    /** Changes the watch as the client holds it now, only while its slot still holds it (resolve gives the empty stack once it has left). */
    private void onWatch(Consumer<class_1799> change) {
        class_1799 now = watch();
        if (now.method_7909() instanceof AbstractWatchItem) {
            change.accept(now);
        }
    }

    // Three columns of 100 keep every button inside the smallest screen the game gives, 320 x 240.
    private class_4185 next(String text, int top, Runnable action) {
        // Cell 4 lands in column 1, row 1: x = width / 2 - 155 + 105, y = top + 22; three columns
        // span 310 pixels, centred.
        int cell = slot++;
        return button(text, this.field_22789 / 2 - 155 + cell % 3 * 105, top + cell / 3 * 22, action);
    }

    private class_4185 button(String text, int x, int y, Runnable action) {
        return this.method_37063(class_4185.method_46430(class_2561.method_43470(text), button -> {
            action.run();
            // An action may have opened another screen, e.g. the radius screen; only this screen,
            // while still shown, is rebuilt.
            if (this.field_22787.field_1755 == this) {
                refreshState();
            }
        }).method_46434(x, y, 100, 20).method_46431());
    }

    private void choose(class_1799 watch, TimeMode mode, boolean global) {
        ModMessages.sendToServer(new SetWatchModePacket(target, mode, global));
        // The local stack is updated at once so the screen shows the choice before the server's copy arrives.
        AbstractWatchItem.setMode(watch, mode);
        AbstractWatchItem.setGlobalScope(watch, global);
    }

    private void toggleAll(class_1799 watch, boolean on) {
        // BLANK with the last flag true asks the server to set every rune at once.
        ModMessages.sendToServer(new ToggleMatrixRunePacket(target, RuneType.BLANK, on, true));
        AbstractWatchItem.setAllMatrixRunes(watch, on);
    }

    /** Rebuilds the buttons from the watch and the client's flags. */
    public void refreshState() {
        // No client is attached before the screen is first shown.
        if (this.field_22787 != null) {
            this.method_41843();
        }
    }

    private static String onOff(boolean on) {
        return on ? "ON" : "OFF";
    }

    private static String label(String name) {
        StringBuilder out = new StringBuilder();
        for (String word : name.toLowerCase(Locale.ROOT).split("_")) {
            // "DECELERATION_FIELD" becomes "Deceleration Field".
            out.append(out.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return out.toString();
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0x99000000);
        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 8, 0xFFF472B6);
        super.method_25394(graphics, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
