// Stand-in for Minecraft 1.21.1's ItemStack (class_1799): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class class_1799 implements class_9322 {
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);
    private final class_1792 item;
    private int count;
    // The item's default components as the stack starts, then whatever is set or removed on it.
    private final Map<class_9331<?>, Object> components = new IdentityHashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
        if (this.item != null) {
            class_9323 defaults = this.item.method_57347();
            for (class_9331<?> type : defaults.method_57831()) {
                components.put(type, defaults.method_57829(type));
            }
        }
    }

    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public boolean method_31574(class_1792 item) {
        return method_7909() == item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public class_1799 method_7972() {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    @Override
    public class_9323 method_57353() {
        if (method_7960()) {
            return class_9323.method_57827().method_57838();
        }
        return new class_9323() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T method_57829(class_9331<? extends T> type) {
                return (T) components.get(type);
            }

            @Override
            public Set<class_9331<?>> method_57831() {
                return components.keySet();
            }
        };
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        if (this == field_8037) {
            throw new UnsupportedOperationException("Can't set components on the empty stack");
        }
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57381(class_9331<? extends T> type) {
        return (T) components.remove(type);
    }

    // Saved as the game saves a stack: {id, count, components: {type id: value}} with the components
    // that differ from the item's defaults. Custom data, charged projectiles and the potion (id and
    // colour) are saved; other component values are not.
    public class_2520 method_57358(class_7225.class_7874 registries) {
        if (method_7960()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", class_7923.field_41178.method_10221(item).toString());
        nbt.method_10569("count", count);
        class_2487 saved = new class_2487();
        class_9323 defaults = item.method_57347();
        // The game saves every changed component and marks removed defaults with a "!" prefix;
        // this stub records no removals, so a default removed from a stack comes back once the
        // stack is read again.
        for (Map.Entry<class_9331<?>, Object> entry : components.entrySet()) {
            class_2520 value = entry.getValue().equals(defaults.method_57829(entry.getKey())) ? null
                    : encodeComponent(entry.getValue(), registries);
            if (value != null) {
                saved.method_10566(class_7923.field_49658.method_10221(entry.getKey()).toString(), value);
            }
        }
        if (!saved.method_33133()) {
            nbt.method_10566("components", saved);
        }
        return nbt;
    }

    public static class_1799 method_57359(class_7225.class_7874 registries, class_2487 nbt) {
        if (nbt.method_33133()) {
            return field_8037;
        }
        class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
        class_1792 item = id == null ? null : class_7923.field_41178.method_17966(id).orElse(null);
        if (item == null || item == class_1802.field_8162) {
            return field_8037;
        }
        // The game rejects a saved count outside 1 to 99; this stub keeps any int it finds.
        class_1799 stack = new class_1799(item, nbt.method_10573("count", class_2520.field_33263) ? nbt.method_10550("count") : 1);
        class_2487 saved = nbt.method_10562("components");
        for (String key : saved.method_10541()) {
            class_2960 typeId = class_2960.method_12829(key);
            class_9331<?> type = typeId == null ? null : class_7923.field_49658.method_10223(typeId);
            Object value = type == null ? null : decodeComponent(type, saved.method_10580(key), registries);
            if (value != null) {
                stack.components.put(type, value);
            }
        }
        return stack;
    }

    private static class_2520 encodeComponent(Object value, class_7225.class_7874 registries) {
        if (value instanceof class_9279 customData) {
            return customData.method_57461();
        }
        if (value instanceof class_9278 charged) {
            class_2499 list = new class_2499();
            charged.method_57437().forEach(projectile -> list.add(projectile.method_57358(registries)));
            return list;
        }
        if (value instanceof class_1844 potion) {
            class_2487 nbt = new class_2487();
            potion.comp_2378().flatMap(class_6880::method_40230)
                    .ifPresent(key -> nbt.method_10582("potion", key.method_29177().toString()));
            potion.comp_2379().ifPresent(color -> nbt.method_10569("custom_color", color));
            return nbt;
        }
        return null;
    }

    private static Object decodeComponent(class_9331<?> type, class_2520 nbt, class_7225.class_7874 registries) {
        if (type == class_9334.field_49628 && nbt instanceof class_2487 compound) {
            return class_9279.method_57456(compound);
        }
        if (type == class_9334.field_49649 && nbt instanceof class_2499 list) {
            List<class_1799> projectiles = new ArrayList<>();
            for (class_2520 entry : list) {
                if (entry instanceof class_2487 compound) projectiles.add(method_57359(registries, compound));
            }
            return class_9278.method_57441(projectiles);
        }
        if (type == class_9334.field_49651 && nbt instanceof class_2487 compound) {
            class_2960 potionId = class_2960.method_12829(compound.method_10558("potion"));
            Optional<class_6880<class_1842>> potion = potionId == null ? Optional.empty()
                    : class_7923.field_41179.method_55841(potionId).map(entry -> entry);
            Optional<Integer> color = compound.method_10573("custom_color", class_2520.field_33253)
                    ? Optional.of(compound.method_10550("custom_color")) : Optional.empty();
            return new class_1844(potion, color, List.of());
        }
        return null;
    }

    public class_9304 method_58657() {
        return method_57825(class_9334.field_49633, class_9304.field_49385);
    }

    public boolean method_7942() {
        return !method_58657().method_57543();
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
