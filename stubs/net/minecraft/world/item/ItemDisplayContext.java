// Stand-in for Minecraft (plain host stand-in): how an item model is posed when drawn.
package net.minecraft.world.item;

public enum ItemDisplayContext { FIXED }
