// Stand-in for Minecraft 1.21.1's NbtByte (class_2481): only the members this mod calls.
package net.minecraft;

public class class_2481 extends class_2514 {
    private class_2481(byte value) {
        super(value);
    }

    public static class_2481 method_23233(byte value) {
        return new class_2481(value);
    }

    public static class_2481 method_23234(boolean value) {
        return new class_2481((byte) (value ? 1 : 0));
    }

    @Override
    public byte method_10711() {
        return field_33251;
    }
}
