// Stand-in for Minecraft 1.21.1's Registry (class_2378): only the members this mod calls.
package net.minecraft;

import java.util.Optional;
import java.util.Set;

public interface class_2378<T> extends class_2359<T> {
    class_5321<? extends class_2378<T>> method_30517();

    class_2960 method_10221(T value);

    T method_10223(class_2960 id);

    class_6880<T> method_47983(T value);

    Optional<class_6880.class_6883<T>> method_55841(class_2960 id);

    Set<class_2960> method_10235();

    default Optional<T> method_17966(class_2960 id) {
        return Optional.ofNullable(method_10223(id));
    }

    default boolean method_10250(class_2960 id) {
        return method_10235().contains(id);
    }

    static <V, T extends V> T method_10226(class_2378<V> registry, String id, T value) {
        return method_10230(registry, class_2960.method_60654(id), value);
    }

    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        return method_39197(registry, class_5321.method_29179(registry.method_30517(), id), value);
    }

    static <V, T extends V> T method_39197(class_2378<? super T> registry, class_5321<V> key, T value) {
        add(registry, key, value);
        return value;
    }

    static <T> class_6880.class_6883<T> method_47985(class_2378<T> registry, class_2960 id, T value) {
        return method_47984(registry, class_5321.method_29179(registry.method_30517(), id), value);
    }

    static <T> class_6880.class_6883<T> method_47984(class_2378<T> registry, class_5321<T> key, T value) {
        return add(registry, key, value);
    }

    @SuppressWarnings("unchecked")
    private static <T> class_6880.class_6883<T> add(class_2378<?> registry, class_5321<?> key, Object value) {
        return ((class_2370<T>) registry).add((class_5321<T>) key, (T) value);
    }
}
