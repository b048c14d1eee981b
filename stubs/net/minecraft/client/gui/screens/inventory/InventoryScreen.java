// Stand-in for Minecraft (plain host stand-in): entity rendering in a GUI; there is no renderer, so it does nothing.
package net.minecraft.client.gui.screens.inventory;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    public static void renderEntityInInventory(GuiGraphics graphics, float x, float y, float scale, Vector3f translation,
                                               Quaternionf bodyRotation, Quaternionf cameraOrientation, LivingEntity entity) {}
}
