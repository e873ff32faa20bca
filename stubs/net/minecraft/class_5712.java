// Stand-in for Minecraft 1.21.1's GameEvent (class_5712): only the members this mod calls; nothing
// listens to game events in the stand-in world.
package net.minecraft;

public final class class_5712 {
    public static final class_6880.class_6883<class_5712> field_39446 = new class_6880.class_6883<>(
            class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("game_event")),
                    class_2960.method_60656("teleport")), new class_5712());

    private class_5712() {
    }

    public record class_7397(class_1297 comp_713, class_2680 comp_714) {
        public static class_7397 method_43285(class_1297 sourceEntity) {
            return new class_7397(sourceEntity, null);
        }
    }
}
