// Stand-in for Minecraft 1.21.1's LookControl (class_1333): head turning is not modelled, so its tick
// does nothing.
package net.minecraft;

public class class_1333 {
    public class_1333(class_1308 entity) {
    }

    public void method_6231() {
    }
}
