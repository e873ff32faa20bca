/*
 * Watch item at the NETHERITE tier. Like the creative watch, it overrides method_7886 to return
 * true for every stack.
 */
package com.zalderex.item;

import net.minecraft.class_1792;
import net.minecraft.class_1799;

public class NetheriteWatchItem extends AbstractWatchItem {
    public NetheriteWatchItem(class_1792.class_1793 properties) {
        super(properties, WatchTier.NETHERITE);
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        return true;
    }
}
