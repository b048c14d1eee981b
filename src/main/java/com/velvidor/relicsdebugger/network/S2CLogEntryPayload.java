/*
 * Carries one log entry (a category name, message text and color int) from server to client and
 * replays it into the client's RelicLogManager. The codec writes category, message, then color,
 * and reads them back in that same order. The handler defers its work to the client main thread.
 * It falls back to the SYSTEM category when the received name matches no enum constant, so the
 * message is still shown.
 */
package com.velvidor.relicsdebugger.network;

import com.velvidor.relicsdebugger.RelicsDebugger;
import com.velvidor.relicsdebugger.log.RelicLogManager;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record S2CLogEntryPayload(String category, String message, int colorHex) implements CustomPacketPayload {
    /**
     * The id this payload is sent and received under, built from the mod id and the path
     * "log_entry".
     */
    public static final CustomPacketPayload.Type<S2CLogEntryPayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath(RelicsDebugger.MODID, "log_entry")
    );

    /**
     * Both strings use the same codec, so the read order must mirror the write order exactly;
     * swapping two lines on one side would silently exchange category and message rather than
     * fail.
     */
    public static final StreamCodec<ByteBuf, S2CLogEntryPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                ByteBufCodecs.STRING_UTF8.encode(buf, payload.category());
                ByteBufCodecs.STRING_UTF8.encode(buf, payload.message());
                ByteBufCodecs.INT.encode(buf, payload.colorHex());
            },
            buf -> new S2CLogEntryPayload(
                    ByteBufCodecs.STRING_UTF8.decode(buf),
                    ByteBufCodecs.STRING_UTF8.decode(buf),
                    ByteBufCodecs.INT.decode(buf)
            )
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(S2CLogEntryPayload payload, IPayloadContext context) {
        // Handle client-side packet in the client main thread queue
        context.enqueueWork(() -> {
            // Only log if the client is not running a single player world.
            if (Minecraft.getInstance().hasSingleplayerServer()) {
                return;
            }

            try {
                // valueOf throws for any name that is not an exact, case-sensitive constant name,
                // for example a category the client's enum lacks.
                RelicLogManager.Category cat = RelicLogManager.Category.valueOf(payload.category());
                RelicLogManager.log(cat, payload.message(), payload.colorHex());
            } catch (Throwable t) {
                // Catching Throwable keeps the message from being dropped: it is logged under
                // SYSTEM with the original color.
                RelicLogManager.log(RelicLogManager.Category.SYSTEM, payload.message(), payload.colorHex());
            }
        });
    }
}
