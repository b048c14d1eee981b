/*
 * Checks what loading the mod through the example host registers: the config spec as COMMON, two
 * network payload ids, a single key mapping on K, and three command aliases that each answer
 * status. A second test builds the mod under the dedicated-server dist on its own bus and checks
 * that no key mapping reaches that bus.
 */
package com.velvidor.relicsdebugger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvidor.relicsdebugger.config.DebuggerConfig;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ModLoadingTest extends ModTestBase {

    @Test
    void loadingRegistersConfigPayloadsKeyAndCommands() {
        // assertSame requires the very spec object, not an equal copy.
        assertSame(DebuggerConfig.SPEC, HOST.container.configs.get(ModConfig.Type.COMMON));
        assertTrue(PayloadRegistrar.REGISTERED.containsKey(ResourceLocation.fromNamespaceAndPath("relics_debugger", "debug_action")));
        assertTrue(PayloadRegistrar.REGISTERED.containsKey(ResourceLocation.fromNamespaceAndPath("relics_debugger", "log_entry")));
        assertEquals(1, HOST.keyMappings.mappings.size());
        assertEquals("key.relics_debugger.open_inspector", HOST.keyMappings.mappings.get(0).getName());
        assertTrue(HOST.keyMappings.mappings.get(0).matches(GLFW.GLFW_KEY_K, 0));
        // Every alias must exist as a root command node and run status to the same header.
        for (String alias : new String[] {"relicsdebugger", "relicdebug", "rdebug"}) {
            assertNotNull(HOST.dispatcher.getRoot().getChild(alias), alias);
            assertTrue(chat("/" + alias + " status").get(0).contains("Relics Debugger Status"), alias);
        }
    }

    @Test
    void keyMappingIsRegisteredOnTheClientOnly() {
        IEventBus serverModBus = BusBuilder.builder().build();
        // FMLEnvironment.dist is a static shared by all tests. The finally block puts CLIENT back
        // even if construction throws, so later tests still run as the client.
        FMLEnvironment.dist = net.neoforged.api.distmarker.Dist.DEDICATED_SERVER;
        try {
            new RelicsDebugger(serverModBus, new ModContainer());
        } finally {
            FMLEnvironment.dist = net.neoforged.api.distmarker.Dist.CLIENT;
        }
        // Posted only on the new server bus; the shared HOST's mappings are untouched.
        RegisterKeyMappingsEvent keys = serverModBus.post(new RegisterKeyMappingsEvent());
        assertTrue(keys.mappings.isEmpty());
    }
}
