package com.zalderex;

import net.fabricmc.loader.impl.host.GameHost;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the mod as its host does: the loader runs the entrypoints of fabric.mod.json (once per
 * JVM), then a server and a client with one player, "Steve".
 */
public abstract class ModTest {
    protected GameHost host;
    protected class_3222 player;

    @BeforeEach
    void startHost() {
        // Each test gets a fresh host, stopped after it, so no state carries over beyond the
        // once-per-JVM entrypoints.
        host = GameHost.start();
        player = host.join("Steve");
    }

    @AfterEach
    void stopHost() {
        host.stop();
    }

    /** Puts a new stack of the item in the player's selected slot (the main hand) on the server. */
    protected class_1799 hold(class_1792 item) {
        class_1799 stack = new class_1799(item);
        // Writes the server's inventory directly; the tests tick before the client acts on the
        // stack.
        player.method_31548().method_5447(player.method_31548().field_7545, stack);
        return stack;
    }
}
