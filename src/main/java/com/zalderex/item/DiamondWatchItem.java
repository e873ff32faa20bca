/*
 * Watch item whose tier is fixed at DIAMOND, with all behaviour inherited from AbstractWatchItem.
 */
package com.zalderex.item;

import net.minecraft.class_1792;

public class DiamondWatchItem extends AbstractWatchItem {
    public DiamondWatchItem(class_1792.class_1793 properties) {
        super(properties, WatchTier.DIAMOND);
    }
}
