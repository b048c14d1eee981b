// Stand-in for NeoForge/FML (plain host stand-in): the two distributions.
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
