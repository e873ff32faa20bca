package com.zalderex.core.rewind;

import com.zalderex.core.rewind.data.SubLevelSnapshot;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The bodies one played-back tick returns to their recorded states, keyed by
 * {@code snapshot.bodyId()}.
 */
public record RewindPlan(Map<UUID, SubLevelSnapshot> subLevelTargetStates)
{
    /**
     * Copied, so later changes to the caller's map do not reach the plan, and exposed read-only.
     */
    public RewindPlan
    {
        // Kept in recorded order so bodies are re-created in the same plots on every run.
        subLevelTargetStates = Collections.unmodifiableMap(new LinkedHashMap<>(subLevelTargetStates));
    }
}
