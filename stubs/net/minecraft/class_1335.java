// Stand-in for Minecraft 1.21.1's MoveControl (class_1335): turns the mob toward the requested spot
// and sets its forward speed; asks for a jump when the spot is a step up.
package net.minecraft;

public class class_1335 {
    protected final class_1308 field_6371;
    protected double field_6370;
    protected double field_6369;
    protected double field_6367;
    protected double field_6372;
    private boolean moving;

    public class_1335(class_1308 entity) {
        this.field_6371 = entity;
    }

    public void method_6239(double x, double y, double z, double speed) {
        this.field_6370 = x;
        this.field_6369 = y;
        this.field_6367 = z;
        this.field_6372 = speed;
        this.moving = true;
    }

    public void method_6240() {
        if (!moving) {
            field_6371.method_5930(0.0F);
            return;
        }
        moving = false;
        double dx = field_6370 - field_6371.method_23317();
        double dy = field_6369 - field_6371.method_23318();
        double dz = field_6367 - field_6371.method_23321();
        if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
            field_6371.method_5930(0.0F);
            return;
        }
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        field_6371.method_36456(yaw);
        field_6371.field_6283 = yaw;
        field_6371.method_6125((float) (field_6372 * 0.25));
        if (dy > field_6371.method_49476() && dx * dx + dz * dz < Math.max(1.0F, field_6371.method_17681())) {
            field_6371.method_5993().method_6233();
        }
    }
}
