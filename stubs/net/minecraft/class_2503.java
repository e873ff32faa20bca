// Stand-in for Minecraft 1.21.1's NbtLong (class_2503): only the members this mod calls.
package net.minecraft;

public class class_2503 extends class_2514 {
    private class_2503(long value) {
        super(value);
    }

    @Override
    public byte method_10711() {
        return field_33254;
    }
}
