// Stand-in for Relics (small working replacement): posted when a player switches the mode of a relic's ability.
package it.hurts.sskirillss.relics.api.events.relic.abilities.ability;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class AbilityModeSwitchEvent extends Event {
    private final Player bearer;
    private final ItemStack stack;
    private final String ability, fromMode, toMode;

    public AbilityModeSwitchEvent(Player bearer, ItemStack stack, String ability, String fromMode, String toMode) {
        this.bearer = bearer;
        this.stack = stack;
        this.ability = ability;
        this.fromMode = fromMode;
        this.toMode = toMode;
    }

    public Player getBearer() { return bearer; }
    public ItemStack getStack() { return stack; }
    public String getAbility() { return ability; }
    public String getFromMode() { return fromMode; }
    public String getToMode() { return toMode; }
}
