// Stand-in for Minecraft 1.21.1's DrawContext (class_332): drawing calls that draw nothing.
package net.minecraft;

public class class_332 {
    /**
     * Both arguments are ignored; the game keeps them for drawing.
     */
    public class_332(class_310 client, class_4597.class_4598 vertexConsumers) {
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_49601(int x, int y, int width, int height, int color) {
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
    }
}
