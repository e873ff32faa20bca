// Stand-in for Minecraft 1.21.1's NbtInt (class_2497): only the members this mod calls.
package net.minecraft;

public class class_2497 extends class_2514 {
    private class_2497(int value) {
        super(value);
    }

    public static class_2497 method_23247(int value) {
        return new class_2497(value);
    }

    @Override
    public byte method_10711() {
        return field_33253;
    }
}
