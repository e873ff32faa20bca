// Stand-in for TACZ's EntityUtil: the bullet-against-entity hit test.
package com.tacz.guns.util;

import java.util.Optional;

import net.minecraft.class_1297;
import net.minecraft.class_1676;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3966;

public final class EntityUtil {
    private EntityUtil() {
    }

    /**
     * Where the segment from start to end first meets the target's box grown by half the bullet's
     * width, as an EntityHitResult; null when it misses.
     */
    public static Object getHitResult(class_1676 bullet, class_1297 target, class_243 start, class_243 end) {
        class_238 box = target.method_5829().method_1014(bullet.method_17681() * 0.5);
        Optional<class_243> hit = box.method_1006(start) ? Optional.of(start) : box.method_992(start, end);
        return hit.map(pos -> new class_3966(target, pos)).orElse(null);
    }
}
