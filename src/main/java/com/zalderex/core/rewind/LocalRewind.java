package com.zalderex.core.rewind;

import com.zalderex.compat.TemporalWorlds;
import com.zalderex.core.TemporalBubble;
import com.zalderex.core.TemporalBubbleManager;
import com.zalderex.core.TimeMode;
import com.zalderex.core.rewind.data.SubLevelSnapshot;
import com.zalderex.platform.Services;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

import org.joml.Vector3d;

/**
 * Where local REWIND fields hold sway. A point belongs to the field that decides its time (the
 * dominant one), so at the edge of two fields it is rewound only when that field is a REWIND one.
 */
public final class LocalRewind
{
    public static boolean contains(class_5321<class_1937> dimension, class_2338 pos)
    {
        // Judged at the center of the block.
        return fieldAt(dimension, class_243.method_24953(pos)) != null;
    }

    /** A body is inside when its center of mass is. */
    public static boolean containsSubLevel(UUID bodyId)
    {
        // No id, or no fields at all, ends the check before the server is looked up.
        if (bodyId == null || !TemporalBubbleManager.hasActiveBubbles()) return false;
        MinecraftServer server = Services.PLATFORM.getCurrentServer();
        if (server == null) return false;
        // Checked in each REWIND field's dimension, since the body's world is not known in
        // advance.
        for (TemporalBubble field : fields())
        {
            class_3218 world = server.method_3847(field.getDimension());
            Optional<class_243> center = TemporalWorlds.bridge().getSubLevelCenterOfMassWorld(world, bodyId);
            // Being inside a REWIND field is not enough; the dominant field at the center must be
            // a REWIND one.
            if (center.isPresent() && fieldAt(field.getDimension(), center.get()) != null) return true;
        }
        return false;
    }

    static List<TemporalBubble> fields()
    {
        List<TemporalBubble> fields = new ArrayList<>();
        for (TemporalBubble bubble : TemporalBubbleManager.getActiveBubbles().values())
            if (bubble.getMode() == TimeMode.REWIND) fields.add(bubble);
        return fields;
    }

    static TemporalBubble fieldAt(class_5321<class_1937> dimension, class_243 point)
    {
        TemporalBubble bubble = TemporalBubbleManager.getDominantBubble(dimension, point);
        // Any other dominant field, even one overlapping a REWIND field, means no rewind here.
        return bubble != null && bubble.getMode() == TimeMode.REWIND ? bubble : null;
    }

    /** A body that is gone now is judged where it was recorded. */
    static TemporalBubble fieldOf(class_3218 world, SubLevelSnapshot snapshot)
    {
        // The recorded center of mass is preferred; position is the fallback when none was stored.
        Vector3d recorded = snapshot.centerOfMass() != null ? snapshot.centerOfMass() : snapshot.position();
        // A body that still exists is judged where it is now.
        class_243 center = TemporalWorlds.bridge().getSubLevelCenterOfMassWorld(world, snapshot.bodyId())
            .orElseGet(() -> new class_243(recorded.x, recorded.y, recorded.z));
        return fieldAt(snapshot.dimension(), center);
    }

    private LocalRewind() {}
}
