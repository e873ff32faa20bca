// Stand-in for Fabric API's PayloadTypeRegistryImpl: the registered codecs, and the encode/decode
// trip a payload makes between the two sides of the one-JVM connection.
package net.fabricmc.fabric.impl.networking;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistryImpl<B extends class_2540> implements PayloadTypeRegistry<B> {
    /**
     * Only the play registries exist here, whereas Fabric API also has configuration-phase ones.
     */
    public static final PayloadTypeRegistryImpl<class_9129> PLAY_C2S = new PayloadTypeRegistryImpl<>("play C2S");
    public static final PayloadTypeRegistryImpl<class_9129> PLAY_S2C = new PayloadTypeRegistryImpl<>("play S2C");

    private final String name;
    private final Map<class_2960, class_8710.class_9155<? super B, ?>> types = new ConcurrentHashMap<>();

    private PayloadTypeRegistryImpl(String name) {
        this.name = name;
    }

    @Override
    public <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id,
            class_9139<? super B, T> codec) {
        class_8710.class_9155<? super B, T> type = new class_8710.class_9155<>(id, codec);
        if (types.putIfAbsent(id.comp_2242(), type) != null) {
            throw new IllegalArgumentException("Packet type " + id + " is already registered!");
        }
        return type;
    }

    // Writes the payload with its codec into a fresh buffer and reads it back, as the wire would.
    @SuppressWarnings({"unchecked", "rawtypes"})
    class_8710 transfer(class_8710 payload, B buf) {
        class_2960 id = payload.method_56479().comp_2242();
        class_8710.class_9155<? super B, ?> type = types.get(id);
        if (type == null) throw new IllegalArgumentException("Payload " + id + " is not registered for " + name);
        class_9139 codec = type.comp_2244();
        codec.encode(buf, payload);
        return (class_8710) codec.decode(buf);
    }
}
