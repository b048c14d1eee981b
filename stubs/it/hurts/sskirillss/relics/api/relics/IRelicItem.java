// Stand-in for Relics (small working replacement): the interface a relic item implements; gives each stack its RelicData.
package it.hurts.sskirillss.relics.api.relics;

import it.hurts.sskirillss.relics.api.relics.data.RelicData;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface IRelicItem {
    /** The relic's template (abilities, leveling); the host item implements this. */
    RelicTemplate getRelicTemplate();

    /** The data kept with this stack object, created from the template on first use; remembers the bearer (may be null). */
    default RelicData getRelicData(LivingEntity bearer, ItemStack stack) {
        return RelicData.of(this, bearer, stack);
    }
}
