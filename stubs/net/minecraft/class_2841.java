// Stand-in for Minecraft 1.21.1's PalettedContainer (class_2841): only the members this mod calls.
// It holds 16x16x16 values (one value until a second one is set) and serialises them as the game
// does: {palette: [...], data: long[]} with indices packed at max(4, ceil(log2(palette size))) bits,
// no index spanning two longs, and no data for a single-value palette.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2841<T> implements class_7522<T> {
    private static final int SIZE = 4096;
    private T single;
    private Object[] values;

    /**
     * idList and paletteProvider are ignored, so storage here does not depend on them; the game
     * chooses its palette kind and index width from both.
     */
    public class_2841(class_2359<T> idList, T defaultValue, class_6563 paletteProvider) {
        this.single = defaultValue;
    }

    private static int index(int x, int y, int z) {
        return (y << 4 | z) << 4 | x;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T method_12321(int x, int y, int z) {
        return values == null ? single : (T) values[index(x, y, z)];
    }

    @SuppressWarnings("unchecked")
    private T get(int index) {
        return values == null ? single : (T) values[index];
    }

    public T method_12328(int x, int y, int z, T value) {
        T old = method_12321(x, y, z);
        if (values == null) {
            if (value == single) {
                return old;
            }
            values = new Object[SIZE];
            Arrays.fill(values, single);
            single = null;
        }
        values[index(x, y, z)] = value;
        return old;
    }

    public static <T> Codec<class_2841<T>> method_44343(class_2359<T> idList, Codec<T> entryCodec,
            class_6563 provider, T defaultValue) {
        return new Codec<>() {
            @Override
            @SuppressWarnings("unchecked")
            public <D> DataResult<class_2841<T>> parse(DynamicOps<D> ops, D input) {
                if (!(input instanceof class_2487 tag)) {
                    return DataResult.error(() -> "Not a compound: " + input);
                }
                class_2499 paletteTag = tag.method_10554("palette", class_2520.field_33260);
                if (paletteTag.isEmpty()) {
                    return DataResult.error(() -> "Empty palette");
                }
                List<T> palette = new ArrayList<>();
                for (class_2520 entry : paletteTag) {
                    DataResult<T> value = entryCodec.parse(ops, (D) entry);
                    if (!value.isSuccess()) {
                        return DataResult.error(() -> "Bad palette entry " + entry);
                    }
                    palette.add(value.getOrThrow());
                }
                class_2841<T> container = new class_2841<>(idList, palette.get(0), provider);
                if (palette.size() == 1) {
                    return DataResult.success(container);
                }
                if (!tag.method_10573("data", class_2520.field_33262)) {
                    return DataResult.error(() -> "Missing values for palette of " + palette.size());
                }
                long[] data = tag.method_10565("data");
                int bits = bits(palette.size());
                int perLong = 64 / bits;
                if (data.length != (SIZE + perLong - 1) / perLong) {
                    return DataResult.error(() -> "Invalid length given for storage, got: " + data.length
                            + " but expected: " + (SIZE + perLong - 1) / perLong);
                }
                container.values = new Object[SIZE];
                long mask = (1L << bits) - 1L;
                for (int i = 0; i < SIZE; i++) {
                    int id = (int) (data[i / perLong] >>> (i % perLong) * bits & mask);
                    if (id >= palette.size()) {
                        return DataResult.error(() -> "Palette index " + id + " out of bounds");
                    }
                    container.values[i] = palette.get(id);
                }
                return DataResult.success(container);
            }

            @Override
            @SuppressWarnings("unchecked")
            public <D> DataResult<D> encodeStart(DynamicOps<D> ops, class_2841<T> container) {
                Map<T, Integer> palette = new LinkedHashMap<>();
                int[] ids = new int[SIZE];
                for (int i = 0; i < SIZE; i++) {
                    ids[i] = palette.computeIfAbsent(container.get(i), v -> palette.size());
                }
                class_2499 paletteTag = new class_2499();
                for (T value : palette.keySet()) {
                    DataResult<D> encoded = entryCodec.encodeStart(ops, value);
                    if (!encoded.isSuccess()) {
                        return DataResult.error(() -> "Cannot encode " + value);
                    }
                    paletteTag.add((class_2520) encoded.getOrThrow());
                }
                class_2487 tag = new class_2487();
                tag.method_10566("palette", paletteTag);
                if (palette.size() > 1) {
                    int bits = bits(palette.size());
                    int perLong = 64 / bits;
                    long[] data = new long[(SIZE + perLong - 1) / perLong];
                    for (int i = 0; i < SIZE; i++) {
                        data[i / perLong] |= (long) ids[i] << (i % perLong) * bits;
                    }
                    tag.method_10564("data", data);
                }
                return DataResult.success((D) tag);
            }
        };
    }

    private static int bits(int paletteSize) {
        return Math.max(4, 32 - Integer.numberOfLeadingZeros(paletteSize - 1));
    }

    public abstract static class class_6563 {
        public static final class_6563 field_34569 = new class_6563() {
        };
    }
}
