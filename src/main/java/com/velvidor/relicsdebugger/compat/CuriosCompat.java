/*
 * Connects the relics debugger to the Curios inventory. Static helpers list the relics an entity
 * wears in Curios slots, work out which slot identifiers a stack fits, map those identifiers onto
 * vanilla armor slots by substring, and push one slot's stack to a client. Each helper first
 * checks that the Curios mod is loaded, and turns a thrown error into an empty result, a fallback
 * or a warning log. The nested listener reacts to Curios slot changes outside the client. It
 * writes a plain-text line to the CURIOS log category, sends that line to the wearer's client,
 * posts colored chat, and can add a rate-limited points-mismatch warning.
 */
package com.velvidor.relicsdebugger.compat;

import com.velvidor.relicsdebugger.RelicsDebugger;
import com.velvidor.relicsdebugger.config.DebuggerConfig;
import com.velvidor.relicsdebugger.log.RelicLogManager;
import com.velvidor.relicsdebugger.network.S2CLogEntryPayload;
import com.velvidor.relicsdebugger.util.RelicHelper;

import it.hurts.sskirillss.relics.api.relics.data.RelicData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.event.CurioChangeEvent;
import top.theillusivec4.curios.api.type.ISlotType;
import top.theillusivec4.curios.common.network.server.sync.SPacketSyncStack;

/**
 * Compatibility layer for Curios API to dynamically query equipped relics
 * and subscribe to CurioChangeEvent to monitor equipment inside Curios slots.
 */
public class CuriosCompat {
    /**
     * Mod id checked through ModList; every public helper except the slot-name lookups returns
     * early when it is absent.
     */
    public static final String MODID = "curios";

