// Stand-in for Minecraft 1.21.1's ScreenHandler (class_1703): the stack held on the cursor; slot
// syncing needs no packets here (the client mirror copies the inventory itself).
package net.minecraft;

public abstract class class_1703 {
    private class_1799 field_29205 = class_1799.field_8037;

    protected class_1703(int syncId) {
    }

    public class_1799 method_34255() {
        return field_29205;
    }

    public void method_7623() {
    }
}
