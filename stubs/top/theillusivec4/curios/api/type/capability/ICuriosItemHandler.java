// Stand-in for Curios (small working replacement): an entity's whole curio inventory.
package top.theillusivec4.curios.api.type.capability;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    Optional<ICurioStacksHandler> getStacksHandler(String identifier);

    /** Non-empty stacks matching the filter, by slot type registration order, then index. */
    List<SlotResult> findCurios(Predicate<ItemStack> filter);

    /** The non-empty stack at that slot, if any. */
    Optional<SlotResult> findCurio(String identifier, int index);

    /** Stores the stack, then posts a CurioChangeEvent; unknown id or index is ignored. */
    void setEquippedCurio(String identifier, int index, ItemStack stack);
}
