// Stand-in for Minecraft 1.21.1's RegistryEntry (class_6880): only the members this mod calls.
package net.minecraft;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public interface class_6880<T> {
    T comp_349();

    boolean method_40220(class_6862<T> tag);

    Optional<class_5321<T>> method_40230();

    Stream<class_6862<T>> method_40228();

    default boolean method_55838(class_6880<T> entry) {
        return comp_349() == entry.comp_349();
    }

    static <T> class_6880<T> method_40223(T value) {
        return new class_6881<>(value);
    }

    // An entry outside any registry: no key, no tags.
    record class_6881<T>(T comp_349) implements class_6880<T> {
        @Override
        public boolean method_40220(class_6862<T> tag) {
            return false;
        }

        @Override
        public Optional<class_5321<T>> method_40230() {
            return Optional.empty();
        }

        @Override
        public Stream<class_6862<T>> method_40228() {
            return Stream.empty();
        }
    }

    // A registered entry: its key, its value and the tags bound to it.
    class class_6883<T> implements class_6880<T> {
        private final class_5321<T> registryKey;
        private final T value;
        private Set<class_6862<T>> tags = Set.of();

        class_6883(class_5321<T> registryKey, T value) {
            this.registryKey = registryKey;
            this.value = value;
        }

        public class_5321<T> method_40237() {
            return registryKey;
        }

        @Override
        public T comp_349() {
            return value;
        }

        @Override
        public boolean method_40220(class_6862<T> tag) {
            return tags.contains(tag);
        }

        @Override
        public Optional<class_5321<T>> method_40230() {
            return Optional.of(registryKey);
        }

        @Override
        public Stream<class_6862<T>> method_40228() {
            return tags.stream();
        }

        void method_40235(Collection<class_6862<T>> tags) {
            this.tags = Set.copyOf(tags);
        }

        @Override
        public String toString() {
            return "Reference{" + registryKey + "=" + value + "}";
        }
    }
}
