// Stand-in for NeoForge/FML (plain host stand-in): config file kinds.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }
}
