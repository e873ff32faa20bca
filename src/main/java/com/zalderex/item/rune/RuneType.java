package com.zalderex.item.rune;

/**
 * Matrix runes of a creative watch; sent by ordinal, so the order is part of the protocol.
 */
public enum RuneType {
    /** No rune. */
    BLANK,
    /**
     * New runes go after TACHYON; moving one shifts the ordinals the other side reads.
     */
    RICOCHET,
    KINETIC_PALM,
    STASIS_ORBIT,
    VOLATILE_STASIS,
    TACHYON
}
