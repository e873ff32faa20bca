// Stand-in for Minecraft 1.21.1's NbtShort (class_2516): only the members this mod calls.
package net.minecraft;

public class class_2516 extends class_2514 {
    private class_2516(short value) {
        super(value);
    }

    public static class_2516 method_23254(short value) {
        return new class_2516(value);
    }

    @Override
    public byte method_10711() {
        return field_33252;
    }
}
