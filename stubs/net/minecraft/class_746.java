// Stand-in for Minecraft 1.21.1's ClientPlayerEntity (class_746): the local player, the one player
// whose movement is simulated here.
package net.minecraft;

public class class_746 extends class_1657 {
    public final class_634 field_3944;

    public class_746(class_310 client, class_638 world, class_634 networkHandler) {
        super(world, world.method_43126(), world.method_43127(), networkHandler.method_2879());
        this.field_3944 = networkHandler;
    }

    private int field_3912;

    public void method_3147(int level) {
        field_3912 = level;
    }

    @Override
    public int method_5691() {
        return field_3912;
    }

    @Override
    public boolean method_7340() {
        return true;
    }
}
