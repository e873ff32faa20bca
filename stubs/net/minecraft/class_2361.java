// Stand-in for Minecraft 1.21.1's IdList (class_2361): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class class_2361<T> implements class_2359<T> {
    private final List<T> list = new ArrayList<>();

    public void method_10205(T value) {
        list.add(value);
    }

    @Override
    public Iterator<T> iterator() {
        return list.iterator();
    }
}
