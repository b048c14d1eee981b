// Stand-in for Relics (small working replacement): texture ids used by the relic description screens.
package it.hurts.sskirillss.relics.client.screen.description.misc;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class DescriptionTextures {
    /** <item namespace>:textures/gui/description/cards/<item path>/<ability>.png; null for an unregistered item. */
    public static ResourceLocation getAbilityCardTexture(ItemStack stack, String ability) {
        ResourceLocation item = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (item == null) return null;
        return ResourceLocation.fromNamespaceAndPath(item.getNamespace(), "textures/gui/description/cards/" + item.getPath() + "/" + ability + ".png");
    }
}
