// Stand-in for Minecraft 1.21.1's Screen (class_437): its children and drawables, focus, and the
// key and mouse dispatch of the game's screens. Drawing does nothing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_364, class_4068 {
    protected final class_2561 field_22785;
    private final List<class_364> field_22786 = new ArrayList<>();
    private final List<class_4068> field_33816 = new ArrayList<>();
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    private boolean field_42156;
    // Declared in AbstractParentElement in the game.
    private class_364 field_22780;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    // The first call builds the widgets; later calls (a screen shown again) keep them.
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        if (!field_42156) method_25426();
        field_42156 = true;
    }

    protected void method_25426() {
    }

    public void method_25393() {
    }

    public void method_25432() {
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }

    public boolean method_25422() {
        return true;
    }

    // Builds the widgets anew, as a resize does.
    protected void method_41843() {
        field_22786.clear();
        field_33816.clear();
        method_25395(null);
        method_25426();
    }

    protected <T extends class_364 & class_4068> T method_37063(T child) {
        field_33816.add(child);
        field_22786.add(child);
        return child;
    }

    public List<? extends class_364> method_25396() {
        return field_22786;
    }

    public void method_25395(class_364 focused) {
        if (field_22780 != null) field_22780.method_25365(false);
        if (focused != null) focused.method_25365(true);
        field_22780 = focused;
    }

    protected void method_48265(class_364 element) {
        method_25395(element);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_4068 drawable : field_33816) drawable.method_25394(context, mouseX, mouseY, delta);
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // 256 is Escape.
        if (keyCode == 256 && method_25422()) {
            method_25419();
            return true;
        }
        // Tab and the arrow keys never move the focus here, unlike the game's screens; every other
        // key goes only to the focused child.
        return field_22780 != null && field_22780.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        return field_22780 != null && field_22780.method_25400(chr, modifiers);
    }

    // The first child that takes the click gets the focus.
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Unlike the game, a left click that a child takes does not start a drag.
        for (class_364 child : List.copyOf(field_22786)) {
            if (child.method_25402(mouseX, mouseY, button)) {
                method_25395(child);
                return true;
            }
        }
        return false;
    }
}
