// Stand-in for NeoForge (plain host stand-in): where a key mapping is active.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext { UNIVERSAL, GUI, IN_GAME }
