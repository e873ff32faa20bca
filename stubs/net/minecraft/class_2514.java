// Stand-in for Minecraft 1.21.1's AbstractNbtNumber (class_2514): only the members this mod calls.
package net.minecraft;

public abstract class class_2514 implements class_2520 {

    public abstract int method_10701();

    public abstract short method_10696();

    public abstract byte method_10698();

    public abstract double method_10697();

    public abstract float method_10700();

    public abstract Number method_10702();

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((class_2514) o).method_10702().equals(method_10702());
    }

    @Override
    public int hashCode() {
        return method_10702().hashCode();
    }

    @Override
    public String toString() {
        return method_10714();
    }
}
