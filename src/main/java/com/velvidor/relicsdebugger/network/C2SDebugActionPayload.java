/*
 * Carries a debug command from the client to the server and applies it to one relic item held by
 * the sending player. The record's seven fields travel through STREAM_CODEC. handle then runs on
 * the server thread, checks permission and finds the target stack through resolveStack. It then
 * changes that relic's leveling, ability, quality, mode or research data according to the action
 * string, and reports each change through logAction. After the switch, the stack is written back
 * to the hand, offhand or curio slot it came from, and the player's menus are broadcast so the
 * client sees the result.
 */
package com.velvidor.relicsdebugger.network;

import com.velvidor.relicsdebugger.RelicsDebugger;
import com.velvidor.relicsdebugger.compat.CuriosCompat;
import com.velvidor.relicsdebugger.log.RelicLogManager;
import com.velvidor.relicsdebugger.util.RelicHelper;

import com.google.common.collect.ImmutableMultimap;

import io.netty.buffer.ByteBuf;

import it.hurts.sskirillss.relics.api.relics.abilities.AbilityTemplate;
import it.hurts.sskirillss.relics.api.relics.data.AbilityData;
import it.hurts.sskirillss.relics.api.relics.data.AbilityStatData;
import it.hurts.sskirillss.relics.api.relics.data.LevelingData;
import it.hurts.sskirillss.relics.api.relics.data.RelicData;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

/**
 * action selects the switch case in handle. intArg and doubleArg are signed deltas, and strArg
 * names an ability or an "ability:stat" pair. slotType, slotIndex and curioId locate the relic
 * stack.
 */
