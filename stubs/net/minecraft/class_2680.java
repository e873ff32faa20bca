// Stand-in for Minecraft 1.21.1's BlockState (class_2680): only the members this mod calls.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Map;

public class class_2680 extends class_4970.class_4971 {
    // NBT form as the game writes it: {Name: "minecraft:wheat", Properties: {age: "3"}}.
    public static final Codec<class_2680> field_24734 = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<class_2680> parse(DynamicOps<T> ops, T input) {
            if (!(input instanceof class_2487 tag) || !tag.method_10573("Name", class_2520.field_33258)) {
                return DataResult.error(() -> "Not a block state: " + input);
            }
            class_2960 id = class_2960.method_12829(tag.method_10558("Name"));
            class_2248 block = id == null ? null : class_7923.field_41175.method_17966(id).orElse(null);
            if (block == null) {
                return DataResult.error(() -> "Unknown block: " + tag.method_10558("Name"));
            }
            class_2487 properties = tag.method_10562("Properties");
            // Only an exact match of every property name and value is accepted here, whereas the
            // game's codec fills in properties missing from the tag with the block's default-state
            // values.
            for (class_2680 state : block.states) {
                if (state.properties.size() == properties.method_10546() && state.properties.entrySet().stream()
                        .allMatch(e -> e.getValue().equals(properties.method_10558(e.getKey())))) {
                    return DataResult.success(state);
                }
            }
            return DataResult.error(() -> "Unknown properties " + properties + " for " + id);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_2680 state) {
            class_2487 tag = new class_2487();
            tag.method_10582("Name", class_7923.field_41175.method_10221(state.method_26204()).toString());
            if (!state.properties.isEmpty()) {
                class_2487 properties = new class_2487();
                new java.util.TreeMap<>(state.properties).forEach(properties::method_10582);
                tag.method_10566("Properties", properties);
            }
            return DataResult.success((T) tag);
        }
    };

    public class_2680(class_2248 block, Map<String, String> properties) {
        super(block, properties);
    }

    @Override
    protected class_2680 method_26233() {
        return this;
    }
}
