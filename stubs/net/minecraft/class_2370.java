// Stand-in for Minecraft 1.21.1's SimpleRegistry (class_2370): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class class_2370<T> implements class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();
    private final List<T> rawIds = new ArrayList<>();

    public class_2370(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    /**
     * Adds are never refused as frozen, since this registry has no frozen state; the game's
     * registries throw on adds after freezing.
     */
    class_6880.class_6883<T> add(class_5321<T> entryKey, T value) {
        class_2960 id = entryKey.method_29177();
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry");
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
        }
        class_6880.class_6883<T> entry = new class_6880.class_6883<>(entryKey, value);
        byId.put(id, entry);
        byValue.put(value, entry);
        rawIds.add(value);
        return entry;
    }

    @Override
    public class_5321<? extends class_2378<T>> method_30517() {
        return key;
    }

    @Override
    public class_2960 method_10221(T value) {
        class_7923.method_47476();
        class_6880.class_6883<T> entry = byValue.get(value);
        return entry == null ? null : entry.method_40237().method_29177();
    }

    @Override
    public T method_10223(class_2960 id) {
        class_7923.method_47476();
        class_6880.class_6883<T> entry = byId.get(id);
        return entry == null ? null : entry.comp_349();
    }

    @Override
    public class_6880<T> method_47983(T value) {
        class_7923.method_47476();
        class_6880.class_6883<T> entry = byValue.get(value);
        return entry != null ? entry : class_6880.method_40223(value);
    }

    @Override
    public Optional<class_6880.class_6883<T>> method_55841(class_2960 id) {
        class_7923.method_47476();
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public Set<class_2960> method_10235() {
        class_7923.method_47476();
        // This gives the map's live key set, which allows removal; the game wraps it as
        // unmodifiable.
        return byId.keySet();
    }

    @Override
    public Iterator<T> iterator() {
        class_7923.method_47476();
        return List.copyOf(rawIds).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key + "]";
    }
}
