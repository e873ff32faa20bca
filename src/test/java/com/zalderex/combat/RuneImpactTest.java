/*
 * Drives the projectile runes through the test host. Helpers place zombies and shots in the
 * overworld and put a creative watch with chosen runes in the player's hand. Each test then ticks
 * the world and checks the zombies' 20.0F readings, persistent-data tags and active fields. Shots
 * fly along straight lanes at zombies a few blocks ahead, so a handful of ticks decides hit or
 * miss. Rune effects follow the stack that runes() returned, so flipping a rune on that stack
 * changes what later shots and mining see.
 */
package com.zalderex.combat;

import static org.junit.jupiter.api.Assertions.*;

import com.tacz.guns.entity.EntityKineticBullet;
import com.zalderex.ModTest;
import com.zalderex.TimeStopMod;
import com.zalderex.core.TemporalBubble;
import com.zalderex.core.TemporalBubbleManager;
import com.zalderex.core.TimeMode;
import com.zalderex.item.AbstractWatchItem;
import com.zalderex.item.rune.RuneType;
import com.zalderex.platform.EntityDataHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1642;
import net.minecraft.class_1665;
import net.minecraft.class_1667;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2246;
import net.minecraft.class_2497;
import net.minecraft.class_2499;

import org.junit.jupiter.api.Test;

class RuneImpactTest extends ModTest {
    /**
     * Applies x, y, z, then velocity, then owner to the shot before handing it to the overworld,
     * so it enters the world already aimed. Arrows and TACZ bullets both go through here, and
     * callers pass null where no shooter is wanted.
     */
    private <T extends class_1676> T shoot(T shot, class_1297 owner, double x, double y, double z, class_243 velocity) {
        shot.method_5814(x, y, z);
        shot.method_18799(velocity);
        shot.method_7432(owner);
        host.overworld().method_8649(shot);
        return shot;
    }

    private class_1667 arrow(class_1297 owner, double x, double y, double z, class_243 velocity) {
        return shoot(class_1299.field_6122.method_5883(host.overworld()), owner, x, y, z, velocity);
    }

    private class_1642 zombie(double x, double z) {
        class_1642 zombie = class_1299.field_6051.method_5883(host.overworld());
        zombie.method_5814(x, 64.0, z);
        host.overworld().method_8649(zombie);
        return zombie;
    }

    /**
     * Takes the watch from hold, fills its matrix for the player, then switches on each listed
     * rune. The returned stack is the one in use, so setMatrixRune on it later changes what the
     * next shot or mining check sees.
     */
    private class_1799 runes(RuneType... types) {
        class_1799 watch = hold(TimeStopMod.CREATIVE_WATCH);
        AbstractWatchItem.initializeCreativeMatrix(player, watch);
        for (RuneType type : types) AbstractWatchItem.setMatrixRune(watch, type, true);
        return watch;
    }

    /**
     * Counts every loaded class_1665 entity in the overworld; tests expect 0 once all shots and
     * ricochet copies are gone.
     */
    private long arrowsLeft() {
        return host.overworld().getLoadedEntities().stream().filter(e -> e instanceof class_1665).count();
    }

    /** Orbiting and kinetic-palm projectiles pass without a hit; an unmarked one on the same path hits. */
    @Test
    void orbitingAndCapturedShotsDoNotHit() {
        // The three lanes sit 4 blocks apart on x, and each zombie at z 6.5 is 3 blocks ahead of
        // its shot at z 3.5; a forward velocity of 1.0 over 6 ticks carries a shot past it.
        class_243 forward = new class_243(0.0, 0.0, 1.0);
        class_1642 orbitTarget = zombie(10.5, 6.5), palmTarget = zombie(14.5, 6.5), plainTarget = zombie(18.5, 6.5);
        class_1667 orbiting = arrow(null, 10.5, 65.0, 3.5, forward);
        orbiting.method_5875(true);
        // The orbit mark alone must let this arrow pass: below it is expected unremoved and beyond
        // z 8.0, past its zombie.
        EntityDataHelper.getPersistentData(orbiting).method_10556("InStasisOrbit", true);
        class_1667 dropped = arrow(null, 14.5, 65.0, 3.5, forward);
        EntityDataHelper.getPersistentData(dropped).method_10556("KineticPalmCaptured", true);
        // The unmarked control on the third lane; its hit shows the lanes are aimed so that a
        // plain shot connects.
        arrow(null, 18.5, 65.0, 3.5, forward);
        host.tick(6);
        // A reading of exactly 20.0F means untouched; anything lower is a hit.
        assertEquals(20.0F, orbitTarget.method_6032());
        assertFalse(orbiting.method_31481());
        assertTrue(orbiting.method_23321() > 8.0, "passed through");
        assertEquals(20.0F, palmTarget.method_6032());
        assertTrue(plainTarget.method_6032() < 20.0F);
    }

