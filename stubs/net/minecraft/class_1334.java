// Stand-in for Minecraft 1.21.1's JumpControl (class_1334): nothing in this mod asks a mob to jump,
// so each tick clears its jumping flag.
package net.minecraft;

public class class_1334 {
    protected final class_1308 field_6366;

    public class_1334(class_1308 entity) {
        this.field_6366 = entity;
    }

    public void method_6234() {
        field_6366.method_6100(false);
    }
}
