/*
 * Draws relic previews in a GUI, either as the local player model wearing the item or as the bare
 * item in 3D. renderCharacterPreview changes the live client player for the length of one draw. It
 * may put the item in a Curios slot, empty matching hands, take off a clashing armour piece and
 * set the rotation fields. It then renders through InventoryScreen.renderEntityInInventory and
 * puts every change back in a finally block. render3DRelic wraps its transforms in push/pop so the
 * GUI pose is left as it was.
 */
package com.velvidor.relicsdebugger.client.gui;

import com.velvidor.relicsdebugger.compat.CuriosCompat;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

// ─── 实体渲染助手 ─────────────────────────────────────────────────────────────
public class RelicRenderHelper {

    /**
     * 在 UI 中渲染玩家角色并临时穿戴预览物品（带自定义旋转视角即 pitch/yaw）。
     */
    public static void renderCharacterPreview(GuiGraphics guiGraphics,
                                              ItemStack stack,
                                              int centerX, int centerY,
                                              float scale,
                                              float yawDeg, float pitchDeg) {
        // With no player, for example before a world is loaded, nothing is drawn.
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null) return;

        // 1. Curios 兼容：如果预览物品尚未在 Curios 中装备，则临时放入对应槽位进行渲染。
        boolean isEquippedInCurios = CuriosCompat.isLoaded() && !stack.isEmpty() 
                && CuriosCompat.findEquippedRelics(player).stream()
                               .anyMatch(slot -> ItemStack.matches(slot.stack(), stack));

        // injectedHandler doubles as a flag: it is non-null only once slot 0 of a Curios handler
        // has been chosen to hold the preview, and the finally block restores that slot only in
        // this case.
        ICurioStacksHandler injectedHandler = null;
        ItemStack prevCurioStack = ItemStack.EMPTY;

        // Injection is skipped when an identical stack is already equipped, so the item isn't
        // drawn twice. Any Curios error is swallowed and the plain player render still goes ahead.
        if (!isEquippedInCurios && CuriosCompat.isLoaded() && !stack.isEmpty()) {
            try {
                String primarySlot = CuriosCompat.getPrimarySlot(stack);
                Optional<ICuriosItemHandler> curiosInv = CuriosApi.getCuriosInventory(player);
                if (curiosInv.isPresent()) {
                    Optional<ICurioStacksHandler> handlerOpt = curiosInv.get().getStacksHandler(primarySlot);
                    // 如果指定槽位找不到，尝试备用槽位 `curio`
                    if (handlerOpt.isEmpty() && !primarySlot.equals("curio")) {
                        handlerOpt = curiosInv.get().getStacksHandler("curio");
                    }
                    // Only slot 0 is used, and its occupant is kept in prevCurioStack so it can be
                    // put back later.
                    if (handlerOpt.isPresent() && handlerOpt.get().getStacks().getSlots() > 0) {
                        injectedHandler = handlerOpt.get();
                        prevCurioStack = injectedHandler.getStacks().getStackInSlot(0);
                        // 把要预览的物品植入槽位
                        injectedHandler.getStacks().setStackInSlot(0, stack);
                    }
                }
            } catch (Throwable ignored) {
                // 出错时不影响原版预览
            }
        }

        // 2. 临时卸下手持的同款物品，防止双重渲染
        ItemStack prevMain = player.getMainHandItem();
        ItemStack prevOff = player.getOffhandItem();

        // A hand is emptied on an exact stack match or just the same item type, so a different
        // stack of the same item is hidden as well.
        boolean hideMain = !stack.isEmpty() && (ItemStack.matches(prevMain, stack) || prevMain.getItem() == stack.getItem());
        boolean hideOff = !stack.isEmpty() && (ItemStack.matches(prevOff, stack) || prevOff.getItem() == stack.getItem());

