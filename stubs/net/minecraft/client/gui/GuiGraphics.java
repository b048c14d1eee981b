// Stand-in for Minecraft (plain host stand-in): 2D drawing; there is no renderer, so every method does nothing (a test may override them).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void renderOutline(int x, int y, int width, int height, int color) {}

    public void drawString(Font font, Component text, int x, int y, int color) {}

    public void drawString(Font font, Component text, int x, int y, int color, boolean shadow) {}

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {}

    public void renderTooltip(Font font, Component text, int x, int y) {}

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int texWidth, int texHeight) {}

    public void enableScissor(int x1, int y1, int x2, int y2) {}

    public void disableScissor() {}
}
