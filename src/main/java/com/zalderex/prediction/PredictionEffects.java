/*
 * Builds immutable profiles that describe the potion effects or explosion parameters of an item
 * stack or entity, and moves them through a buffer. capture dispatches on entity type to item for
 * thrown potions or to blast for explosives, and falls back to NONE. Every profile passes the
 * bounds checks in the record constructor, so item and blast cap or clamp their inputs beforehand.
 * read must consume fields in exactly the order write produces them.
 */
package com.zalderex.prediction;

import com.zalderex.mixin.PredictionCreeperAccessor;
import com.zalderex.mixin.PredictionFireballAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.StreamSupport;

import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1541;
import net.minecraft.class_1548;
import net.minecraft.class_1674;
import net.minecraft.class_1686;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3857;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

/** Snapshot of the effect and explosion metadata of potions and explosives. */
public final class PredictionEffects {
    public enum Kind {
        NONE,
        SPLASH,
        LINGERING,
        WATER,
        EXPLOSION,
        TNT,
        CREEPER
    }

    /**
     * Only read checks the ranges here: duration may be -1 or more and amplifier must be 0 to 255.
     */
    public record Effect(class_2960 id, int duration, int amplifier) {}

    public record Profile(
            Kind kind,
            class_2960 item,
            int color,
            float power,
            int fuse,
            boolean conditional,
            List<Effect> effects
    ) {
        /**
         * Copies effects into an immutable list, then rejects more than 16 effects, a non-finite
         * power, power outside 0 to 128, or fuse outside 0 to 32767.
         */
        public Profile {
            effects = List.copyOf(effects);
            if (effects.size() > 16 || !Float.isFinite(power) || power < 0f || power > 128f
                    || fuse < 0 || fuse > Short.MAX_VALUE) {
                throw new IllegalArgumentException("Invalid prediction effect profile");
            }
        }

        /**
         * The effect count is written before the effects so read knows how many to consume;
         * reordering any field breaks read.
         */
        public void write(class_2540 buf) {
            buf.method_10817(kind);
            buf.method_10812(item);
            buf.method_53002(color);
            buf.method_52941(power);
            buf.method_10804(fuse);
            buf.method_52964(conditional);
            buf.method_10804(effects.size());
            for (Effect e : effects) {
                buf.method_10812(e.id());
                buf.method_10804(e.duration());
                buf.method_10804(e.amplifier());
            }
        }

        /**
         * Checks the count and each effect as they arrive, so a malformed buffer fails before the
         * loop runs too far; the constructor then applies the power and fuse bounds.
         */
        public static Profile read(class_2540 buf) {
            Kind kind = buf.method_10818(Kind.class);
            class_2960 item = buf.method_10810();
            int color = buf.readInt();
            float power = buf.readFloat();
            int fuse = buf.method_10816();
            boolean conditional = buf.readBoolean();
            int count = buf.method_10816();
            if (count < 0 || count > 16) {
                throw new IllegalArgumentException("Invalid effect count");
            }
            List<Effect> effects = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                class_2960 id = buf.method_10810();
                int duration = buf.method_10816();
                int amplifier = buf.method_10816();
                if (duration < -1 || amplifier < 0 || amplifier > 255) {
                    throw new IllegalArgumentException("Invalid potion effect");
                }
                effects.add(new Effect(id, duration, amplifier));
            }
            return new Profile(kind, item, color, power, fuse, conditional, effects);
        }
    }

    /**
     * White colour with zero power and fuse; blast reuses its item id for every explosive profile.
     */
    public static final Profile NONE = new Profile(Kind.NONE, class_2960.method_60655("minecraft", "air"), 0xFFFFFF, 0f, 0, false, List.of());

    private PredictionEffects() {
    }

    /**
     * The kind is set only for the two potion items tested below: with effects it becomes
     * LINGERING or SPLASH, and with no effects but matching contents it becomes WATER. Effects are
     * copied whatever the kind, and the colour stays white while the kind is NONE.
     */
    public static Profile item(class_1799 stack) {
        Kind kind = Kind.NONE;
        class_1844 contents = stack.method_57825(class_9334.field_49651, class_1844.field_49274);
        // Collected into a list because it is checked for emptiness and then streamed a second
        // time.
        List<class_1293> potionEffects = StreamSupport.stream(contents.method_57397().spliterator(), false).toList();
        if (stack.method_31574(class_1802.field_8150) || stack.method_31574(class_1802.field_8436)) {
            if (!potionEffects.isEmpty()) kind = stack.method_31574(class_1802.field_8150) ? Kind.LINGERING : Kind.SPLASH;
            else if (contents.method_57401(class_1847.field_8991)) kind = Kind.WATER;
        }
        // limit(16) keeps the constructor's cap, e.g. 20 effects keep only the first 16.
        List<Effect> copied = potionEffects.stream().limit(16L)
                .map(e -> new Effect(class_7923.field_41174.method_10221(e.method_5579().comp_349()),
                        e.method_5584(), e.method_5578()))
                .toList();
        return new Profile(kind, class_7923.field_41178.method_10221(stack.method_7909()),
                kind == Kind.NONE ? 0xFFFFFF : contents.method_8064(), 0f, 0, false, copied);
    }

    /**
     * Checks run in order and the first match wins; any other entity gives NONE.
     */
    public static Profile capture(class_1297 entity) {
        if (entity instanceof class_1686 potion) return item(potion.method_7495());
        if (entity instanceof class_3857 thrown) return item(thrown.method_7495());
        if (entity instanceof class_1674 fireball) {
            return blast(Kind.EXPLOSION, ((PredictionFireballAccessor) fireball).timestop$explosionPower(), 0, false);
        }
        // TNT always uses power 4, and its fuse comes from the entity.
        if (entity instanceof class_1541 tnt) return blast(Kind.TNT, 4, tnt.method_6969(), false);
        // A creeper counts only once it is ignited or its fuse speed is above zero. Fuse is the
        // remaining swell, e.g. max 30 and swell 12 gives 18. The profile is conditional when
        // it is not ignited. Power doubles when it is charged.
        if (entity instanceof class_1548 creeper && (creeper.method_7000() || creeper.method_7007() > 0)) {
            PredictionCreeperAccessor accessor = (PredictionCreeperAccessor) creeper;
            return blast(Kind.CREEPER, accessor.timestop$explosionRadius() * (creeper.method_6872() ? 2 : 1),
                    Math.max(0, accessor.timestop$maxSwell() - accessor.timestop$swell()), !creeper.method_7000());
        }
        return NONE;
    }

    /**
     * Clamps before construction so the constructor never throws here, e.g. power 200 becomes 128
     * and fuse -5 becomes 0. Explosions carry a fixed colour and no effects.
     */
    private static Profile blast(Kind kind, int power, int fuse, boolean conditional) {
        return new Profile(kind, NONE.item(), 0xFF8B87, Math.min(128, Math.max(0, power)),
                Math.min(Short.MAX_VALUE, Math.max(0, fuse)), conditional, List.of());
    }
}
