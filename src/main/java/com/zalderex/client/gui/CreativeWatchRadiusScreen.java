/*
 * Lets the player pick the local bubble radius (1–512) of a creative watch through a digit-only
 * text field and a linked slider. The text field holds the real value. The slider re-reads it
 * every frame and writes its own position back into it when dragged. Apply, Enter and keypad Enter
 * all go through save(), which sends the radius to the server and also writes it into the local
 * stack before returning to the parent screen.
 */
package com.zalderex.client.gui;

import com.zalderex.item.AbstractWatchItem;
import com.zalderex.item.WatchTarget;
import com.zalderex.item.WatchTier;
import com.zalderex.network.ModMessages;
import com.zalderex.network.SetWatchRadiusPacket;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Sets the local bubble radius of a creative watch held in hand or equipped.
 */
public class CreativeWatchRadiusScreen extends class_437 {
    private final class_437 parent;
    private final WatchTarget target;
    private class_342 input;
    private class_4185 apply;
    private class_357 slider;

    public CreativeWatchRadiusScreen(class_437 parent, class_1268 hand) {
        this(parent, WatchTarget.inHand(hand));
    }

    public CreativeWatchRadiusScreen(class_437 parent, WatchTarget target) {
        super(class_2561.method_43470("Creative Watch Radius"));
        this.parent = parent;
        this.target = target;
    }

    @Override
    protected void method_25426() {
        int w = 280, h = 174;
        int left = (this.field_22789 - w) / 2, top = (this.field_22790 - h) / 2;
        // On a re-init, such as a resize, the text already typed is kept; only the first init
        // reads the radius from the watch.
        String current = input == null
                ? Integer.toString((int) AbstractWatchItem.getBubbleRadius(target.resolve(this.field_22787.field_1724)))
                : input.method_1882();
        this.input = new class_342(this.field_22793, left + 95, top + 42, 90, 20, class_2561.method_43470("Radius in blocks"));
        // A three-character limit together with the digit filter still allows values like 999 or
        // 000, which validRadius then rejects.
        this.input.method_1880(3);
        this.input.method_1890(value -> value.matches("[0-9]*"));
        this.input.method_1852(current);
        this.method_37063(this.input);

        this.slider = this.method_37063(new class_357(left + 16, top + 72, 248, 20,
                class_2561.method_43473(), fraction(validRadius() > 0 ? validRadius() : defaultRadius())) {
            @Override
            protected void method_25346() {
                method_25355(class_2561.method_43470("Radius: " + radius() + " blocks"));
            }

            // Maps slider position to radius: 0 gives 1, 1 gives 512, and 0.5 gives 1 +
            // round(255.5) = 257.
            private int radius() { return 1 + (int) Math.round(this.field_22753 * 511); }

            @Override
            protected void method_25344() { input.method_1852(Integer.toString(radius())); }

            @Override
            public void method_48579(class_332 graphics, int mouseX, int mouseY, float delta) {
                // While the text holds a valid radius, the slider position is reset from it every
                // frame, so typing moves the slider.
                if (validRadius() > 0) this.field_22753 = fraction(validRadius());
                method_25346();
                super.method_48579(graphics, mouseX, mouseY, delta);
            }
        });
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Reset"),
                button -> input.method_1852(Integer.toString(defaultRadius())))
                .method_46434(left + 16, top + 140, 72, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), button -> method_25419())
                .method_46434(left + 104, top + 140, 72, 20).method_46431());
        this.apply = this.method_37063(class_4185.method_46430(class_2561.method_43470("Apply"), button -> save())
                .method_46434(left + 192, top + 140, 72, 20).method_46431());
        // Apply is enabled only while the text parses to a number from 1 to 512. It is set once
        // here, because the listener only fires on later changes.
        this.input.method_1863(value -> apply.field_22763 = validRadius() > 0);
        apply.field_22763 = validRadius() > 0;
        this.method_48265(input);
    }

    /**
     * Inverse of the slider mapping: 257 gives 256/511.
     */
    private static double fraction(int radius) { return (radius - 1) / 511.0; }
    private static int defaultRadius() { return Math.max(1, Math.min(512, (int) WatchTier.CREATIVE.getBubbleRadius())); }
    /**
     * Returns the typed radius, or −1 when it is empty, non-numeric or outside 1–512.
     */
    private int validRadius() {
        try {
            int value = Integer.parseInt(input.method_1882());
            return value >= 1 && value <= 512 ? value : -1;
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    private void save() {
        // On invalid input the screen stays open, so the user can correct the value.
        if (validRadius() < 0 || this.field_22787.field_1724 == null) return;
        class_1799 watch = target.resolve(this.field_22787.field_1724);
        // The packet is sent only if the resolved stack is still a creative-tier watch; otherwise
        // the screen just closes.
        if (watch.method_7909() instanceof AbstractWatchItem item && item.getTier() == WatchTier.CREATIVE) {
            int radius = validRadius();
            ModMessages.sendToServer(new SetWatchRadiusPacket(target, radius));
            // The local stack is updated straight away, so the client shows the new radius before
            // the server replies.
            AbstractWatchItem.setBubbleRadius(watch, radius);
        }
        this.method_25419();
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // Dims the whole screen, then draws the panel, border and text at the same 280×174
        // position that init uses for the widgets.
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0x99000000);
        int w = 280, h = 174;
        int left = (this.field_22789 - w) / 2, top = (this.field_22790 - h) / 2;
        graphics.method_25294(left, top, left + w, top + h, 0xF2190E18);
        graphics.method_49601(left, top, w, h, 0xFFBE185D);
        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, top + 14, 0xFFF472B6);
        graphics.method_25300(this.field_22793, "1 - 512 blocks (default: " + defaultRadius() + ")",
                this.field_22789 / 2, top + 30, 0xFF94A3B8);
        graphics.method_25300(this.field_22793,
                "Used when you next activate a local field.", this.field_22789 / 2, top + 105, 0xFFE2E8F0);
        graphics.method_25300(this.field_22793,
                "Global scope affects the full server.", this.field_22789 / 2, top + 118, 0xFF94A3B8);
        super.method_25394(graphics, mouseX, mouseY, delta);
    }

    /**
     * Left empty so the default background is not drawn over the custom overlay.
     */
    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {
        // The screen draws its own overlay in method_25394.
    }

    @Override
    public boolean method_25404(int key, int scanCode, int modifiers) {
        // Enter and keypad Enter both apply the value.
        if (key == 257 || key == 335) { save(); return true; }
        return super.method_25404(key, scanCode, modifiers);
    }

    @Override
    public void method_25419() { this.field_22787.method_1507(this.parent); }
    /**
     * Returning false keeps the game running while the screen is open.
     */
    @Override
    public boolean method_25421() { return false; }
}
