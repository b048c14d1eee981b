// Stand-in for Minecraft (plain host stand-in): an empty NBT compound.
package net.minecraft.nbt;

public class CompoundTag {}
