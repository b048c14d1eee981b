// Stand-in for Minecraft (plain host stand-in): the key binding options screen, opened over a parent screen; closing it returns to the parent.
package net.minecraft.client.gui.screens.options.controls;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class KeyBindsScreen extends Screen {
    public final Screen parent;

    public KeyBindsScreen(Screen parent, Minecraft.Options options) {
        super(Component.literal("Key Binds"));
        this.parent = parent;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
