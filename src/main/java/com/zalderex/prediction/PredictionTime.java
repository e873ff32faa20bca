/*
 * Gives the speed multiplier for an entity under the prediction and combat slow modes. When the
 * entity's world has field_9236 set it reads the client managers, and otherwise the server
 * managers, with the same rules on both sides. A global stop decides first; without one, the
 * dominant bubble at the entity's mid-height counts only if its mode is prediction or combat slow.
 * controlsLivingMotion separately tells which side moves a given entity.
 */
package com.zalderex.prediction;

import com.zalderex.config.TimeStopConfig;
import com.zalderex.core.ClientBubbleManager;
import com.zalderex.core.ClientTimeStopManager;
import com.zalderex.core.TemporalBubble;
import com.zalderex.core.TemporalBubbleManager;
import com.zalderex.core.TimeMode;
import com.zalderex.core.TimeStopManager;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_310;

/** Time rates for the prediction and combat slow modes, on client and server. */
public final class PredictionTime {
    private PredictionTime() {
    }

    public static double rate(class_1297 entity) {
        if (entity.method_37908().field_9236) {
            if (ClientTimeStopManager.isGlobalTimeStopActive()) {
                // In global combat slow only class_1308 and class_1676 entities slow down; any
                // other global mode gives 1 here.
                if (ClientTimeStopManager.getCurrentMode() == TimeMode.COMBAT_SLOW) return combatRate(entity);
                if (ClientTimeStopManager.getCurrentMode() != TimeMode.TIME_PREDICTION) return 1;
                // Exempt entities keep rate 1, and all others run at predictionRate.
                return ClientTimeStopManager.isEntityExempt(entity)
                        ? 1 : TimeStopConfig.COMMON.predictionRate.get();
            }
            ClientBubbleManager.ClientBubble bubble = ClientBubbleManager.getDominantBubble(
                    entity.method_23317(), entity.method_23318() + entity.method_17682() * 0.5,
                    entity.method_23321());
            // A bubble of any other mode is ignored, giving 1.
            return bubble != null
                    && (bubble.mode == TimeMode.TIME_PREDICTION || bubble.mode == TimeMode.COMBAT_SLOW)
                    ? bubble.getTimeDilationFactor(entity) : 1;
        }

        if (TimeStopManager.isGlobalTimeStopActive()) {
            if (TimeStopManager.getCurrentMode() == TimeMode.COMBAT_SLOW) return combatRate(entity);
            if (TimeStopManager.getCurrentMode() != TimeMode.TIME_PREDICTION) return 1;
            return TimeStopManager.isEntityExempt(entity)
                    ? 1 : TimeStopConfig.COMMON.predictionRate.get();
        }

        TemporalBubble bubble = TemporalBubbleManager.getDominantBubble(entity.method_37908().method_27983(),
                entity.method_23317(), entity.method_23318() + entity.method_17682() * 0.5,
                entity.method_23321());
        return bubble != null && (bubble.getMode() == TimeMode.TIME_PREDICTION
                || bubble.getMode() == TimeMode.COMBAT_SLOW) ? bubble.getTimeDilationFactor(entity) : 1;
    }

    /**
     * Returns slowMotionRate for class_1308 and class_1676 entities and 1 for everything else.
     */
    private static double combatRate(class_1297 entity) {
        if (!(entity instanceof class_1308) && !(entity instanceof class_1676)) {
            return 1;
        }
        return TimeStopConfig.COMMON.slowMotionRate.get();
    }

    /**
     * A class_1657 is controlled only on the client, and only when it is
     * class_310.method_1551().field_1724; every other entity is controlled only on the server.
     */
    public static boolean controlsLivingMotion(class_1297 entity) {
        return entity instanceof class_1657
                ? entity.method_37908().field_9236 && entity == class_310.method_1551().field_1724
                : !entity.method_37908().field_9236;
    }
}
