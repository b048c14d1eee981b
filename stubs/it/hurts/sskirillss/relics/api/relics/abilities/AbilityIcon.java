// Stand-in for Relics (small working replacement): picks an ability's icon name for a player, stack and ability id.
package it.hurts.sskirillss.relics.api.relics.abilities;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface AbilityIcon {
    String apply(Player player, ItemStack stack, String ability);
}