        if (hideMain) {
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
        if (hideOff) {
            player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        }

        // 3. 临时脱下与该物品冲突的盔甲部位
        EquipmentSlot clashSlot = CuriosCompat.getClashingArmorSlot(stack);
        // prevArmor stays EMPTY when there is no clashing slot or the slot is empty, and in both
        // cases the finally block leaves armour alone.
        ItemStack prevArmor = ItemStack.EMPTY;
        if (clashSlot != null) {
            prevArmor = player.getItemBySlot(clashSlot);
            if (!prevArmor.isEmpty()) {
                player.setItemSlot(clashSlot, ItemStack.EMPTY);
            }
        }

        // 4. 原生方法渲染实体角色！
        float oldBodyRot = player.yBodyRot;
        // The previous-tick head rotation is saved too. Setting yHeadRotO equal to yHeadRot below
        // stops the renderer interpolating between two head angles.
        float oldYRot = player.getYRot();
        float oldXRot = player.getXRot();
        float oldHRotO = player.yHeadRotO;
        float oldHRot = player.yHeadRot;

        // 在 180° 基础上叠加 yaw 偏移，使 yaw=0 时角色正面朝前。
        player.yBodyRot = 180f + yawDeg;
        player.setYRot(180f + yawDeg);
        player.setXRot(-pitchDeg); // 点头
        player.yHeadRot = 180f + yawDeg;
        player.yHeadRotO = 180f + yawDeg;

        // Z-axis 180 rotation combined with an X-axis pitch rotation.
        float pitchRad = pitchDeg * ((float)Math.PI / 180f);
        Quaternionf bodyQ = new Quaternionf().rotateZ((float)Math.PI);
        Quaternionf pitchQ = new Quaternionf().rotateX(pitchRad);
        bodyQ.mul(pitchQ);

        // 按实体自身缩放修正渲染比例
        float entitySc = player.getScale();
        // The guard avoids dividing by zero or by a tiny scale. Example: scale 30 with an entity
        // scale of 0.5 gives an effectiveScale of 60.
        if (entitySc <= 0.01f) entitySc = 1f;
        float effectiveScale = scale / entitySc;

        // Y轴修正偏移 (0.0f X偏移， entityHeight/2f Y偏移向上的补偿)
        Vector3f translation = new Vector3f(0f, player.getBbHeight() / 2f, 0f);

        // Restoring in finally means an exception during rendering still hands the player back its
        // rotation, held items, armour and Curios slot.
        try {
            InventoryScreen.renderEntityInInventory(guiGraphics, centerX, centerY, effectiveScale,
                    translation, bodyQ, pitchQ, player);
        } finally {
            // 现场恢复
            player.yBodyRot = oldBodyRot;
            player.setYRot(oldYRot);
            player.setXRot(oldXRot);
            player.yHeadRotO = oldHRotO;
            player.yHeadRot = oldHRot;

            if (hideMain) {
                player.setItemInHand(InteractionHand.MAIN_HAND, prevMain);
            }
            if (hideOff) {
                player.setItemInHand(InteractionHand.OFF_HAND, prevOff);
            }
            if (clashSlot != null && !prevArmor.isEmpty()) {
                player.setItemSlot(clashSlot, prevArmor);
            }
            // Slot count is checked again before writing prevCurioStack back into slot 0.
            if (injectedHandler != null && injectedHandler.getStacks().getSlots() > 0) {
                injectedHandler.getStacks().setStackInSlot(0, prevCurioStack);
            }
        }
    }

    /**
     * Does nothing for an empty stack. Otherwise it draws the item model centered at (x, y),
     * rotated by pitch about X and then by yaw about Y.
     */
    public static void render3DRelic(GuiGraphics guiGraphics, ItemStack stack, int x, int y,
                                     float scale, float yaw, float pitch) {
        if (stack.isEmpty()) return;

        Minecraft mc = Minecraft.getInstance();
        PoseStack pose = guiGraphics.pose();
        pose.pushPose();
        // z = 200 lifts the model in front of GUI elements drawn at lower depth.
        pose.translate(x, y, 200.0);
        // The negative Y scale flips the model upright, since GUI Y grows downward while model Y
        // grows upward.
        pose.scale(scale, -scale, scale);

        // pitch 转换为 X 轴旋转，yaw 转换为 Y 轴旋转
        pose.mulPose(Axis.XP.rotationDegrees(pitch));
        pose.mulPose(Axis.YP.rotationDegrees(yaw));

        // 设置光照方向
        Lighting.setupFor3DItems();

        MultiBufferSource.BufferSource bufferSource = mc.renderBuffers().bufferSource();
        // mc.getItemRenderer().renderStatic  (ItemStack, ItemDisplayContext, light, overlay, PoseStack, buffer, level, seed)
        mc.getItemRenderer().renderStatic(stack, ItemDisplayContext.FIXED, 0xF000F0, OverlayTexture.NO_OVERLAY, pose, bufferSource, mc.level, 0);
        // endBatch flushes the buffered geometry while the 3D lighting and this pose are still
        // active. Without it, the item would be drawn later under flat lighting.
        bufferSource.endBatch();
        Lighting.setupForFlatItems();
        pose.popPose();
    }
}
