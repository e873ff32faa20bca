// Stand-in for Minecraft 1.21.1's RenderTickCounter (class_9779) and its Dynamic counter: the
// partial tick of the frame being rendered.
package net.minecraft;

public interface class_9779 {
    float method_60637(boolean ignoreFreeze);

    class class_9781 implements class_9779 {
        // Set by the stand-in host for each frame it renders.
        public float field_51959 = 1.0F;

        @Override
        public float method_60637(boolean ignoreFreeze) {
            return field_51959;
        }
    }
}
