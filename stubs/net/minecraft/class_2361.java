// Stand-in for Minecraft 1.21.1's IdList (class_2361): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class class_2361<T> implements class_2359<T> {
    private final Map<T, Integer> idMap = new IdentityHashMap<>();
    private final List<T> list = new ArrayList<>();

    public void method_10205(T value) {
        idMap.put(value, list.size());
        list.add(value);
    }

    @Override
    public int method_10206(T value) {
        Integer id = idMap.get(value);
        return id == null ? -1 : id;
    }

    @Override
    public T method_10200(int id) {
        return id >= 0 && id < list.size() ? list.get(id) : null;
    }

    @Override
    public int method_10204() {
        return list.size();
    }

    @Override
    public Iterator<T> iterator() {
        return list.iterator();
    }
}
