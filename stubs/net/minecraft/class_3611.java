// Stand-in for Minecraft 1.21.1's Fluid (class_3611): only the members this mod calls; one class for
// the empty fluid and the still (source) fluids of the stand-in world.
package net.minecraft;

public class class_3611 {
    private final class_3610 defaultState;
    private final boolean randomTicks;

    class_3611(boolean empty, boolean randomTicks) {
        this.defaultState = new class_3610(this, empty ? 0 : 8);
        this.randomTicks = randomTicks;
    }

    public class_3610 method_15785() {
        return defaultState;
    }

    public boolean method_15794() {
        return defaultState.method_15761() == 0;
    }

    public boolean method_15795() {
        return randomTicks;
    }

    // Nothing the stand-in world models happens on a fluid's random tick (lava lighting fires in the game).
    protected void method_15792(class_1937 world, class_2338 pos, class_3610 state, class_5819 random) {
    }

    public boolean method_15780(class_3611 fluid) {
        return fluid == this;
    }

    public class_6880.class_6883<class_3611> method_40178() {
        return (class_6880.class_6883<class_3611>) class_7923.field_41173.method_47983(this);
    }

    public boolean method_15791(class_6862<class_3611> tag) {
        return method_40178().method_40220(tag);
    }
}
