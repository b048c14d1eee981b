// Stand-in for Relics (small working replacement): posted before a relic gains experience.
package it.hurts.sskirillss.relics.api.events.relic.leveling;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class RelicExperienceChangeEvent extends Event {
    private final LivingEntity bearer;
    private final ItemStack stack;
    private final String ability, experienceSource;
    private final double delta;

    public RelicExperienceChangeEvent(LivingEntity bearer, ItemStack stack, String ability, String experienceSource, double delta) {
        this.bearer = bearer;
        this.stack = stack;
        this.ability = ability;
        this.experienceSource = experienceSource;
        this.delta = delta;
    }

    public LivingEntity getBearer() { return bearer; }
    public ItemStack getStack() { return stack; }
    public String getAbility() { return ability; }
    public String getExperienceSource() { return experienceSource; }
    public double getDelta() { return delta; }
}
