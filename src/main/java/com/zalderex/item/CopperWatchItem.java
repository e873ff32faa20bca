/*
 * Watch item whose tier is fixed at COPPER, with all behaviour inherited from AbstractWatchItem.
 */
package com.zalderex.item;

import net.minecraft.class_1792;

public class CopperWatchItem extends AbstractWatchItem {
    public CopperWatchItem(class_1792.class_1793 properties) {
        super(properties, WatchTier.COPPER);
    }
}
