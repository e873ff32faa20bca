/*
 * Watch item whose tier is fixed at GILDED, with all behaviour inherited from AbstractWatchItem.
 */
package com.zalderex.item;

import net.minecraft.class_1792;

public class ChronosWatchItem extends AbstractWatchItem {
    public ChronosWatchItem(class_1792.class_1793 properties) {
        super(properties, WatchTier.GILDED);
    }
}
