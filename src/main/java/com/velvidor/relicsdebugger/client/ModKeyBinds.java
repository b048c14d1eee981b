/*
 * Defines one key binding, K by default and active in game, that opens RelicInspectorScreen. The
 * mapping is registered through registerKeyMappings, which the mod entry attaches on the client
 * only. A client tick listener then polls that same mapping instance for presses. Presses are
 * acted on only when a player exists and no screen is already open.
 */
package com.velvidor.relicsdebugger.client;

import static com.velvidor.relicsdebugger.RelicsDebugger.MODID;

import com.velvidor.relicsdebugger.client.gui.RelicInspectorScreen;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.common.util.Lazy;

import org.lwjgl.glfw.GLFW;

// ─── 按键注册 ───────────────────────────────────────────────────────────────
public class ModKeyBinds {

    /**
     * Lazy defers building the KeyMapping until the first get(). Registration and tick polling
     * share this single instance, so the binding the game registered is the one whose clicks are
     * consumed.
     */
    public static final Lazy<KeyMapping> OPEN_INSPECTOR = Lazy.of(() -> new KeyMapping(
            "key.relics_debugger.open_inspector",          // 翻译键
            KeyConflictContext.IN_GAME,                    // 作用范围：游戏内
            InputConstants.Type.KEYSYM,                    // 输入类型：键盘按键码
            GLFW.GLFW_KEY_K,                               // 默认按键：K
            "key.categories.relics_debugger"               // 按键分类翻译键
    ));

    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_INSPECTOR.get());
    }

    // ─── 客户端事件监听 ──────────────────────────────────────────────────────
    @EventBusSubscriber(modid = MODID, value = Dist.CLIENT)
    public static class ClientGameEvents {

        /**
         * The while loop drains every press queued since the last tick, so extra presses don't
         * carry into later ticks. A press that arrives while another screen is open, or with no
         * player, is consumed and dropped.
         */
        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            // 检测快捷键是否被按下
            while (OPEN_INSPECTOR.get().consumeClick()) {
                Minecraft mc = Minecraft.getInstance();
                // 有 Player 时（可以是创造模式等任何状态），且当前没被其他界面占用
                if (mc.player != null && mc.screen == null) {
                    // After the first press in a tick opens the screen, mc.screen is no longer
                    // null, so further queued presses in the same loop do nothing.
                    mc.setScreen(new RelicInspectorScreen());
                }
            }
        }
    }
}
