// Stand-in for Minecraft 1.21.1's GameRenderer (class_757): the post effect the mod's accessor
// reads and loads, and the position-color shader handle.
package net.minecraft;

public class class_757 {
    private static final class_5944 POSITION_COLOR = new class_5944();
    private class_279 field_4024;

    public static class_5944 method_34540() {
        return POSITION_COLOR;
    }

    private void method_3168(class_2960 id) {
        field_4024 = new class_279(id);
    }
}