public record C2SDebugActionPayload(
        String action,
        int intArg,
        double doubleArg,
        String strArg,
        String slotType,
        int slotIndex,
        String curioId
) implements CustomPacketPayload {

    public static final Type<C2SDebugActionPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(RelicsDebugger.MODID, "debug_action")
    );

    /**
     * Writes the fields in declaration order and reads them back in the same order, so the two
     * lambdas must change together. Null strings are sent as empty strings, so a decoded payload
     * never holds null in strArg, slotType or curioId.
     */
    public static final StreamCodec<ByteBuf, C2SDebugActionPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                ByteBufCodecs.STRING_UTF8.encode(buf, p.action());
                ByteBufCodecs.INT.encode(buf, p.intArg());
                ByteBufCodecs.DOUBLE.encode(buf, p.doubleArg());
                ByteBufCodecs.STRING_UTF8.encode(buf, p.strArg() != null ? p.strArg() : "");
                ByteBufCodecs.STRING_UTF8.encode(buf, p.slotType() != null ? p.slotType() : "");
                ByteBufCodecs.INT.encode(buf, p.slotIndex());
                ByteBufCodecs.STRING_UTF8.encode(buf, p.curioId() != null ? p.curioId() : "");
            },
            buf -> new C2SDebugActionPayload(
                    ByteBufCodecs.STRING_UTF8.decode(buf),
                    ByteBufCodecs.INT.decode(buf),
                    ByteBufCodecs.DOUBLE.decode(buf),
                    ByteBufCodecs.STRING_UTF8.decode(buf),
                    ByteBufCodecs.STRING_UTF8.decode(buf),
                    ByteBufCodecs.INT.decode(buf),
                    ByteBufCodecs.STRING_UTF8.decode(buf)
            )
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final C2SDebugActionPayload payload, final IPayloadContext context) {
        // Deferred to the main server thread because the task mutates item and player state.
        context.enqueueWork(() -> {
            Player player = context.player();
            if (!(player instanceof ServerPlayer serverPlayer)) return;

            // Allowed for operator permission level 2 or higher, or for any player in creative
            // mode. Anyone else gets a chat error and nothing changes.
            if (!serverPlayer.hasPermissions(2) && !serverPlayer.isCreative()) {
                serverPlayer.sendSystemMessage(
                        Component.literal("[Relics Debugger] Permission denied.").withStyle(ChatFormatting.RED)
                );
                return;
            }

            // The same slotType, slotIndex and curioId are used again after the switch to write
            // the stack back.
            ItemStack target = resolveStack(serverPlayer, payload.slotType(), payload.slotIndex(), payload.curioId());
            if (target.isEmpty() || !RelicHelper.isRelic(target)) {
                serverPlayer.sendSystemMessage(
                        Component.literal("[Relics Debugger] Target item is not a valid relic.").withStyle(ChatFormatting.RED)
                );
                return;
            }

            RelicData data = RelicHelper.getRelicData(target, serverPlayer);
            // A missing relic data object ends the task silently, with no chat message.
            if (data == null) return;

            LevelingData leveling = data.getLevelingData();
            String relicName = target.getHoverName().getString();

            switch (payload.action()) {
                case "ADD_LEVEL" -> {
                    int current = leveling.getLevel();
                    // The ceiling is the relic's computed max level or 100, whichever is larger.
                    // Example: level 95, delta +10 and max 100 give targetLvl 100 and applied 5,
                    // so points rise by 5. Level 3 with delta -5 gives 0 and applied -3, so points
                    // drop by 3 but not below zero.
                    int max = Math.max(100, data.calculateMaxLevel());
                    int delta = payload.intArg();
                    int targetLvl = Math.max(0, Math.min(max, current + delta));
                    leveling.setLevel(targetLvl);
                    int applied = targetLvl - current;
                    
                    if (applied > 0) {
                        leveling.setPoints(leveling.getPoints() + applied);
                    } else if (applied < 0) {
                        leveling.setPoints(Math.max(0, leveling.getPoints() + applied));
                    }
                    
                    String msg = String.format("[Relics Debugger] Level changed (%+d) on %s. New level: %d/%d (Points: %d)", 
                            delta, relicName, leveling.getLevel(), max, leveling.getPoints());
                    logAction(serverPlayer, RelicLogManager.Category.XP_LEVEL, msg, 0x55FF55);
                }
                case "MAX_LEVEL" -> {
                    // Unlike ADD_LEVEL, there is no floor of 100 here. If the relic is already
                    // above max, the level drops but points are left unchanged.
                    int max = data.calculateMaxLevel();
                    int oldLvl = leveling.getLevel();
                    leveling.setLevel(max);
                    if (max > oldLvl) {
                        leveling.setPoints(leveling.getPoints() + (max - oldLvl));
                    }
                    String msg = String.format("[Relics Debugger] Set %s to MAX LEVEL (%d). Points: %d", relicName, max, leveling.getPoints());
                    logAction(serverPlayer, RelicLogManager.Category.XP_LEVEL, msg, 0xFFAA00);
                }
                case "ADD_XP" -> {
                    double current = leveling.getExperience();
                    // Experience is floored at zero. Locale.US keeps the decimal separator a dot
                    // in the message whatever the server locale is.
                    double targetXp = Math.max(0, current + payload.doubleArg());
                    leveling.setExperience(targetXp);
                    String msg = String.format(Locale.US, "[Relics Debugger] XP adjusted (%+.1f) on %s. Current XP: %.1f", 
                            payload.doubleArg(), relicName, leveling.getExperience());
                    logAction(serverPlayer, RelicLogManager.Category.XP_LEVEL, msg, 0x55FF55);
                }
                case "ADD_POINTS" -> {
                    int current = leveling.getPoints();
                    // Example: 3 points with intArg -5 gives 0, not -2.
                    int targetPts = Math.max(0, current + payload.intArg());
                    leveling.setPoints(targetPts);
                    String msg = String.format("[Relics Debugger] Points changed (%+d) on %s. Current points: %d", 
                            payload.intArg(), relicName, leveling.getPoints());
                    logAction(serverPlayer, RelicLogManager.Category.XP_LEVEL, msg, 0x55FFFF);
                }
                case "RANK_UP" -> {
                    int current = leveling.getRank();
                    // Rank is clamped to 0..max, where max is the template's max rank but at least
                    // 10. The message shows rank and max plus one, so stored rank 0 reads as 1/11
                    // when max is 10.
                    int max = Math.max(10, data.getTemplate().getLeveling().getMaxRank());
                    int targetRank = Math.max(0, Math.min(max, current + payload.intArg()));
                    leveling.setRank(targetRank);
                    String msg = String.format("[Relics Debugger] Rank changed (%+d) on %s. Current rank: %d/%d", 
                            payload.intArg(), relicName, leveling.getRank() + 1, max + 1);
                    logAction(serverPlayer, RelicLogManager.Category.XP_LEVEL, msg, 0xDDA0DD);
                }
                case "ADD_ABILITY_QUALITY" -> {
                    String abilityId = payload.strArg();
                    AbilityData ab =
                            data.getAbilitiesData().getAbilityData(abilityId);
                    // Unknown ids and abilities without a template do nothing and log nothing.
                    if (ab != null && ab.getTemplate() != null) {
                        int delta = payload.intArg();
                        // The target comes from the ability's combined quality. That same value is
                        // then set on every stat the template lists, so stats with differing
                        // qualities all end at one level. Each stat's override value is recomputed
                        // from that quality, and a stat that throws is skipped while the rest
                        // still update.
                        int currentQ = ab.calculateQuality();
                        int targetQ = Math.max(0, Math.min(ab.getMaxQuality(), currentQ + delta));
                        
                        for (String statKey : ab.getTemplate().getStats().keySet()) {
                            try {
                                AbilityStatData sd =
                                        ab.getStatData(statKey);
                                if (sd != null) {
                                    sd.setInitialQuality(targetQ);
                                    sd.setOverrideValue(sd.getValueFromQuality(targetQ));
                                }
                            } catch (Throwable t) {
                                /* ignore */
                            }
                        }
                        String msg = String.format("[Relics Debugger] Ability '%s' quality adjusted (%+d) on %s. New quality: %d/%d", 
                                abilityId, delta, relicName, ab.calculateQuality(), ab.getMaxQuality());
                        logAction(serverPlayer, RelicLogManager.Category.ABILITIES, msg, 0xFFAA00);
                    }
                }
                case "ADD_STAT_QUALITY" -> {
                    // strArg is "ability:stat". The split limit of 2 keeps any later colons in the
                    // stat key, so "a:b:c" gives ability "a" and stat "b:c". Without a colon
                    // nothing happens.
                    String[] parts = payload.strArg().split(":", 2);
                    if (parts.length == 2) {
                        AbilityData ab =
                                data.getAbilitiesData().getAbilityData(parts[0]);
                        if (ab != null) {
                            AbilityStatData sd = ab.getStatData(parts[1]);
                            if (sd != null) {
                                int delta = payload.intArg();
                                // Unlike the ability case, the delta applies to this one stat's
                                // own quality, clamped to 0..its max.
                                int currentQ = sd.getQuality();
                                int targetQ = Math.max(0, Math.min(sd.getMaxQuality(), currentQ + delta));
                                sd.setInitialQuality(targetQ);
                                sd.setOverrideValue(sd.getValueFromQuality(targetQ));
                                String msg = String.format("[Relics Debugger] Stat '%s' quality adjusted (%+d) on %s: %d/%d", 
                                        parts[1], delta, relicName, sd.getQuality(), sd.getMaxQuality());
                                logAction(serverPlayer, RelicLogManager.Category.ABILITIES, msg, 0xFFAA00);
                            }
                        }
                    }
                }
                case "CYCLE_MODE" -> {
                    AbilityData ability =
                            data.getAbilitiesData().getAbilityData(payload.strArg());
                    if (ability != null) {
                        // An ability without modes logs a warning. The return ends the whole
                        // queued task, so the write-back and broadcasts after the switch do not
                        // run in this case.
                        if (!RelicHelper.hasModes(ability)) {
                            String msg = String.format("[Relics Debugger] Ability '%s' does not have alternate modes.", payload.strArg());
                            logAction(serverPlayer, RelicLogManager.Category.WARNINGS, msg, 0xFF5555);
                            return;
                        }
                        // The mode is read before and after cycleMode so the message can show the
                        // transition.
                        String oldMode = RelicHelper.getSafeMode(ability);
                        ability.cycleMode(serverPlayer);
                        String newMode = RelicHelper.getSafeMode(ability);
                        String msg = String.format("[Relics Debugger] Cycled mode of '%s' on %s: %s -> %s", 
                                payload.strArg(), relicName, oldMode, newMode);
                        logAction(serverPlayer, RelicLogManager.Category.ABILITIES, msg, 0x55FFFF);
                    }
                }
                case "ADD_ABILITY_LEVEL" -> {
                    String abilityId = payload.strArg();
                    AbilityData ab =
                            data.getAbilitiesData().getAbilityData(abilityId);
                    if (ab != null) {
                        AbilityTemplate tmpl =
                                data.getTemplate().getAbilities().getAbilities().get(abilityId);
                        // Non-levelable or locked abilities log a refusal and return early, which
                        // also skips the write-back below.
                        if (!RelicHelper.isLevelable(tmpl, ab)) {
                            String msg = String.format("[Relics Debugger] Ability '%s' is not levelable on %s.", abilityId, relicName);
                            logAction(serverPlayer, RelicLogManager.Category.ABILITIES, msg, 0xFF5555);
                            return;
                        }
                        if (!ab.isUnlocked()) {
                            String msg = String.format("[Relics Debugger] Ability '%s' is locked on %s. Unlock it first.", abilityId, relicName);
                            logAction(serverPlayer, RelicLogManager.Category.ABILITIES, msg, 0xFF5555);
                            return;
                        }

                        int delta = payload.intArg();
                        int curLvl = ab.getLevel();
                        // Example: level 2, delta +3 and max 4 give targetLvl 4 and actualDelta 2.
                        // With 3 required points per level, ptsDelta is 6.
                        int maxLvl = RelicHelper.getMaxLevel(tmpl, ab);
                        int targetLvl = Math.max(0, Math.min(maxLvl, curLvl + delta));
                        // If clamping leaves the level unchanged, the task ends with no message
                        // and no write-back.
                        if (targetLvl == curLvl) return;

                        int actualDelta = targetLvl - curLvl;
                        ab.setLevel(targetLvl);

                        // Without a template, each level costs one point.
                        int ptsPerLvl = tmpl != null ? tmpl.getRequiredPoints() : 1;
                        int ptsDelta = actualDelta * ptsPerLvl;
                        // Raising a level spends points only when the relic has enough. Otherwise
                        // the level still rises and the points stay as they are. Lowering a level
                        // always refunds the full cost.
                        if (ptsDelta > 0 && leveling.getPoints() >= ptsDelta) {
                            leveling.setPoints(leveling.getPoints() - ptsDelta);
                        } else if (ptsDelta < 0) {
                            leveling.setPoints(leveling.getPoints() + Math.abs(ptsDelta));
                        }

                        String msg = String.format("[Relics Debugger] Ability '%s' level changed (%+d) on %s. Level: %d/%d (Points: %d)", 
                                abilityId, actualDelta, relicName, ab.getLevel(), maxLvl, leveling.getPoints());
                        logAction(serverPlayer, RelicLogManager.Category.ABILITIES, msg, 0x55FF55);
                    }
                }
                case "UNLOCK_ABILITY" -> {
                    String abilityId = payload.strArg();
                    AbilityData ab =
                            data.getAbilitiesData().getAbilityData(abilityId);
                    if (ab != null) {
                        // Fills the lock counter to its maximum and completes research, then
                        // resets the ability level to 0.
                        if (ab.getLockData() != null) ab.getLockData().setUnlocks(ab.getLockData().getMaxUnlocks());
                        if (ab.getResearchData() != null) ab.getResearchData().complete();
                        AbilityTemplate tmpl =
                                data.getTemplate().getAbilities().getAbilities().get(abilityId);
                        boolean levelable = RelicHelper.isLevelable(tmpl, ab);
                        ab.setLevel(0);
                        // The relic's level and rank are raised to the template's requirements
                        // when below them, and are never lowered.
                        if (tmpl != null && leveling.getLevel() < tmpl.getRequiredLevel()) {
                            leveling.setLevel(tmpl.getRequiredLevel());
                        }
                        if (tmpl != null && leveling.getRank() < tmpl.getRequiredRank()) {
                            leveling.setRank(tmpl.getRequiredRank());
                        }
                        String msg = String.format("[Relics Debugger] Unlocked ability '%s' on %s (Level: %s).", 
                                abilityId, relicName, levelable ? "0" : "N/A");
                        logAction(serverPlayer, RelicLogManager.Category.ABILITIES, msg, 0x55FF55);
                    }
                }
                case "UNLOCK_ALL" -> {
                    int maxReqLvl = 0;
                    int maxReqRank = 0;
                    // Requirements are collected over every template, including ones with no
                    // ability data, and are applied once after the loop.
                    for (AbilityTemplate tmpl :
                            data.getTemplate().getAbilities().getAbilities().values()) {
                        AbilityData ab =
                                data.getAbilitiesData().getAbilityData(tmpl.getId());
                        if (ab != null) {
                            boolean wasUnlocked = ab.isUnlocked();
                            if (ab.getLockData() != null) ab.getLockData().setUnlocks(ab.getLockData().getMaxUnlocks());
                            if (ab.getResearchData() != null) ab.getResearchData().complete();
                            boolean levelable = RelicHelper.isLevelable(tmpl, ab);
                            // The level resets to 0 for non-levelable abilities, and for ones that
                            // were newly unlocked or at level 0 or below. A levelable ability that
                            // was already unlocked keeps its level.
                            if (!levelable) {
                                ab.setLevel(0);
                            } else if (!wasUnlocked || ab.getLevel() <= 0) {
                                ab.setLevel(0);
                            }
                        }
                        maxReqLvl = Math.max(maxReqLvl, tmpl.getRequiredLevel());
                        maxReqRank = Math.max(maxReqRank, tmpl.getRequiredRank());
                    }
                    if (leveling.getLevel() < maxReqLvl) leveling.setLevel(maxReqLvl);
                    if (leveling.getRank() < maxReqRank) leveling.setRank(maxReqRank);
                    String msg = String.format("[Relics Debugger] Fully unlocked all abilities on %s.", relicName);
                    logAction(serverPlayer, RelicLogManager.Category.ABILITIES, msg, 0xDDA0DD);
                }
                case "RESET" -> {
                    // Zeroes all relic leveling. Then, for each template's ability, it sets level
                    // 0 and lock unlocks 0, and clears research links and the researched flag.
                    leveling.setLevel(0);
                    leveling.setExperience(0.0D);
                    leveling.setPoints(0);
                    leveling.setRank(0);
                    for (AbilityTemplate tmpl :
                            data.getTemplate().getAbilities().getAbilities().values()) {
                        AbilityData ab =
                                data.getAbilitiesData().getAbilityData(tmpl.getId());
                        if (ab != null) {
                            ab.setLevel(0);
                            if (ab.getLockData() != null) ab.getLockData().setUnlocks(0);
                            if (ab.getResearchData() != null) {
                                ab.getResearchData().setLinks(ImmutableMultimap.of());
                                ab.getResearchData().setResearched(false);
                            }
                        }
                    }
                    String msg = String.format("[Relics Debugger] Reset all leveling and ability data on %s.", relicName);
                    logAction(serverPlayer, RelicLogManager.Category.SYSTEM, msg, 0xFFFF55);
                }
                case "COMPLETE_RESEARCH" -> {
                    String abilityId = payload.strArg();
                    AbilityData ab =
                            data.getAbilitiesData().getAbilityData(abilityId);
                    // Unknown ids and abilities without research data do nothing and log nothing.
                    if (ab != null && ab.getResearchData() != null) {
                        ab.getResearchData().complete();
                        String msg = String.format("[Relics Debugger] Completed research constellation for '%s' on %s.", abilityId, relicName);
                        logAction(serverPlayer, RelicLogManager.Category.ABILITIES, msg, 0x55FF55);
                    }
                }
                case "RESET_RESEARCH" -> {
                    String abilityId = payload.strArg();
                    AbilityData ab =
                            data.getAbilitiesData().getAbilityData(abilityId);
                    if (ab != null && ab.getResearchData() != null) {
                        // Clearing the links with an empty multimap and clearing the researched
                        // flag is the same reset that RESET applies to every ability.
                        ab.getResearchData().setLinks(ImmutableMultimap.of());
                        ab.getResearchData().setResearched(false);
                        String msg = String.format("[Relics Debugger] Reset research constellation for '%s' on %s.", abilityId, relicName);
                        logAction(serverPlayer, RelicLogManager.Category.ABILITIES, msg, 0xFFFF55);
                    }
                }
                // An unknown action changes nothing but still falls through to the write-back
                // below.
                default -> RelicsDebugger.LOGGER.warn("Unknown debug action: {}", payload.action());
            }

            // Writes the mutated stack back to its slot and, for curios, syncs that slot to the
            // client. With a curio id, the same id and index are used. Without one, the index
            // selects from a freshly found relic-only curio list, and an out-of-range index leaves
            // the curio slot unwritten.
            if ("curios".equalsIgnoreCase(payload.slotType()) && CuriosCompat.isLoaded()) {
                String cId = payload.curioId();
                int sIdx = payload.slotIndex();
                CuriosApi.getCuriosInventory(serverPlayer).ifPresent(inv -> {
                    if (cId != null && !cId.isEmpty()) {
                        inv.setEquippedCurio(cId, sIdx, target);
                        CuriosCompat.syncCurioSlot(serverPlayer, cId, sIdx, target);
                    } else {
                        List<SlotResult> list = inv.findCurios(RelicHelper::isRelic);
                        if (sIdx >= 0 && sIdx < list.size()) {
                            SlotResult res = list.get(sIdx);
                            inv.setEquippedCurio(res.slotContext().identifier(), res.slotContext().index(), target);
                            CuriosCompat.syncCurioSlot(serverPlayer, res.slotContext().identifier(), res.slotContext().index(), target);
                        }
                    }
                });
            } else if ("hand".equalsIgnoreCase(payload.slotType())) {
                // The main hand is written to the currently selected hotbar slot. A slotType other
                // than curios, hand or offhand gets no write-back here, although resolveStack used
                // the main hand for it.
                serverPlayer.getInventory().setItem(serverPlayer.getInventory().selected, target);
                serverPlayer.getInventory().setChanged();
            } else if ("offhand".equalsIgnoreCase(payload.slotType())) {
                serverPlayer.getInventory().offhand.set(0, target);
                serverPlayer.getInventory().setChanged();
            }

            // Both the open container menu and the inventory menu push their slot changes so the
            // client's view matches.
            serverPlayer.containerMenu.broadcastChanges();
            serverPlayer.inventoryMenu.broadcastChanges();
        });
    }

    /**
     * Finds the stack to edit: the offhand, or a curio slot when Curios is loaded, or otherwise
     * the main hand. The main hand also covers unknown slot types and curios when Curios is
     * absent. It never returns null; a missing curio yields ItemStack.EMPTY, which handle rejects.
     */
    private static ItemStack resolveStack(ServerPlayer player, String slotType, int slotIndex, String curioId) {
        if ("offhand".equalsIgnoreCase(slotType)) {
            return player.getOffhandItem();
        }
        if ("curios".equalsIgnoreCase(slotType) && CuriosCompat.isLoaded()) {
            return CuriosApi.getCuriosInventory(player)
                    .flatMap(inv -> {
                        if (curioId != null && !curioId.isEmpty()) {
                            return inv.findCurio(curioId, slotIndex);
                        }
                        // Without a curio id, slotIndex indexes only the curios that are relics.
                        // With two relic curios, index 1 picks the second and index 5 falls back
                        // to the first. An empty list yields an empty stack.
                        List<SlotResult> list = inv.findCurios(RelicHelper::isRelic);
                        if (slotIndex >= 0 && slotIndex < list.size()) {
                            return Optional.of(list.get(slotIndex));
                        }
                        return list.isEmpty() ? Optional.empty() : Optional.of(list.get(0));
                    })
                    .map(SlotResult::stack)
                    .orElse(ItemStack.EMPTY);
        }
        return player.getMainHandItem();
    }

    /**
     * Records the message in RelicLogManager and sends the same entry, with the category's enum
     * name, to the acting player only.
     */
    private static void logAction(ServerPlayer player, RelicLogManager.Category category, String message, int colorHex) {
        RelicLogManager.log(category, message, colorHex);
        PacketDistributor.sendToPlayer(
                player,
                new S2CLogEntryPayload(category.name(), message, colorHex)
        );
    }
}
