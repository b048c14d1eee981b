// Stand-in for Curios (small working replacement): where a curio sits (slot type id, wearer, slot index).
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

public record SlotContext(String identifier, LivingEntity entity, int index) {}
