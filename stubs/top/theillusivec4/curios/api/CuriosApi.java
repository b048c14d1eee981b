// Stand-in for Curios (small working replacement): slot type registry, item-to-slot lookup and per-entity curio inventories.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import top.theillusivec4.curios.api.event.CurioChangeEvent;
import top.theillusivec4.curios.api.type.ISlotType;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosApi {
    private static final Map<String, ISlotType> SLOT_TYPES = new LinkedHashMap<>();
    private static final Map<LivingEntity, Inventory> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {}

    /** Host setup: registers a slot type with its number of slots. */
    public static synchronized void registerSlotType(String identifier, int size) {
        // Slot types exist only through this call; Curios reads them from data packs.
        SLOT_TYPES.put(identifier, new SlotType(identifier, size));
    }

    /** Registered slot types named by the item's curios:<slot> tags, in tag order. */
    public static synchronized Map<String, ISlotType> getItemStackSlots(ItemStack stack) {
        Map<String, ISlotType> result = new LinkedHashMap<>();
        if (stack == null || stack.isEmpty()) return result;
        BuiltInRegistries.ITEM.wrapAsHolder(stack.getItem()).tags()
                .map(tag -> tag.location())
                .filter(loc -> "curios".equals(loc.getNamespace()))
                .forEach(loc -> {
                    ISlotType type = SLOT_TYPES.get(loc.getPath());
                    if (type != null) result.putIfAbsent(type.getIdentifier(), type);
                });
        return result;
    }

    /** The entity's curio inventory, created on first use; empty for a null entity. */
    public static synchronized Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (entity == null) return Optional.empty();
        return Optional.of(INVENTORIES.computeIfAbsent(entity, Inventory::new));
    }

    private record SlotType(String identifier, int size) implements ISlotType {
        @Override
        public String getIdentifier() {
            return identifier;
        }

        @Override
        public int getSize() {
            return size;
        }
    }

    private static final class Stacks implements ICurioStacksHandler, IDynamicStackHandler {
        private final ItemStack[] stacks;

        Stacks(int size) {
            stacks = new ItemStack[size];
            Arrays.fill(stacks, ItemStack.EMPTY);
        }

        @Override
        public IDynamicStackHandler getStacks() {
            return this;
        }

        @Override
        public int getSlots() {
            return stacks.length;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return stacks[slot];
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            stacks[slot] = stack == null ? ItemStack.EMPTY : stack;
        }
    }

    private static final class Inventory implements ICuriosItemHandler {
        private final LivingEntity entity;
        private final Map<String, Stacks> handlers = new LinkedHashMap<>();

        Inventory(LivingEntity entity) {
            this.entity = entity;
            handlers();
        }

        /** Handlers for all registered types, adding any type registered since the last call. */
        private Map<String, Stacks> handlers() {
            synchronized (CuriosApi.class) {
                for (ISlotType type : SLOT_TYPES.values()) handlers.computeIfAbsent(type.getIdentifier(), id -> new Stacks(type.getSize()));
            }
            return handlers;
        }

        @Override
        public Optional<ICurioStacksHandler> getStacksHandler(String identifier) {
            return Optional.ofNullable(handlers().get(identifier));
        }

        @Override
        public List<SlotResult> findCurios(Predicate<ItemStack> filter) {
            List<SlotResult> result = new ArrayList<>();
            for (Map.Entry<String, Stacks> e : handlers().entrySet()) {
                Stacks s = e.getValue();
                for (int i = 0; i < s.getSlots(); i++) {
                    ItemStack stack = s.getStackInSlot(i);
                    if (!stack.isEmpty() && filter.test(stack)) result.add(new SlotResult(new SlotContext(e.getKey(), entity, i), stack));
                }
            }
            return result;
        }

        @Override
        public Optional<SlotResult> findCurio(String identifier, int index) {
            Stacks s = handlers().get(identifier);
            if (s == null || index < 0 || index >= s.getSlots() || s.getStackInSlot(index).isEmpty()) return Optional.empty();
            return Optional.of(new SlotResult(new SlotContext(identifier, entity, index), s.getStackInSlot(index)));
        }

        @Override
        public void setEquippedCurio(String identifier, int index, ItemStack stack) {
            Stacks s = handlers().get(identifier);
            if (s == null || index < 0 || index >= s.getSlots()) return;
            ItemStack from = s.getStackInSlot(index);
            s.setStackInSlot(index, stack);
            NeoForge.EVENT_BUS.post(new CurioChangeEvent(entity, identifier, index, from, s.getStackInSlot(index)));
        }
    }
}
