// Stand-in for Minecraft 1.21.1's SliderWidget (class_357): a value 0..1 set by a click position,
// with the applyValue and updateMessage hooks.
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 text, double value) {
        super(x, y, width, height, text);
        this.field_22753 = value;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    /**
     * Clicks only; the game's slider also follows drags and arrow keys.
     */
    @Override
    public void method_25348(double mouseX, double mouseY) {
        method_25345(mouseX);
    }

    // The handle is 8 pixels wide, so the track runs from x + 4 to x + width - 4.
    private void method_25345(double mouseX) {
        method_25347((mouseX - (method_46426() + 4)) / (field_22758 - 8));
    }

    private void method_25347(double value) {
        double old = field_22753;
        field_22753 = Math.max(0.0, Math.min(1.0, value));
        if (old != field_22753) method_25344();
        method_25346();
    }

    @Override
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
    }
}
