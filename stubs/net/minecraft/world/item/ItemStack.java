// Stand-in for Minecraft (plain host stand-in): a stack of one item type; EMPTY holds no item.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean isEmpty() {
        return item == null;
    }

    public Item getItem() {
        // Null for EMPTY; Minecraft returns the air item.
        return item;
    }

    public Component getHoverName() {
        return Component.literal(isEmpty() ? "Air" : item.getName());
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.item == b.item;
    }

    /** Equal stacks: the same object, or both empty. Relics keeps its data per stack object, so two stacks of one item differ. */
    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || (a.isEmpty() && b.isEmpty());
    }
}
