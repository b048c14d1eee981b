// Stand-in for Minecraft (plain host stand-in): the armour slots.
package net.minecraft.world.entity;

/**
 * Minecraft's enum also has hand slots.
 */
public enum EquipmentSlot { FEET, LEGS, CHEST, HEAD }
