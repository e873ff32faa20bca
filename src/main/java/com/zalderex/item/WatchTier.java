package com.zalderex.item;

public enum WatchTier {
    /**
     * Arguments are the tier level, then the default local field radius; CREATIVE's 32 is the
     * radius the creative screen first shows.
     */
    COPPER(1, 8.0),
    GILDED(2, 12.0),
    DIAMOND(3, 16.0),
    NETHERITE(4, 24.0),
    CREATIVE(5, 32.0);

    private final int tierLevel;
    private final double bubbleRadius;

    WatchTier(int tierLevel, double bubbleRadius) {
        this.tierLevel = tierLevel;
        this.bubbleRadius = bubbleRadius;
    }

    /** Higher tiers win when several watches are equipped. */
    public int getTierLevel() {
        return tierLevel;
    }

    /** Radius of the local field when the watch has no radius of its own. */
    public double getBubbleRadius() {
        return bubbleRadius;
    }
}