    /** Volatile stasis: the owner's shot leaves a 3-block TIME_STOP field where it lands; none without the rune. */
    @Test
    void volatileStasisLeavesShortStopField() {
        class_1297 alex = host.joinRemote("Alex");
        runes(RuneType.VOLATILE_STASIS);
        class_243 down = new class_243(0.0, -1.0, 0.0);
        // Alex's shot falls straight down at x 20.5; the rune watch is in the test player's hand,
        // not Alex's, so no field may appear.
        arrow(alex, 20.5, 65.5, 0.5, down);
        host.tick(3);
        assertFalse(TemporalBubbleManager.hasActiveBubbles());
        // The player's own shot at x 10.5 must leave exactly one field, placed so the ground spot
        // (10.5, 64, 0.5) under it lies within radius 3, and owned by the shooter.
        arrow(player, 10.5, 65.5, 0.5, down);
        host.tick(3);
        List<TemporalBubble> fields = new ArrayList<>(TemporalBubbleManager.getActiveBubbles().values());
        assertEquals(1, fields.size());
        TemporalBubble field = fields.get(0);
        assertTrue(field.isStationary());
        assertEquals(TimeMode.TIME_STOP, field.getMode());
        assertEquals(3.0, field.getRadius());
        assertEquals(player.method_5667(), field.getOwnerUuid());
        assertTrue(field.contains(new class_243(10.5, 64.0, 0.5)), "at the hit: " + field.getCenter());
    }

    /** Ricochet: each hit bounces a copy to the nearest living entity not yet hit, growing RicochetHitList, until none is left. */
    @Test
    void ricochetBouncesThroughEachTargetOnce() {
        runes(RuneType.RICOCHET);
        // a is on the shot's line. b is 6 blocks from a, and c is about 8.5 blocks from a (6 on
        // each axis), so the first bounce picks b. From b, c is 6 away and is the only target not
        // yet hit.
        class_1642 a = zombie(10.5, 6.5), b = zombie(10.5, 12.5), c = zombie(16.5, 12.5);
        class_1667 first = arrow(player, 10.5, 65.0, 3.5, new class_243(0.0, 0.0, 1.5));
        Set<List<Integer>> lists = new HashSet<>();
        Set<class_1297> arrows = new HashSet<>();
        // Twenty ticks let every bounce finish; each tick records every live arrow and the hit
        // list it carries, so the sets gather every list that ever existed.
        for (int i = 0; i < 20; i++) {
            host.tick();
            host.overworld().getLoadedEntities().stream().filter(e -> e instanceof class_1665).forEach(e -> {
                arrows.add(e);
                class_2499 hits = EntityDataHelper.getPersistentData(e).method_10554("RicochetHitList", 3);
                List<Integer> ids = new ArrayList<>();
                for (int k = 0; k < hits.size(); k++) ids.add(hits.method_10600(k));
                lists.add(ids);
            });
        }
        assertTrue(first.method_31481());
        // The first shot carries an empty list, the copy toward b carries [a], and the copy toward
        // c carries [a, b]. After c no longer list appears, since no unhit target remains.
        assertEquals(Set.of(List.of(), List.of(a.method_5628()), List.of(a.method_5628(), b.method_5628())), lists);
        assertEquals(3, arrows.size(), "the shot and two copies flew");
        // Exactly 17.0F: a lost 3.0 to the first shot and nothing later, so b's copy never turned
        // back toward a.
        assertEquals(17.0F, a.method_6032(), "hit once, never by its own bounce");
        assertTrue(b.method_6032() < 20.0F && b.method_6032() > 15.0F, "b hit once: " + b.method_6032());
        assertTrue(c.method_6032() < 20.0F && c.method_6032() > 15.0F, "c hit once: " + c.method_6032());
        assertEquals(0, arrowsLeft());
    }

