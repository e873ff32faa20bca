// Stand-in for Minecraft 1.21.1's MinecraftClient (class_310): the client singleton with its world,
// player, open screen, options and renderers; setScreen, and a tick that ticks the open screen and
// the local player, then fires END_CLIENT_TICK.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
    private static class_310 field_1700;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    // Public so the stand-in host can set each frame's partial tick.
    public final class_9779.class_9781 field_1728 = new class_9779.class_9781();
    private final class_1060 field_1764 = new class_1060();
    private final class_898 field_1731 = new class_898();
    private final class_918 field_1742 = new class_918();
    public class_638 field_1687;
    public class_746 field_1724;
    public class_636 field_1761;
    public class_437 field_1755;
    // Protected in the game; public here so the host and tests can see the attack cooldown.
    public int field_1771;

    private class_310() {}

    public static synchronized class_310 method_1551() {
        if (field_1700 == null) field_1700 = new class_310();
        return field_1700;
    }

    // Screens are laid out for a fixed 427x240 window (1280x720 at GUI scale 3).
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        // A null screen stays null even with no world; the game opens the title screen then.
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, 427, 240);
    }

    public void method_1574() {
        if (field_1771 > 0) field_1771--;
        if (field_1755 != null) field_1755.method_25393();
        // Other entities are mirrored from the server; the client moves only its own player.
        if (field_1687 != null && field_1724 != null) field_1724.method_5773();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    // Connected to a remote (dedicated) server: the game never pauses.
    public boolean method_1493() {
        return false;
    }

    public class_634 method_1562() {
        return field_1724 == null ? null : field_1724.field_3944;
    }

    public class_9779 method_60646() {
        return field_1728;
    }

    public class_1060 method_1531() {
        return field_1764;
    }

    public class_898 method_1561() {
        return field_1731;
    }

    public class_918 method_1480() {
        return field_1742;
    }
}
