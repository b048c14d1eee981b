// Stand-in for NeoForge (plain host stand-in): carries a payload through its registered codec (encode, then decode a fresh copy) to its registered handler; unregistered payloads are dropped.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    /** In the integrated host the client's player is the server's player, so it is the sender on the server side. */
    public static void sendToServer(CustomPacketPayload payload) {
        deliver(payload, true, Minecraft.getInstance().player);
    }

    /** Reaches this client only: packets for players of other clients have nowhere to go. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (Minecraft.getInstance().player == player) deliver(payload, false, player);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, boolean toServer, Player receiver) {
        PayloadRegistrar.Registration<T> reg = (PayloadRegistrar.Registration<T>) PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (reg == null || reg.toServer() != toServer) return;
        ByteBuf buf = Unpooled.buffer();
        reg.codec().encode(buf, payload);
        T copy = reg.codec().decode(buf);
        reg.handler().accept(copy, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable work) {
                // Runs at once on this thread; NeoForge defers to the main thread.
                work.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
