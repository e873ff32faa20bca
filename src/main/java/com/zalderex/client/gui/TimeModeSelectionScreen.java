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

    public TimeModeSelectionScreen(WatchTarget target) {
        super(class_2561.method_43470("Time Watch"));
        this.target = target;
    }

    public TimeModeSelectionScreen(class_1268 hand) {
        this(WatchTarget.inHand(hand));
    }

    @Override
    protected void method_25426() {
        class_1799 watch = target.resolve(this.field_22787.field_1724);
        if (!(watch.method_7909() instanceof AbstractWatchItem item)) {
            return;
        }
        int left = this.field_22789 / 2 - 155, top = 24;
        TimeMode current = AbstractWatchItem.getMode(watch);
        boolean global = AbstractWatchItem.isGlobalScope(watch);
        TimeMode[] modes = TimeMode.values();
        for (int i = 0; i < modes.length; i++) {
            TimeMode mode = modes[i];
            button((mode == current ? "> " : "") + label(mode.name()), left + (i % 2) * 160, top + (i / 2) * 22,
                    () -> choose(watch, mode, global));
        }
        int y = top + (modes.length + 1) / 2 * 22 + 6;
        button("Scope: " + (global ? "Global" : "Local"), left, y, () -> choose(watch, current, !global));
        boolean casual = TimeStopConfig.CLIENT.casualAcceleration.get();
        button("Casual acceleration: " + onOff(casual), left + 160, y, () -> {
            TimeStopConfig.CLIENT.casualAcceleration.set(!casual);
            TimeStopConfig.save();
            ModMessages.sendToServer(new SetCasualAccelerationPacket(!casual));
        });
        y += 22;
        if (this.field_22787.field_1724.method_5687(2)) {
            // The config stores the opposite: water walking in stasis, which stops swimming.
            boolean swimming = !TimeStopConfig.COMMON.enableWaterWalkingInStasis.get();
            button("Stasis swimming: " + onOff(swimming), left, y, () ->
                    ModMessages.sendToServer(new UpdateSwimmingConfigPacket(!swimming)));
            y += 22;
        }
        if (item.getTier() == WatchTier.CREATIVE) {
            button("Radius: " + (int) AbstractWatchItem.getBubbleRadius(watch), left, y,
                    () -> this.field_22787.method_1507(new CreativeWatchRadiusScreen(this, target)));
            boolean exempt = AbstractWatchItem.isRewindInitiatorExempt(watch);
            class_4185 exemption = button("Rewind exemption: " + onOff(exempt), left + 160, y, () -> {
                ModMessages.sendToServer(new SetRewindExemptPacket(target, !exempt));
                AbstractWatchItem.setRewindInitiatorExempt(watch, !exempt);
            });
            exemption.field_22763 = TimeStopManager.isClientRewindExemptAllowed();
            y += 22;
            int column = 0;
            for (RuneType rune : RuneType.values()) {
                if (rune == RuneType.BLANK) {
                    continue;
                }
                boolean on = AbstractWatchItem.isMatrixRuneActive(watch, rune);
                button("Rune " + label(rune.name()) + ": " + onOff(on), left + column * 160, y, () -> {
                    ModMessages.sendToServer(new ToggleMatrixRunePacket(target, rune, !on, false));
                    AbstractWatchItem.setMatrixRune(watch, rune, !on);
                });
                y += column * 22;
                column = 1 - column;
            }
            y += column * 22;
            button("All runes on", left, y, () -> toggleAll(watch, true));
            button("All runes off", left + 160, y, () -> toggleAll(watch, false));
            y += 22;
        }
        button("Done", left + 80, y + 6, this::method_25419);
    }

    private class_4185 button(String text, int x, int y, Runnable action) {
        return this.method_37063(class_4185.method_46430(class_2561.method_43470(text), button -> {
            action.run();
            if (this.field_22787.field_1755 == this) {
                refreshState();
            }
        }).method_46434(x, y, 150, 20).method_46431());
    }

    private void choose(class_1799 watch, TimeMode mode, boolean global) {
        ModMessages.sendToServer(new SetWatchModePacket(target, mode, global));
        // The local stack is updated at once so the screen shows the choice before the server's copy arrives.
        AbstractWatchItem.setMode(watch, mode);
        AbstractWatchItem.setGlobalScope(watch, global);
    }

    private void toggleAll(class_1799 watch, boolean on) {
        ModMessages.sendToServer(new ToggleMatrixRunePacket(target, RuneType.BLANK, on, true));
        AbstractWatchItem.setAllMatrixRunes(watch, on);
    }

    /** Rebuilds the buttons from the watch and the client's flags. */
    public void refreshState() {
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
