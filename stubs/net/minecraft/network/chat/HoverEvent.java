// Stand-in for Minecraft (plain host stand-in): the text shown when hovering a chat text.
package net.minecraft.network.chat;

public record HoverEvent(Action action, Component value) {
    public enum Action { SHOW_TEXT }
}
