// Stand-in for Curios (small working replacement): the fixed-size stack list behind one slot type.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.world.item.ItemStack;

public interface IDynamicStackHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Plain write: posts no event. */
    void setStackInSlot(int slot, ItemStack stack);
}
