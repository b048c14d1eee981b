// Stand-in for Minecraft (plain host stand-in): the action a click on a chat text runs.
package net.minecraft.network.chat;

public record ClickEvent(Action action, String value) {
    public enum Action { RUN_COMMAND }
}
