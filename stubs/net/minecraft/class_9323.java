// Stand-in for Minecraft 1.21.1's ComponentMap (class_9323): only the members this mod calls.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public interface class_9323 {
    <T> T method_57829(class_9331<? extends T> type);

    Set<class_9331<?>> method_57831();

    default boolean method_57832(class_9331<?> type) {
        return method_57829(type) != null;
    }

    static class_9324 method_57827() {
        return new class_9324();
    }

    final class class_9324 {
        private final Map<class_9331<?>, Object> components = new IdentityHashMap<>();

        public <T> class_9324 method_57840(class_9331<T> type, T value) {
            // A null value is kept here and still listed by method_57831; the game's builder drops
            // that type instead.
            components.put(type, value);
            return this;
        }

        public class_9323 method_57838() {
            Map<class_9331<?>, Object> built = new IdentityHashMap<>(components);
            return new class_9323() {
                @Override
                @SuppressWarnings("unchecked")
                public <T> T method_57829(class_9331<? extends T> type) {
                    return (T) built.get(type);
                }

                @Override
                public Set<class_9331<?>> method_57831() {
                    return built.keySet();
                }
            };
        }
    }
}
