// Stand-in for Minecraft (plain host stand-in): the chat colours and formats the mod names.
package net.minecraft;

public enum ChatFormatting {
    DARK_RED, RED, GOLD, YELLOW, DARK_GREEN, GREEN, AQUA, DARK_AQUA, LIGHT_PURPLE, DARK_PURPLE, WHITE, GRAY, DARK_GRAY,
    BOLD, ITALIC
}