    /** No bounce without the rune, none toward the shooter, none beyond range. */
    @Test
    void noRicochetWithoutRuneOrTarget() {
        class_1799 watch = runes(RuneType.RICOCHET);
        class_1642 target = zombie(6.5, 0.5), far = zombie(30.5, 0.5);
        class_243 east = new class_243(1.5, 0.0, 0.0);
        arrow(player, 3.5, 65.0, 0.5, east);
        host.tick(10);
        assertTrue(target.method_6032() < 20.0F);
        assertEquals(20.0F, player.method_6032());
        assertEquals(20.0F, far.method_6032());
        assertEquals(0, arrowsLeft());

        // Clearing the rune on the held stack takes effect on the next shot. near at (6.5, 6.5) is
        // 6 blocks from the hit, a distance the ricochet test shows is in range, so only the
        // missing rune keeps it untouched.
        AbstractWatchItem.setMatrixRune(watch, RuneType.RICOCHET, false);
        class_1642 near = zombie(6.5, 6.5);
        arrow(player, 3.5, 65.0, 0.5, east);
        host.tick(10);
        assertEquals(20.0F, near.method_6032());
        assertEquals(0, arrowsLeft());
    }

    /**
     * Stores the victims' ids in RicochetHitList in argument order, so the last argument becomes
     * the last entry, the only one the shot passes through.
     */
    private <T extends class_1676> T hitList(T shot, class_1297... victims) {
        class_2499 hits = new class_2499();
        for (class_1297 victim : victims) hits.add(class_2497.method_23247(victim.method_5628()));
        EntityDataHelper.getPersistentData(shot).method_10566("RicochetHitList", hits);
        return shot;
    }

    /** Arrows and TACZ bullets pass through the last victim on their RicochetHitList only; earlier entries still get hit. */
    @Test
    void shotsSkipOnlyTheLastRicochetVictim() {
        class_1642 bulletLast = zombie(10.5, 6.5), bulletEarlier = zombie(14.5, 6.5);
        class_1642 arrowLast = zombie(18.5, 6.5), arrowEarlier = zombie(22.5, 6.5);
        class_243 forward = new class_243(0.0, 0.0, 1.0);
        EntityKineticBullet bullet = hitList(new EntityKineticBullet(EntityKineticBullet.TYPE, host.overworld()), bulletLast);
        shoot(bullet, null, 10.5, 65.0, 3.5, forward);
        // This bullet's list ends with bulletLast on another lane, so bulletEarlier on its own
        // lane is only an earlier entry and must still be hit.
        shoot(hitList(new EntityKineticBullet(EntityKineticBullet.TYPE, host.overworld()), bulletEarlier, bulletLast),
                null, 14.5, 65.0, 3.5, forward);
        class_1667 arrow = hitList(arrow(null, 18.5, 65.0, 3.5, forward), arrowLast);
        // Same pattern for arrows: arrowEarlier precedes arrowLast in the list and is expected to
        // be hit.
        hitList(arrow(null, 22.5, 65.0, 3.5, forward), arrowEarlier, arrowLast);
        host.tick(6);
        assertEquals(20.0F, bulletLast.method_6032());
        assertTrue(bullet.method_23321() > 8.0, "passed through");
        assertTrue(bulletEarlier.method_6032() < 20.0F);
        assertEquals(20.0F, arrowLast.method_6032());
        assertTrue(arrow.method_23321() > 8.0, "passed through");
        assertTrue(arrowEarlier.method_6032() < 20.0F);
    }

    /** Tachyon doubles the player's mining speed; a watch without it leaves it unchanged. */
    @Test
    void tachyonSpeedsUpMining() {
        // Baseline taken before any watch is held, for the same block state used in both checks
        // below.
        float base = player.method_7351(class_2246.field_10340.method_9564());
        // A watch with only RICOCHET must leave the reading exactly equal.
        class_1799 watch = runes(RuneType.RICOCHET);
        assertEquals(base, player.method_7351(class_2246.field_10340.method_9564()));
        // Turning TACHYON on for the held stack must give exactly twice the baseline.
        AbstractWatchItem.setMatrixRune(watch, RuneType.TACHYON, true);
        assertEquals(2.0F * base, player.method_7351(class_2246.field_10340.method_9564()));
    }
}
