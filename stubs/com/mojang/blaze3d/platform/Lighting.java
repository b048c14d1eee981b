// Stand-in for Mojang's blaze3d (plain host stand-in): lighting setup; there is no renderer, so it does nothing.
package com.mojang.blaze3d.platform;

/**
 * Both methods do nothing here, unlike Minecraft, which sets up item lighting.
 */
public class Lighting {
    public static void setupFor3DItems() {}

    public static void setupForFlatItems() {}
}
