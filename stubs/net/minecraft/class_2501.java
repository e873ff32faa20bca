// Stand-in for Minecraft 1.21.1's NbtLongArray (class_2501): only the members this mod calls.
package net.minecraft;

import java.util.Arrays;

public class class_2501 implements class_2520 {
    private final long[] value;

    public class_2501(long[] value) {
        this.value = value;
    }

    public long[] method_10615() {
        return value;
    }

    @Override
    public byte method_10711() {
        return field_33262;
    }

    @Override
    public class_2520 method_10707() {
        return new class_2501(Arrays.copyOf(value, value.length));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2501 other && Arrays.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }
}
