// Stand-in for Relics (small working replacement): the relic description screen for the item in an inventory-menu slot.
package it.hurts.sskirillss.relics.client.screen.description.relic;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class RelicDescriptionScreen extends Screen {
    public final Player player;
    public final int containerId, slotId;
    public final Screen parent;
    public ItemStack stack;

    public RelicDescriptionScreen(Player player, int containerId, int slotId, Screen parent) {
        super(slotStack(player, slotId).getHoverName());
        this.player = player;
        this.containerId = containerId;
        this.slotId = slotId;
        this.parent = parent;
        this.stack = slotStack(player, slotId);
    }

    /** Inventory-menu slots: 36..44 hotbar, 45 offhand; anything else is empty. */
    private static ItemStack slotStack(Player player, int slotId) {
        Inventory inv = player.getInventory();
        if (slotId >= 36 && slotId <= 44) return inv.items.get(slotId - 36);
        if (slotId == 45) return inv.offhand.get(0);
        return ItemStack.EMPTY;
    }

    /** Closing returns to the parent screen. */
    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
