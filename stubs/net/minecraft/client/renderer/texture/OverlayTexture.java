// Stand-in for Minecraft (plain host stand-in): the overlay texture coordinate for "no overlay".
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int NO_OVERLAY = 655360;
}
