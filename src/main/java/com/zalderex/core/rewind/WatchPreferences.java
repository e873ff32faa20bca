/*
 * Gives each watch item stack a lasting random UUID stored in its component compound, then uses
 * those ids to carry a player's current watch settings onto older stacks being put back. capture
 * walks every inventory slot, then the platform's equipped watches, then the player's handler
 * stack, tagging each watch and keeping a copy keyed by id. restore copies a historical stack and
 * overwrites its settings from the current copy with the same id and item. The three-argument
 * restore returns the empty stack for ids that are equipped right now, so those watches are not
 * put back twice.
 */
package com.zalderex.core.rewind;

import com.zalderex.combat.RewindRuneManager;
import com.zalderex.item.AbstractWatchItem;
import com.zalderex.item.WatchTier;
import com.zalderex.item.rune.RuneType;
import com.zalderex.platform.Services;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * History records which watch a stack is; the current run decides how it behaves.
 */
public final class WatchPreferences
{
    private static final String ID = "TimeStopWatchId";

    /** Tags the given watch stack with an id if it has none yet, then returns a copy. */
    public static class_1799 snapshot(class_1799 stack) {
        RewindRuneManager.identifyRunes(stack);
        if (stack.method_7909() instanceof AbstractWatchItem) {
            class_9279 cd = stack.method_57824(class_9334.field_49628);
            // The id is written only when missing, so repeated calls keep a watch's identity
            // stable across captures.
            if (cd == null || !cd.method_57450(ID)) class_9279.method_57452(class_9334.field_49628, stack, tag -> tag.method_25927(ID, UUID.randomUUID()));
        }
        return stack.method_7972();
    }

    public static Map<UUID, class_1799> capture(class_3222 player)
    {
        Map<UUID, class_1799> result = new HashMap<>();
        // Indexes run from zero up to the inventory's reported size, so empty slots are visited
        // too and dropped by add.
        for (int i = 0; i < player.method_31548().method_5439(); i++) add(result, player.method_31548().method_5438(i));
        for (class_1799 stack : Services.PLATFORM.getEquippedWatches(player)) add(result, stack);
        add(result, player.field_7512.method_34255());
        return result;
    }

    /**
     * snapshot tags the live stack so the id persists on the real item; its returned copy is
     * discarded and a fresh copy is stored instead.
     */
    private static void add(Map<UUID, class_1799> result, class_1799 stack)
    {
        if (!(stack.method_7909() instanceof AbstractWatchItem)) return;
        snapshot(stack);
        class_9279 cd = stack.method_57824(class_9334.field_49628);
        // Later puts replace earlier ones, so for a duplicated id an equipped watch beats an
        // inventory slot and the handler stack beats both.
        if (cd != null && cd.method_57450(ID)) result.put(cd.method_57461().method_25926(ID), stack.method_7972());
    }

    public static class_1799 restore(class_1799 historical, Map<UUID, class_1799> current)
    {
        // Working on a copy leaves the historical stack untouched; every early return hands back
        // this unchanged copy.
        class_1799 out = historical.method_7972();
        if (!(out.method_7909() instanceof AbstractWatchItem)) return out;
        class_9279 cd = out.method_57824(class_9334.field_49628);
        if (cd == null || !cd.method_57450(ID)) return out;
        class_1799 selected = current.get(cd.method_57461().method_25926(ID));
        // Settings move only when the current stack holds the same item as the historical one; a
        // missing id or a different watch kind keeps the old settings.
        if (selected == null || !selected.method_31574(out.method_7909())) return out;
        AbstractWatchItem.setMode(out, AbstractWatchItem.getMode(selected));
        AbstractWatchItem.setGlobalScope(out, AbstractWatchItem.isGlobalScope(selected));
        if (out.method_7909() instanceof AbstractWatchItem w && w.getTier() == WatchTier.CREATIVE) {
            // The cast drops any fractional radius, so 7.9 becomes 7.
            AbstractWatchItem.setBubbleRadius(out, (int) AbstractWatchItem.getBubbleRadius(selected));
            AbstractWatchItem.setRewindInitiatorExempt(out, AbstractWatchItem.isRewindInitiatorExempt(selected));
            // Every rune type is written, so a rune active in history but off now ends up off.
            for (RuneType type : RuneType.values())
                AbstractWatchItem.setMatrixRune(out, type, AbstractWatchItem.isMatrixRuneActive(selected, type));
        }
        return out;
    }

    /**
     * Unlike snapshot, this only reads and never tags, giving null for non-watches and for
     * untagged watches.
     */
    public static UUID idOf(class_1799 stack) {
        if (!(stack.method_7909() instanceof AbstractWatchItem)) return null;
        class_9279 cd = stack.method_57824(class_9334.field_49628);
        return cd != null && cd.method_57461().method_25928(ID) ? cd.method_57461().method_25926(ID) : null;
    }

    public static Set<UUID> equippedIds(class_3222 player) {
        HashSet<UUID> ids = new HashSet<>();
        for (class_1799 stack : Services.PLATFORM.getEquippedWatches(player)) {
            // Tagging first means an equipped watch that has never been tagged still gets an id
            // and is counted.
            snapshot(stack);
            UUID id = idOf(stack);
            if (id != null) ids.add(id);
        }
        return ids;
    }

    /** Returns EMPTY for a watch that is currently equipped; otherwise restores as usual. */
    public static class_1799 restore(
        class_1799 historical,
        Map<UUID, class_1799> current,
        Set<UUID> equippedIds)
    {
        // A null id, from a non-watch or untagged stack, is never excluded and falls through to
        // the normal restore.
        UUID id = idOf(historical);
        return id != null && equippedIds.contains(id)
            ? class_1799.field_8037
            : restore(historical, current);
    }
}
