// Stand-in for Minecraft (plain host stand-in): a text style holding formats and click/hover events.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public record Style(Set<ChatFormatting> formats, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(EnumSet.noneOf(ChatFormatting.class), null, null);

    /**
     * Colours pile up in the set here; in Minecraft a new colour replaces the previous one.
     */
    public Style withColor(ChatFormatting format) {
        Set<ChatFormatting> set = EnumSet.noneOf(ChatFormatting.class);
        set.addAll(formats);
        set.add(format);
        return new Style(set, clickEvent, hoverEvent);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(formats, event, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent event) {
        return new Style(formats, clickEvent, event);
    }
}
