// Stand-in for Minecraft 1.21.1's BufferBuilder (class_287): accepts vertices and only counts them.
package net.minecraft;

public class class_287 implements class_4588 {
    private int field_1554;

    /**
     * Ignores its arguments; the game checks vertices against the format.
     */
    public class_287(class_9799 allocator, class_293.class_5596 drawMode, class_293 format) {
    }

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        field_1554++;
        return this;
    }

    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        return this;
    }

    @Override
    public class_4588 method_60796(int u, int v) {
        return this;
    }

    @Override
    public class_4588 method_22921(int u, int v) {
        return this;
    }

    @Override
    public class_4588 method_22914(float x, float y, float z) {
        return this;
    }

    // Null when nothing was added, as in the game.
    public class_9801 method_60794() {
        return field_1554 == 0 ? null : new class_9801();
    }
}
