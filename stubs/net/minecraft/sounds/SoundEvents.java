// Stand-in for Minecraft (plain host stand-in): the sound ids the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final ResourceLocation UI_BUTTON_CLICK = ResourceLocation.fromNamespaceAndPath("minecraft", "ui.button.click");
}
