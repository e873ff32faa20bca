// Stand-in for Minecraft 1.21.1's NbtByteArray (class_2479): only the members this mod calls.
package net.minecraft;

import java.util.Arrays;

public class class_2479 implements class_2520 {
    private final byte[] value;

    public class_2479(byte[] value) {
        this.value = value;
    }

    public byte[] method_10521() {
        return value;
    }

    @Override
    public byte method_10711() {
        return field_33257;
    }

    @Override
    public class_2520 method_10707() {
        return new class_2479(Arrays.copyOf(value, value.length));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2479 other && Arrays.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }
}