    /**
     * identifier is the Curios slot type name and index is the position within that type, taken
     * from the SlotResult's slot context.
     */
    public record CurioRelicSlot(String identifier, int index, ItemStack stack) {}

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MODID);
    }

    /**
     * Finds all relics currently equipped within the Curios item handler of a living entity.
     */
    public static List<CurioRelicSlot> findEquippedRelics(LivingEntity entity) {
        // A null entity or a missing Curios mod gives an immutable empty list; success gives a
        // mutable ArrayList.
        if (!isLoaded() || entity == null) return Collections.emptyList();
        // Throwable is caught, so linkage errors raised by Curios classes also end as a warning
        // and an empty list.
        try {
            List<CurioRelicSlot> results = new ArrayList<>();
            // An entity without a Curios inventory gives an empty Optional, so results stays
            // empty.
            CuriosApi.getCuriosInventory(entity).ifPresent(inv -> {
                List<SlotResult> relics = inv.findCurios(RelicHelper::isRelic);
                for (SlotResult res : relics) {
                    results.add(new CurioRelicSlot(res.slotContext().identifier(), res.slotContext().index(), res.stack()));
                }
            });
            return results;
        } catch (Throwable t) {
            RelicsDebugger.LOGGER.warn("Failed to query Curios inventory: {}", t.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * Gets all compatible Curio slots for a given stack. Checks the Curios API first, then falls back to RelicHelper.
     */
    public static List<String> getCompatibleSlots(ItemStack stack) {
        // Null or empty stacks and a missing Curios mod skip the API and use RelicHelper's own
        // slot list.
        if (!isLoaded() || stack == null || stack.isEmpty()) {
            return RelicHelper.getCompatibleCurioSlots(stack);
        }
        try {
            // Curios maps slot identifiers to slot types; the list keeps the map's key order, and
            // getPrimarySlot takes its first entry.
            Map<String, ISlotType> slots = CuriosApi.getItemStackSlots(stack);
            if (slots != null && !slots.isEmpty()) {
                return new ArrayList<>(slots.keySet());
            }
        } catch (Throwable ignored) {}
        return RelicHelper.getCompatibleCurioSlots(stack);
    }

    /**
     * Gets the primary preferred Curio slot for an item.
     */
    public static String getPrimarySlot(ItemStack stack) {
        List<String> slots = getCompatibleSlots(stack);
        // "curio" is the default when no slot is known; otherwise the first compatible identifier
        // is used.
        return slots.isEmpty() ? "curio" : slots.get(0);
    }

    /**
     * Maps a relic stack to the vanilla equipment slot if it clashes with armor (feet, head, chest, legs).
     */
    public static EquipmentSlot getClashingArmorSlot(ItemStack stack) {
        // Identifiers are tested in list order, and the first one that matches any keyword
        // decides. For example, ["back","belt"] returns CHEST from "back" before "belt" is seen.
        // An identifier such as "necklace" matches nothing and the loop moves on.
        List<String> slots = getCompatibleSlots(stack);
        for (String slot : slots) {
            String lower = slot.toLowerCase(Locale.ROOT);
            if (lower.contains("feet") || lower.contains("boot") || lower.contains("shoe")) {
                return EquipmentSlot.FEET;
            }
            if (lower.contains("head") || lower.contains("helmet") || lower.contains("hat") || lower.contains("mask")) {
                return EquipmentSlot.HEAD;
            }
            if (lower.contains("body") || lower.contains("back") || lower.contains("chest") || lower.contains("mantle") || lower.contains("cape")) {
                return EquipmentSlot.CHEST;
            }
            if (lower.contains("legs") || lower.contains("belt")) {
                return EquipmentSlot.LEGS;
            }
        }
        // null means none of the stack's slots overlaps an armor slot.
        return null;
    }

    /**
     * Force-synchronizes an individual Curios slot with the client using SPacketSyncStack.
     */
    public static void syncCurioSlot(ServerPlayer player, String identifier, int index, ItemStack stack) {
        // Does nothing when Curios is absent or there is no player.
        if (!isLoaded() || player == null) return;
        try {
            // Sends Curios's own sync packet, addressed by the player's entity id plus the slot
            // identifier and index, only to that player.
            PacketDistributor.sendToPlayer(player,
                    new SPacketSyncStack(player.getId(), identifier, index, stack, 0, new CompoundTag()));
        } catch (Throwable t) {
            RelicsDebugger.LOGGER.warn("Failed to sync Curio slot: {}", t.getMessage());
        }
    }

    /**
     * Event subscriber for Curios slot modifications.
     */
    @EventBusSubscriber(modid = RelicsDebugger.MODID)
    public static class CuriosEvents {

        /**
         * Last warning time in milliseconds, keyed by "<player UUID>:<item registry id>"; a
         * concurrent map because the listener may run on more than one thread.
         */
        private static final Map<String, Long> LAST_WARN_TIME = new ConcurrentHashMap<>();

        @SubscribeEvent
        public static void onCurioChange(CurioChangeEvent event) {
            // The whole listener, the mismatch audit included, is off when TRACK_CURIOS is false.
            if (!DebuggerConfig.TRACK_CURIOS.get()) return;

            // isSameItem below compares item type only, so replacing a relic with another copy of
            // the same item, even one with different data, logs nothing.
            ItemStack from = event.getFrom();
            ItemStack to = event.getTo();

            // Skip if the item type did not change
            if (ItemStack.isSameItem(from, to)) return;

            // Only track relic changes
            boolean fromRelic = RelicHelper.isRelic(from);
            boolean toRelic = RelicHelper.isRelic(to);
            // Only changes where at least one side is a relic go on; a change between two
            // non-relics returns here.
            if (!fromRelic && !toRelic) return;

            LivingEntity entity = event.getEntity();
            // Client-side events return; a null entity still goes on and is logged as "Unknown".
            if (entity != null && entity.level().isClientSide()) return;

            String playerName = (entity != null) ? entity.getName().getString() : "Unknown";
            // For example, identifier "ring" at index 1 gives "ring:1".
            String slotId = event.getIdentifier() + ":" + event.getSlotIndex();

            MutableComponent msg = Component.literal("[Relics Debugger] ").withStyle(ChatFormatting.DARK_PURPLE)
                    .append(Component.literal("[" + playerName + "] ").withStyle(ChatFormatting.AQUA));

            // Non-relic to relic is an equip and relic to non-relic an unequip; the else branch
            // covers two different relic items.
            if (toRelic && !fromRelic) {
                msg.append(Component.literal("Equipped ").withStyle(ChatFormatting.GREEN))
                        .append(Component.literal(to.getHoverName().getString()).withStyle(ChatFormatting.GOLD))
                        .append(Component.literal(" into Curio slot ").withStyle(ChatFormatting.WHITE))
                        .append(Component.literal(slotId).withStyle(ChatFormatting.LIGHT_PURPLE));
            } else if (!toRelic && fromRelic) {
                msg.append(Component.literal("Unequipped ").withStyle(ChatFormatting.RED))
                        .append(Component.literal(from.getHoverName().getString()).withStyle(ChatFormatting.GOLD))
                        .append(Component.literal(" from Curio slot ").withStyle(ChatFormatting.WHITE))
                        .append(Component.literal(slotId).withStyle(ChatFormatting.LIGHT_PURPLE));
            } else {
                // Swapped directly
                msg.append(Component.literal("Swapped in slot ").withStyle(ChatFormatting.YELLOW))
                        .append(Component.literal(slotId).withStyle(ChatFormatting.LIGHT_PURPLE))
                        .append(Component.literal(": ").withStyle(ChatFormatting.WHITE))
                        .append(Component.literal(from.getHoverName().getString()).withStyle(ChatFormatting.GRAY))
                        .append(Component.literal(" -> ").withStyle(ChatFormatting.DARK_GRAY))
                        .append(Component.literal(to.getHoverName().getString()).withStyle(ChatFormatting.GOLD));
            }

            // Empty stacks print as "Empty", e.g. "Curio slot ring:0 update: Empty -> <name>"; a
            // non-empty non-relic prints its own name.
            String plainText = "[Relics Debugger] [" + playerName + "] Curio slot " + slotId + " update: " +
                    (from.isEmpty() ? "Empty" : from.getHoverName().getString()) + " -> " +
                    (to.isEmpty() ? "Empty" : to.getHoverName().getString());
            // Logged to the CURIOS category whatever the chat settings are; the same text and
            // value go to the client below.
            RelicLogManager.log(RelicLogManager.Category.CURIOS, plainText, 0xFFAA00);

            // Only server players get the payload; other living entities are only logged.
            if (entity instanceof ServerPlayer sp) {
                PacketDistributor.sendToPlayer(sp, new S2CLogEntryPayload(RelicLogManager.Category.CURIOS.name(), plainText, 0xFFAA00));
            }

            if (DebuggerConfig.LOG_TO_CONSOLE.get()) {
                RelicsDebugger.LOGGER.info(plainText);
            }

            if (DebuggerConfig.SEND_TO_CHAT.get() && entity != null) {
                // Broadcasting needs a server. Otherwise the message goes only to the entity, and
                // only if it is a Player, so a non-player with broadcast off gets no chat.
                if (DebuggerConfig.BROADCAST_TO_ALL.get() && entity.getServer() != null) {
                    entity.getServer().getPlayerList().broadcastSystemMessage(msg, false);
                } else if (entity instanceof Player player) {
                    player.sendSystemMessage(msg);
                }
            }

            // Audit points mismatch if AUDIT_POINTS_DESYNC is enabled
            if (toRelic && DebuggerConfig.AUDIT_POINTS_DESYNC.get() && entity instanceof Player player) {
                RelicData data = RelicHelper.getRelicData(to, entity);
                if (RelicHelper.isPointsMismatch(data)) {
                    // The key is per player and per item type, so different relic items throttle
                    // separately, while copies of one item share a throttle.
                    String warnKey = player.getStringUUID() + ":" + BuiltInRegistries.ITEM.getKey(to.getItem());
                    long now = System.currentTimeMillis();
                    Long last = LAST_WARN_TIME.get(warnKey);
                    // Throttle example: a warning at t=0 suppresses mismatches at t=9000 and at
                    // exactly t=10000, because the test is strict; t=10001 warns again and resets
                    // the time.
                    if (last == null || now - last > 10000) {
                        LAST_WARN_TIME.put(warnKey, now);

                        String warnText = "[Relics Debugger] !! WARNING: " + to.getHoverName().getString() + " has a LEVEL/POINTS MISMATCH!";
                        RelicLogManager.log(RelicLogManager.Category.WARNINGS, warnText, 0xFF5555);

                        if (entity instanceof ServerPlayer sp) {
                            PacketDistributor.sendToPlayer(sp, new S2CLogEntryPayload(RelicLogManager.Category.WARNINGS.name(), warnText, 0xFF5555));
                        }

                        MutableComponent warn = Component.literal("[Relics Debugger] ").withStyle(ChatFormatting.DARK_PURPLE)
                                .append(Component.literal("!! WARNING: ").withStyle(ChatFormatting.RED, ChatFormatting.BOLD))
                                .append(Component.literal(to.getHoverName().getString()).withStyle(ChatFormatting.GOLD))
                                .append(Component.literal(" has a LEVEL/POINTS MISMATCH (potential desync/duplication)!").withStyle(ChatFormatting.YELLOW));
                        // The warning chat goes only to the wearer and ignores SEND_TO_CHAT and
                        // BROADCAST_TO_ALL.
                        player.sendSystemMessage(warn);
                    }
                }
            }
        }
    }
}
