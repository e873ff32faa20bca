// Stand-in for Minecraft 1.21.1's TickManager (class_8921): only the members this mod calls.
package net.minecraft;

public class class_8921 {
    public static final float field_46960 = 1.0F;
    protected float field_46961 = 20.0F;
    protected long field_46962 = 50000000L;
    protected boolean field_46964 = true;
    protected boolean field_46965;

    public void method_54671(float tickRate) {
        field_46961 = Math.max(tickRate, field_46960);
        field_46962 = (long) (1.0E9 / field_46961);
    }

    public float method_54749() {
        return (float) field_46962 / 1000000.0F;
    }

    public boolean method_54751() {
        return field_46964;
    }

    public void method_54675(boolean frozen) {
        field_46965 = frozen;
    }

    public boolean method_54754() {
        return field_46965;
    }

    // Once per server tick, before the worlds: whether this tick runs.
    public void method_54755() {
        // Unlike the game, this stub has no stepped ticks, so nothing runs while frozen.
        field_46964 = !field_46965;
    }

    // While the game does not tick, only players and what carries a player keep ticking.
    public boolean method_54746(class_1297 entity) {
        return !method_54751() && !(entity instanceof class_1657) && entity.method_54757() == 0;
    }
}
