// Stand-in for Mojang's blaze3d (plain host stand-in): render state; there is no renderer, so it does nothing.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    /**
     * Ignores the colour here, unlike Minecraft, which tints later drawing.
     */
    public static void setShaderColor(float r, float g, float b, float a) {}
}
