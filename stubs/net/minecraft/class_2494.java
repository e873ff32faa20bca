// Stand-in for Minecraft 1.21.1's NbtFloat (class_2494): only the members this mod calls.
package net.minecraft;

public class class_2494 extends class_2514 {
    private final float value;

    private class_2494(float value) {
        this.value = value;
    }

    public static class_2494 method_23244(float value) {
        return new class_2494(value);
    }

    @Override
    public byte method_10711() {
        return field_33255;
    }

    @Override
    public class_2520 method_10707() {
        return this;
    }

    @Override
    public String method_10714() {
        return value + "f";
    }

    @Override
    public int method_10701() {
        return (int) value;
    }

    @Override
    public short method_10696() {
        return (short) value;
    }

    @Override
    public byte method_10698() {
        return (byte) value;
    }

    @Override
    public double method_10697() {
        return value;
    }

    @Override
    public float method_10700() {
        return (float) value;
    }

    @Override
    public Number method_10702() {
        return value;
    }
}
