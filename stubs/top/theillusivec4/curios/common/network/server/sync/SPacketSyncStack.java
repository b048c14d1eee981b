// Stand-in for Curios (small working replacement): the server-to-client packet syncing one curio slot (no codec; unregistered).
package top.theillusivec4.curios.common.network.server.sync;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record SPacketSyncStack(int entityId, String curioId, int slotId, ItemStack stack, int handlerType, CompoundTag data)
        implements CustomPacketPayload {
    public static final Type<SPacketSyncStack> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("curios", "sync_stack"));

    @Override
    public Type<SPacketSyncStack> type() {
        return TYPE;
    }
}
