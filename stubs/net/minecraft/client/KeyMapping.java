// Stand-in for Minecraft (plain host stand-in): a named key binding that counts the presses the host gives it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private final String name;
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
    }

    public String getName() {
        return name;
    }

    /** Host input: one press of this mapping's key. */
    public void click() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /**
     * scanCode is ignored, unlike Minecraft's scancode-bound keys.
     */
    public boolean matches(int keyCode, int scanCode) {
        return keyCode == this.keyCode;
    }
}
