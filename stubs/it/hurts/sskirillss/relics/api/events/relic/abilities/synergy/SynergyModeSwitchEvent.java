// Stand-in for Relics (small working replacement): posted when a player switches the mode of a relic's synergy.
package it.hurts.sskirillss.relics.api.events.relic.abilities.synergy;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class SynergyModeSwitchEvent extends Event {
    private final Player bearer;
    private final ItemStack stack;
    private final String synergy, fromMode, toMode;

    public SynergyModeSwitchEvent(Player bearer, ItemStack stack, String synergy, String fromMode, String toMode) {
        this.bearer = bearer;
        this.stack = stack;
        this.synergy = synergy;
        this.fromMode = fromMode;
        this.toMode = toMode;
    }

    public Player getBearer() { return bearer; }
    public ItemStack getStack() { return stack; }
    public String getSynergy() { return synergy; }
    public String getFromMode() { return fromMode; }
    public String getToMode() { return toMode; }
}
