// Stand-in for Minecraft (plain host stand-in): the two hands.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
