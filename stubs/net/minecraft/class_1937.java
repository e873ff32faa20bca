// Stand-in for Minecraft 1.21.1's World (class_1937): only the members this mod calls. It holds its
// chunks (unloaded positions read as air), block entities through them, and its entities (a list and
// an id map); server and client worlds share this storage code.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1936 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("overworld"));
    private static final class_5455 REGISTRY_MANAGER = new class_5455() {
        private final class_2378<class_1959> biomes = plains();

        private static class_2378<class_1959> plains() {
            class_2370<class_1959> biomes = new class_2370<>(class_7924.field_41236);
            // Plains is the only biome here, while the game's biome registry holds every biome.
            class_2378.method_10230(biomes, class_2960.method_60656("plains"), new class_1959());
            return biomes;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
            if ((Object) key == class_7924.field_41236) return (class_2378<E>) biomes;
            for (class_2378<?> registry : List.of(class_7923.field_41175, class_7923.field_41173, class_7923.field_41178,
                    class_7923.field_41174, class_7923.field_41177, class_7923.field_41179, class_7923.field_41181)) {
                if ((Object) registry.method_30517() == key) return (class_2378<E>) registry;
            }
            throw new IllegalStateException("Missing registry: " + key);
        }
    };

    public final boolean field_9236;
    public final class_5819 field_9229 = class_5819.method_43047();
    private final class_5321<class_1937> registryKey;
    private final class_2874 dimension = new class_2874(false, -64, 384);
    private final class_2784 border = new class_2784();
    private final class_8921 tickManager = new class_8921();
    private final Map<Long, class_2818> chunks;
    private final List<class_1297> entities = new ArrayList<>();
    private final Map<Integer, class_1297> entitiesById = new LinkedHashMap<>();
    protected long time;

    protected class_1937(class_5321<class_1937> registryKey, boolean isClient) {
        this.registryKey = registryKey;
        this.field_9236 = isClient;
        this.chunks = new HashMap<>();
    }

    // A world that reads and writes the chunks of another (the client world of the one-JVM host
    // sees the server's blocks as if every chunk had been sent).
    protected class_1937(class_5321<class_1937> registryKey, boolean isClient, class_1937 sharedChunks) {
        this.registryKey = registryKey;
        this.field_9236 = isClient;
        this.chunks = sharedChunks.chunks;
    }

    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    public long method_8510() {
        return time;
    }

    // The stand-in worlds spawn players at the centre of the flat floor.
    public class_2338 method_43126() {
        return new class_2338(0, 64, 0);
    }

    public float method_43127() {
        // This is always 0 here, while the game reads the spawn angle from the world properties.
        return 0.0F;
    }

    public class_8921 method_54719() {
        return tickManager;
    }

    @Override
    public class_5455 method_30349() {
        return REGISTRY_MANAGER;
    }

    @Override
    public class_2874 method_8597() {
        return dimension;
    }

    @Override
    public class_2784 method_8621() {
        return border;
    }

    @Override
    public int method_31607() {
        return dimension.comp_651();
    }

    @Override
    public int method_31605() {
        return dimension.comp_652();
    }

    // --- chunks and blocks

    // Host operation: adds an empty (all air) chunk, or returns the one already there.
    public class_2818 loadEmptyChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(class_1923.method_8331(chunkX, chunkZ), k -> new class_2818(this, new class_1923(chunkX, chunkZ)));
    }

    public class_2818 method_8497(int chunkX, int chunkZ) {
        return chunks.get(class_1923.method_8331(chunkX, chunkZ));
    }

    public class_2818 method_8500(class_2338 pos) {
        return method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    @Override
    public boolean method_8393(int chunkX, int chunkZ) {
        return chunks.containsKey(class_1923.method_8331(chunkX, chunkZ));
    }

    protected Iterable<class_2818> loadedChunks() {
        return new ArrayList<>(chunks.values());
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2818 chunk = method_8500(pos);
        // Above or below the height range this stub gives plain air, while the game gives void
        // air.
        return chunk == null || method_31606(pos) ? class_2246.field_10124.method_9564() : chunk.method_8320(pos);
    }

    @Override
    public class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).method_26227();
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        class_2818 chunk = method_8500(pos);
        return chunk == null ? null : chunk.method_8321(pos);
    }

    // Flags (notify, no neighbour updates, ...) change nothing here: there are no neighbour updates.
    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2818 chunk = method_8500(pos);
        if (chunk == null || method_31606(pos)) {
            return false;
        }
        return chunk.method_12010(pos, state, false) != null;
    }

    public void method_8438(class_2586 blockEntity) {
        class_2818 chunk = method_8500(blockEntity.method_11016());
        if (chunk != null) {
            chunk.method_12007(blockEntity);
        }
    }

    public void method_8544(class_2338 pos) {
        class_2818 chunk = method_8500(pos);
        if (chunk != null) {
            chunk.method_12041(pos);
        }
    }

    // --- entities

    // Host operation: puts an entity into this world's lists; false when its id is taken.
    protected boolean addEntityToWorld(class_1297 entity) {
        class_1297 present = entitiesById.get(entity.method_5628());
        if (present != null && !present.method_31481()) {
            return false;
        }
        entities.remove(present);
        entities.add(entity);
        entitiesById.put(entity.method_5628(), entity);
        return true;
    }

    // Host operation: takes an entity out of this world's lists.
    protected void removeEntityFromWorld(class_1297 entity) {
        entities.remove(entity);
        entitiesById.remove(entity.method_5628(), entity);
    }

    // Host operation: the live entities, in the order they were added.
    public List<class_1297> getLoadedEntities() {
        entities.removeIf(entity -> {
            if (entity.method_31481()) {
                entitiesById.remove(entity.method_5628(), entity);
                return true;
            }
            return false;
        });
        return new ArrayList<>(entities);
    }

    public class_1297 method_8469(int id) {
        class_1297 entity = entitiesById.get(id);
        return entity == null || entity.method_31481() ? null : entity;
    }

    @Override
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 entity : getLoadedEntities()) {
            if (entity != except && entity.method_5829().method_994(box) && predicate.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    @Override
    public List<? extends class_1657> method_18456() {
        List<class_1657> players = new ArrayList<>();
        for (class_1297 entity : getLoadedEntities()) {
            if (entity instanceof class_1657 player) players.add(player);
        }
        return players;
    }

    @Override
    public boolean method_8649(class_1297 entity) {
        // This refuses only a live entity with the same int id, while the game's server world
        // refuses a duplicate UUID.
        return addEntityToWorld(entity);
    }

    // --- things that do nothing in the stand-in world

    @Override
    public MinecraftServer method_8503() {
        // This is null even for a server world, while the game's server world returns its server.
        return null;
    }

    public void method_43128(class_1657 source, double x, double y, double z, class_3414 sound, class_3419 category,
            float volume, float pitch) {
    }

    @Override
    public void method_32888(class_6880<class_5712> event, class_243 pos, class_5712.class_7397 emitter) {
    }
}
