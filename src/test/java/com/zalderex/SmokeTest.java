package com.zalderex;

import static org.junit.jupiter.api.Assertions.*;

import com.zalderex.client.TimeStopModClient;
import com.zalderex.core.ClientTimeStopManager;
import com.zalderex.core.TimeMode;
import com.zalderex.core.TimeStopManager;
import com.zalderex.item.AbstractWatchItem;

import net.minecraft.class_1799;

import org.junit.jupiter.api.Test;

class SmokeTest extends ModTest {
    @Test
    void activationKeyStartsAndEndsAGlobalStop() {
        class_1799 watch = hold(TimeStopMod.DIAMOND_WATCH);
        AbstractWatchItem.setGlobalScope(watch, true);
        host.tick();
        host.pressKey(82);
        host.tick();
        assertTrue(TimeStopManager.isGlobalTimeStopActive());
        assertEquals(TimeMode.TIME_STOP, TimeStopManager.getCurrentMode());
        host.tick();
        assertTrue(ClientTimeStopManager.isGlobalTimeStopActive());
        host.pressKey(82);
        host.tick();
        assertFalse(TimeStopManager.isGlobalTimeStopActive());
        host.tick();
        assertFalse(ClientTimeStopManager.isGlobalTimeStopActive());
    }
}
