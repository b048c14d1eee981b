/*
 * Registers the mod's two payloads under its mod id: debug actions sent from client to server, and
 * log entries sent back to the client.
 */
package com.velvidor.relicsdebugger.network;

import com.velvidor.relicsdebugger.RelicsDebugger;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ModNetwork {

    public static void registerPayloadHandlers(final RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar(RelicsDebugger.MODID).versioned("1.0.0");

        registrar.playToServer(
                C2SDebugActionPayload.TYPE,
                C2SDebugActionPayload.STREAM_CODEC,
                C2SDebugActionPayload::handle
        );

        // Carries the log lines that logAction sends to the acting player.
        registrar.playToClient(
                S2CLogEntryPayload.TYPE,
                S2CLogEntryPayload.STREAM_CODEC,
                S2CLogEntryPayload::handle
        );
    }
}
