package com.zalderex.combat;

import com.zalderex.platform.EntityDataHelper;

import net.minecraft.class_1297;
import net.minecraft.class_1676;
import net.minecraft.class_2499;

public final class TaczProjectileCompat {
    private TaczProjectileCompat() {
    }

    /** A bullet skips the victim it bounced from last, as arrows do. */
    public static boolean skipRicochetTarget(class_1676 bullet, class_1297 target) {
        // 3 is TAG_INT
        class_2499 hits = EntityDataHelper.getPersistentData(bullet).method_10554(VoltaicRicochetHandler.HIT_LIST, 3);
        // Only the list's last entry counts: bounces append victims in hit order, so the tail is
        // the one this bullet just left. An empty list means it has not bounced yet.
        return !hits.isEmpty() && hits.method_10600(hits.size() - 1) == target.method_5628();
    }
}
