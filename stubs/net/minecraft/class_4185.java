// Stand-in for Minecraft 1.21.1's ButtonWidget (class_4185) and its Builder and PressAction: a
// click or Enter/Space on an active button runs its press action.
package net.minecraft;

public class class_4185 extends class_339 {
    protected final class_4185.class_4241 field_22767;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress) {
        super(x, y, width, height, message);
        this.field_22767 = onPress;
    }

    public static class_4185.class_7840 method_46430(class_2561 message, class_4185.class_4241 onPress) {
        return new class_4185.class_7840(message, onPress);
    }

    // PressableWidget's onPress in the game.
    public void method_25306() {
        field_22767.onPress(this);
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        method_25306();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Enter, Space and keypad Enter.
        if (!field_22763 || !field_22764 || (keyCode != 257 && keyCode != 32 && keyCode != 335)) return false;
        // The game plays the button's click sound before pressing; no sound plays here.
        method_25306();
        return true;
    }

    /**
     * Draws nothing; the game's button draws its texture and message here.
     */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
    }

    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public static class class_7840 {
        private final class_2561 field_40756;
        private final class_4185.class_4241 field_40757;
        private int field_40759;
        private int field_40760;
        private int field_40761 = 150;
        private int field_40762 = 20;

        public class_7840(class_2561 message, class_4185.class_4241 onPress) {
            this.field_40756 = message;
            this.field_40757 = onPress;
        }

        public class_4185.class_7840 method_46434(int x, int y, int width, int height) {
            this.field_40759 = x;
            this.field_40760 = y;
            this.field_40761 = width;
            this.field_40762 = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(field_40759, field_40760, field_40761, field_40762, field_40756, field_40757);
        }
    }
}
