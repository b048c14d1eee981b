/*
 * Bootstraps the mod. The constructor gets the mod event bus and container and registers the
 * COMMON config spec. It then hooks network payload registration onto the bus, and key-mapping
 * registration too, but only on the client. A nested game-bus subscriber adds the mod's commands
 * to the dispatcher each time command registration fires.
 */
package com.velvidor.relicsdebugger;

import com.velvidor.relicsdebugger.client.ModKeyBinds;
import com.velvidor.relicsdebugger.command.RelicsDebuggerCommand;
import com.velvidor.relicsdebugger.config.DebuggerConfig;
import com.velvidor.relicsdebugger.network.ModNetwork;
import com.mojang.logging.LogUtils;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.slf4j.Logger;

// ─── 模组入口 ──────────────────────────────────────────────────────────────────
@Mod(RelicsDebugger.MODID)
public class RelicsDebugger {

    public static final String MODID = "relics_debugger";
    public static final Logger LOGGER = LogUtils.getLogger();

    public RelicsDebugger(IEventBus modEventBus, ModContainer modContainer) {
        // 注册 COMMON 类型配置文件
        modContainer.registerConfig(ModConfig.Type.COMMON, DebuggerConfig.SPEC);
        // 网络收发包注册
        modEventBus.addListener(ModNetwork::registerPayloadHandlers);
        // 按键注册（仅客户端）
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // The client-only guard keeps ModKeyBinds, which refers to client classes such as
            // KeyMapping and Minecraft, from being wired up on a dedicated server.
            modEventBus.addListener(ModKeyBinds::registerKeyMappings);
        }
    }

    // ─── 通用事件（服务端/双端） ──────────────────────────────────────────────
    @EventBusSubscriber(modid = MODID)
    public static class CommonGameEvents {

        /**
         * RegisterCommandsEvent is posted on the game bus whenever a command dispatcher is built,
         * so the commands are added again for each new dispatcher.
         */
        @SubscribeEvent
        public static void onRegisterCommands(RegisterCommandsEvent event) {
            // 注册模组指令
            RelicsDebuggerCommand.register(event.getDispatcher());
        }
    }
}
