// Stand-in for Trinkets' TrinketsApi: every player has a trinket component, kept per player UUID so
// the server's and the client's copy of one player share it (in place of Trinkets' sync).
package dev.emi.trinkets.api;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1309;
import net.minecraft.class_1657;

public final class TrinketsApi {
    private static final Map<UUID, TrinketComponent> COMPONENTS = new ConcurrentHashMap<>();

    private TrinketsApi() {
    }

    /** Empty for entities that are not players. */
    public static Optional<TrinketComponent> getTrinketComponent(class_1309 entity) {
        if (!(entity instanceof class_1657)) return Optional.empty();
        return Optional.of(COMPONENTS.computeIfAbsent(entity.method_5667(), uuid -> new TrinketComponent()));
    }
}
