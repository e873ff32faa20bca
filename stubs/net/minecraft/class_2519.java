// Stand-in for Minecraft 1.21.1's NbtString (class_2519): only the members this mod calls.
package net.minecraft;

public class class_2519 implements class_2520 {
    private final String value;

    private class_2519(String value) {
        this.value = value;
    }

    public static class_2519 method_23256(String value) {
        return new class_2519(value);
    }

    @Override
    public byte method_10711() {
        return field_33258;
    }

    @Override
    public class_2520 method_10707() {
        return this;
    }

    // The string itself, as the game's asString gives it.
    public String method_10714() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2519 other && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
