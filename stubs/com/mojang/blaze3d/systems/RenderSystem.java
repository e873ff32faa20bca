// Stand-in for Minecraft 1.21.1's RenderSystem (com.mojang.blaze3d): render state calls that do nothing.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.class_5944;

public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void enableDepthTest() {
    }

    public static void depthMask(boolean mask) {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    /**
     * Never calls the supplier, unlike Minecraft, which installs its shader.
     */
    public static void setShader(Supplier<class_5944> program) {
    }
}
