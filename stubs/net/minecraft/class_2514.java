// Stand-in for Minecraft 1.21.1's AbstractNbtNumber (class_2514): only the members this mod calls.
package net.minecraft;

public abstract class class_2514 implements class_2520 {
    private final Number value;

    protected class_2514(Number value) {
        this.value = value;
    }

    public int method_10701() {
        return value.intValue();
    }

    public short method_10696() {
        return value.shortValue();
    }

    public byte method_10698() {
        return value.byteValue();
    }

    public double method_10697() {
        return value.doubleValue();
    }

    public float method_10700() {
        return value.floatValue();
    }

    // Numbers are immutable, so a copy is the number itself.
    @Override
    public class_2520 method_10707() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Unlike the game's ==, here NaN equals NaN and 0.0 differs from -0.0.
        return o != null && o.getClass() == getClass() && ((class_2514) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
