// Stand-in for Minecraft (plain host stand-in): chat text; getString() returns the text with all appended parts.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }
}
