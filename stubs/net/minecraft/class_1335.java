// Stand-in for Minecraft 1.21.1's MoveControl (class_1335): nothing in this mod asks a mob to move
// somewhere, so each tick leaves the mob no forward speed.
package net.minecraft;

public class class_1335 {
    protected final class_1308 field_6371;

    public class_1335(class_1308 entity) {
        this.field_6371 = entity;
    }

    public void method_6240() {
        field_6371.method_5930(0.0F);
    }
}
