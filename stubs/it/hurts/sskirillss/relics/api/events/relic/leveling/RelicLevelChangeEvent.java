// Stand-in for Relics (small working replacement): posted before a relic's level changes.
package it.hurts.sskirillss.relics.api.events.relic.leveling;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class RelicLevelChangeEvent extends Event {
    private final LivingEntity bearer;
    private final ItemStack stack;
    private final int delta;

    public RelicLevelChangeEvent(LivingEntity bearer, ItemStack stack, int delta) {
        this.bearer = bearer;
        this.stack = stack;
        this.delta = delta;
    }

    public LivingEntity getBearer() { return bearer; }
    public ItemStack getStack() { return stack; }
    public int getDelta() { return delta; }
}
