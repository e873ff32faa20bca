// Stand-in for Minecraft 1.21.1's NbtList (class_2499): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2499 extends class_2483<class_2520> {
    private final List<class_2520> value = new ArrayList<>();
    private byte type = class_2520.field_33250;

    public class_2499() {
    }

    @Override
    public byte method_10711() {
        return field_33259;
    }

    @Override
    public byte method_10601() {
        return type;
    }

    @Override
    public int size() {
        return value.size();
    }

    @Override
    public class_2520 get(int index) {
        return value.get(index);
    }

    // Like the game: all elements share one type, the list takes the type of its first element.
    private void checkType(class_2520 element) {
        if (element.method_10711() == field_33250) {
            throw new UnsupportedOperationException("Can't add an end tag to a list");
        }
        if (type == field_33250) {
            type = element.method_10711();
        } else if (type != element.method_10711()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + element.method_10711()
                    + " to list of " + type);
        }
    }

    @Override
    public class_2520 set(int index, class_2520 element) {
        checkType(element);
        return value.set(index, element);
    }

    @Override
    public void add(int index, class_2520 element) {
        checkType(element);
        value.add(index, element);
    }

    @Override
    public class_2520 remove(int index) {
        class_2520 removed = value.remove(index);
        if (value.isEmpty()) type = field_33250;
        return removed;
    }

    public int method_10600(int index) {
        return index >= 0 && index < value.size() && value.get(index) instanceof class_2497 i ? i.method_10701() : 0;
    }

    public class_2487 method_10602(int index) {
        return index >= 0 && index < value.size() && value.get(index) instanceof class_2487 c ? c : new class_2487();
    }

    public float method_10604(int index) {
        return index >= 0 && index < value.size() && value.get(index) instanceof class_2494 f ? f.method_10700() : 0.0F;
    }

    public double method_10611(int index) {
        return index >= 0 && index < value.size() && value.get(index) instanceof class_2489 d ? d.method_10697() : 0.0;
    }

    @Override
    public class_2520 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 element : value) copy.add(element.method_10707());
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2499 other && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
