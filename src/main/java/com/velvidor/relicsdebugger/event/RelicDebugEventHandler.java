/*
 * Listens on the server for relic leveling and mode-switch events and turns each one into a styled
 * chat message plus a matching plain-text line. Both go through one helper that writes to the log
 * buffer, sends a payload to the affected player's client, and, depending on config flags, prints
 * to the console and chat. Each handler checks its config toggle, drops client-side events, reads
 * the relic's current leveling data through RelicHelper, and formats the change. Static counters
 * keep running totals. Two concurrent maps keep the last rank seen per player and relic and the
 * time of the last points-mismatch warning, and resetStats clears all of them. The level and
 * points handlers also run the points-desync audit, and the XP and level handlers report
 * milestones such as rank-ups, ability unlocks, max level and flawless.
 */
package com.velvidor.relicsdebugger.event;

import com.velvidor.relicsdebugger.RelicsDebugger;
import com.velvidor.relicsdebugger.config.DebuggerConfig;
import com.velvidor.relicsdebugger.log.RelicLogManager;
import com.velvidor.relicsdebugger.network.S2CLogEntryPayload;
import com.velvidor.relicsdebugger.util.RelicHelper;

import it.hurts.sskirillss.relics.api.events.relic.abilities.ability.AbilityModeSwitchEvent;
import it.hurts.sskirillss.relics.api.events.relic.abilities.synergy.SynergyModeSwitchEvent;
import it.hurts.sskirillss.relics.api.events.relic.leveling.RelicExperienceChangeEvent;
import it.hurts.sskirillss.relics.api.events.relic.leveling.RelicLevelChangeEvent;
import it.hurts.sskirillss.relics.api.events.relic.leveling.RelicLevelingPointsChangeEvent;
import it.hurts.sskirillss.relics.api.relics.abilities.AbilityTemplate;
import it.hurts.sskirillss.relics.api.relics.data.LevelingData;
import it.hurts.sskirillss.relics.api.relics.data.RelicData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = RelicsDebugger.MODID)
public class RelicDebugEventHandler {

    // Tracking statistics
    public static long totalXpEvents = 0;
    /**
     * Holds only the sum of positive XP deltas, since the XP handler returns before counting any
     * delta of zero or less.
     */
    public static double totalXpGained = 0;
    /**
     * Adds the full delta of each positive level change, so a jump of two levels in one event
     * counts as 2.
     */
    public static int totalLevelUps = 0;
    /**
     * Counts every points event with a positive, negative or zero delta, because that handler does
     * not filter on delta.
     */
    public static int totalPointEvents = 0;

    // Track last known ranks to detect rebirth/rank-ups, keyed by player UUID plus item id
    private static final Map<String, Integer> PLAYER_RELIC_RANKS = new ConcurrentHashMap<>();

    // Throttle repetitive desync warnings to avoid spam (10-second window)
    private static final Map<String, Long> LAST_POINTS_MISMATCH_WARN = new ConcurrentHashMap<>();

    /**
     * Clearing the rank map means the next XP event per player and relic only re-seeds it and
     * never announces a rank-up.
     */
    public static void resetStats() {
        totalXpEvents = 0;
        totalXpGained = 0;
        totalLevelUps = 0;
        totalPointEvents = 0;
        PLAYER_RELIC_RANKS.clear();
        LAST_POINTS_MISMATCH_WARN.clear();
    }

    // =======================================================
    //   HELPER FOR BROADCASTING SIMULTANEOUSLY
    // =======================================================
    private static void broadcastMessage(LivingEntity bearer, RelicLogManager.Category category, Component message, String plainText, int colorHex) {
        // Always log to buffer
        RelicLogManager.log(category, plainText, colorHex);

        // Send to custom client listener
        if (bearer instanceof ServerPlayer sp) {
            // The payload carries the category by enum name, the plain text and the color. It is
            // sent only when the bearer is a ServerPlayer, so a null bearer or a non-player entity
            // reaches only the buffer, console and chat.
            PacketDistributor.sendToPlayer(sp, new S2CLogEntryPayload(category.name(), plainText, colorHex));
        }

        // Print to server console if enabled
        if (DebuggerConfig.LOG_TO_CONSOLE.get()) {
            // The console gets the plain text rather than the styled component.
            RelicsDebugger.LOGGER.info(plainText);
        }

        // Send to in-game chat if enabled
        if (DebuggerConfig.SEND_TO_CHAT.get() && bearer != null) {
            // With broadcasting on, every player receives the message. If the bearer has no
            // server, or broadcasting is off, only a Player bearer gets it, so a non-player bearer
            // with broadcasting off produces no chat line.
            if (DebuggerConfig.BROADCAST_TO_ALL.get() && bearer.getServer() != null) {
                bearer.getServer().getPlayerList().broadcastSystemMessage(message, false);
            } else if (bearer instanceof Player player) {
                player.sendSystemMessage(message);
            }
        }
    }

    /**
     * A fresh component is built on each call because append mutates a MutableComponent, so a
     * shared instance would pile up the siblings of every message.
     */
    private static MutableComponent createPrefix() {
        return Component.literal("[Relics Debugger] ").withStyle(ChatFormatting.DARK_PURPLE);
    }

    /**
     * Clicking runs the inspect command on whatever the clicking player holds in hand, and the
     * hover text says so.
     */
    private static MutableComponent createClickableRelic(String relicName) {
        return Component.literal(relicName).withStyle(style -> style.withColor(ChatFormatting.GOLD)
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal("Click to inspect this relic (/relicdebug inspect hand)")))
                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/relicdebug inspect hand")));
    }

    @SubscribeEvent
    public static void onRelicExperienceChange(RelicExperienceChangeEvent event) {
        // The toggle is read on each event, so switching it in the config affects the next event.
        if (!DebuggerConfig.TRACK_XP.get()) return;

        LivingEntity bearer = event.getBearer();
        // Events fired on the logical client are dropped so each change is reported once, from the
        // server side. A null bearer still passes and is shown as "Unknown".
        if (bearer != null && bearer.level().isClientSide()) return;

        double delta = event.getDelta();
        // Deltas of zero or less are neither counted in the totals nor printed.
        if (delta <= 0) return;

        totalXpEvents++;
        totalXpGained += delta;

        ItemStack stack = event.getStack();
        // A missing ability or experience source is printed as "unknown" rather than "null".
        String ability = event.getAbility() != null ? event.getAbility() : "unknown";
        String source = event.getExperienceSource() != null ? event.getExperienceSource() : "unknown";
        String relicName = stack.getHoverName().getString();
        String playerName = bearer != null ? bearer.getName().getString() : "Unknown";

        String progressStr = "";
        // When no relic data is found, the progress suffix stays empty and the rank milestone
        // check is skipped, but the XP line is still sent.
        RelicData relicData = RelicHelper.getRelicData(stack, bearer);
        if (relicData != null) {
            LevelingData leveling = relicData.getLevelingData();
            int currentLevel = leveling.getLevel();
            
            // Progress towards the next level, including this gain
            double currentXp = leveling.getExperience() + delta;
            // The cost is the experience from the current level to the next. For example, stored
            // experience 40, delta 5 and cost 100 give " (45.0 / 100.0 XP)".
            double levelCost = leveling.getTotalExperienceBetweenLevels(currentLevel, currentLevel + 1);
            
            progressStr = String.format(" (%.1f / %.1f XP)", currentXp, levelCost);

            // Rank milestones are checked only for players, because the rank map is keyed by
            // player UUID.
            if (DebuggerConfig.TRACK_MILESTONES.get() && bearer instanceof Player) {
                checkRankMilestone(bearer, stack, relicData, relicName, playerName);
            }
        }

        MutableComponent chatMsg = createPrefix()
                .append(Component.literal("[" + playerName + "] ").withStyle(ChatFormatting.AQUA))
                .append(Component.literal("Relic: ").withStyle(ChatFormatting.GRAY))
                .append(createClickableRelic(relicName))
                .append(Component.literal(" | ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal("Ability: ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(ability).withStyle(ChatFormatting.LIGHT_PURPLE))
                .append(Component.literal(" | ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal("Source: ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(source).withStyle(ChatFormatting.YELLOW))
                .append(Component.literal(" | ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(String.format("+%.1f XP", delta)).withStyle(ChatFormatting.GREEN))
                .append(Component.literal(progressStr).withStyle(ChatFormatting.DARK_GREEN));

        // The plain text mirrors the chat message without styling. It is the form kept in the
        // buffer, sent to the client and printed to the console.
        String plainText = String.format("[Relics Debugger] [%s] Relic: %s | Ability: %s | Source: %s | +%.1f XP%s",
                playerName, relicName, ability, source, delta, progressStr);

        broadcastMessage(bearer, RelicLogManager.Category.XP_LEVEL, chatMsg, plainText, 0x55FF55);
    }

    @SubscribeEvent
    public static void onRelicLevelChange(RelicLevelChangeEvent event) {
        if (!DebuggerConfig.TRACK_LEVELS.get()) return;

        LivingEntity bearer = event.getBearer();
        if (bearer != null && bearer.level().isClientSide()) return;

        ItemStack stack = event.getStack();
        int delta = event.getDelta();
        // Only positive level changes are counted and reported, so a decrease produces no output
        // at all.
        if (delta <= 0) return;

        totalLevelUps += delta;

        String relicName = stack.getHoverName().getString();
        String playerName = bearer != null ? bearer.getName().getString() : "Unknown";

        // These defaults apply when no relic data is found: the message reads "Level 0 -> delta"
        // with Rank 1, and no max-level or flawless milestone fires.
        int oldLevel = 0;
        int newLevel = delta;
        int rank = 0;
        int maxLevel = 0;
        boolean maxLevelReached = false;
        boolean flawless = false;

        RelicData relicData = RelicHelper.getRelicData(stack, bearer);
        if (relicData != null) {
            // The stored level is taken as the old level and the new one adds the delta. For
            // example, stored 4 with delta 2 reads "Level 4 -> 6".
            oldLevel = relicData.getLevelingData().getLevel();
            newLevel = oldLevel + delta;
            rank = relicData.getLevelingData().getRank();
            maxLevel = relicData.calculateMaxLevel();
            // Uses at-or-above, so with a max of 10 a jump from 9 to 11 still counts as reaching
            // max.
            maxLevelReached = newLevel >= maxLevel;
            flawless = relicData.isFlawless();
        }

        MutableComponent chatMsg = createPrefix()
                .append(Component.literal("★ ").withStyle(ChatFormatting.GOLD))
                .append(Component.literal("[" + playerName + "] ").withStyle(ChatFormatting.AQUA))
                .append(createClickableRelic(relicName))
                .append(Component.literal(" LEVELED UP! ").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD))
                .append(Component.literal(String.format("Level %d -> %d", oldLevel, newLevel)).withStyle(ChatFormatting.YELLOW))
                .append(Component.literal(String.format(" (Rank %d)", rank + 1)).withStyle(ChatFormatting.LIGHT_PURPLE));

        String plainText = String.format("[Relics Debugger] * [%s] %s LEVELED UP! Level %d -> %d (Rank %d)",
                playerName, relicName, oldLevel, newLevel, rank + 1);

        // The level-up line goes out before the audit and milestones, so in the log it precedes
        // any mismatch warning or milestone from the same event.
        broadcastMessage(bearer, RelicLogManager.Category.XP_LEVEL, chatMsg, plainText, 0xFFFF55);

        // 1. Audit Points Integrity
        if (DebuggerConfig.AUDIT_POINTS_DESYNC.get() && relicData != null) {
            auditPointsIntegrity(bearer, relicData, relicName);
        }

        // 2. Track Milestones
        if (DebuggerConfig.TRACK_MILESTONES.get() && relicData != null) {
            for (AbilityTemplate abilityTemplate : relicData.getTemplate().getAbilities().getAbilities().values()) {
                // An ability is announced when its required level lies in the range from just
                // above oldLevel up to newLevel and the current rank meets its required rank. For
                // example, from level 4 to 6 an ability needing level 5 is announced, while one
                // needing level 4 is not, because it was already reached. A multi-level jump can
                // announce several abilities.
                if (abilityTemplate.getRequiredLevel() > oldLevel && abilityTemplate.getRequiredLevel() <= newLevel && rank >= abilityTemplate.getRequiredRank()) {
                    String abilityId = abilityTemplate.getId();

                    MutableComponent abilityMsg = createPrefix()
                            .append(Component.literal(">> MILESTONE: ").withStyle(ChatFormatting.AQUA))
                            .append(Component.literal("Ability '").withStyle(ChatFormatting.WHITE))
                            .append(Component.literal(abilityId).withStyle(ChatFormatting.LIGHT_PURPLE))
                            .append(Component.literal("' UNLOCKED on ").withStyle(ChatFormatting.WHITE))
                            .append(createClickableRelic(relicName))
                            .append(Component.literal("!").withStyle(ChatFormatting.WHITE));

                    String abilityText = String.format("[Relics Debugger] >> MILESTONE: Ability '%s' UNLOCKED on %s!", abilityId, relicName);
                    broadcastMessage(bearer, RelicLogManager.Category.ABILITIES, abilityMsg, abilityText, 0xFF55FF);
                }
            }

            // Max level reached milestone
            if (maxLevelReached) {
                MutableComponent maxLevelMsg = createPrefix()
                        .append(Component.literal("++ MILESTONE: ").withStyle(ChatFormatting.GOLD))
                        .append(createClickableRelic(relicName))
                        .append(Component.literal(" reached ").withStyle(ChatFormatting.WHITE))
                        .append(Component.literal(String.format("MAX LEVEL (%d)", maxLevel)).withStyle(ChatFormatting.YELLOW))
                        .append(Component.literal(String.format(" for Rank %d! Ready for Rebirth/Rankup!", rank + 1)).withStyle(ChatFormatting.GREEN));

                String maxLevelText = String.format("[Relics Debugger] ++ MILESTONE: %s reached MAX LEVEL (%d) for Rank %d!",
                        relicName, maxLevel, rank + 1);
                broadcastMessage(bearer, RelicLogManager.Category.XP_LEVEL, maxLevelMsg, maxLevelText, 0xFFAA00);
            }

            // Flawless mastery milestone
            if (flawless) {
                MutableComponent flawlessMsg = createPrefix()
                        .append(Component.literal("◆ MILESTONE: ").withStyle(ChatFormatting.AQUA))
                        .append(createClickableRelic(relicName))
                        .append(Component.literal(" has achieved ").withStyle(ChatFormatting.WHITE))
                        .append(Component.literal("FLAWLESS (100% Mastery)").withStyle(ChatFormatting.AQUA))
                        .append(Component.literal("!").withStyle(ChatFormatting.WHITE));

                // The doubled percent sign is needed because String.format would otherwise read "%
                // M" as a format specifier.
                String flawlessText = String.format("[Relics Debugger] * MILESTONE: %s has achieved FLAWLESS (100%% Mastery)!", relicName);
                broadcastMessage(bearer, RelicLogManager.Category.XP_LEVEL, flawlessMsg, flawlessText, 0x55FFFF);
            }
        }
    }

    @SubscribeEvent
    public static void onRelicLevelingPointsChange(RelicLevelingPointsChangeEvent event) {
        if (!DebuggerConfig.TRACK_POINTS.get()) return;

        LivingEntity bearer = event.getBearer();
        if (bearer != null && bearer.level().isClientSide()) return;

        // Counted before the relic data lookup, so events with a negative or zero delta are
        // included in the total.
        totalPointEvents++;

        ItemStack stack = event.getStack();
        int delta = event.getDelta();
        String relicName = stack.getHoverName().getString();
        String playerName = bearer != null ? bearer.getName().getString() : "Unknown";

        RelicData relicData = RelicHelper.getRelicData(stack, bearer);
        // Falls back to 0 when no relic data is found, and the total then shows only the delta.
        int currentPoints = relicData != null ? relicData.getLevelingData().getPoints() : 0;

        MutableComponent chatMsg = createPrefix()
                .append(Component.literal("[" + playerName + "] ").withStyle(ChatFormatting.AQUA))
                .append(createClickableRelic(relicName))
                .append(Component.literal(" Points: ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal((delta > 0 ? "+" + delta : String.valueOf(delta)) + " pts").withStyle(delta > 0 ? ChatFormatting.GREEN : ChatFormatting.RED))
                .append(Component.literal(String.format(" (Total: %d)", currentPoints + delta)).withStyle(ChatFormatting.YELLOW));

        // %+d always prints a sign, so a zero delta reads "+0" here while the chat line shows "0
        // pts".
        String plainText = String.format("[Relics Debugger] [%s] %s Points: %+d (Total: %d)",
                playerName, relicName, delta, currentPoints + delta);

        broadcastMessage(bearer, RelicLogManager.Category.XP_LEVEL, chatMsg, plainText, 0x55FFFF);

        // Audit points integrity
        if (DebuggerConfig.AUDIT_POINTS_DESYNC.get() && relicData != null) {
            // Runs after every points event, with the same per-relic throttle as the level
            // handler.
            auditPointsIntegrity(bearer, relicData, relicName);
        }
    }

    @SubscribeEvent
    public static void onAbilityModeSwitch(AbilityModeSwitchEvent event) {
        // Ability and synergy mode switches share the TRACK_MODES toggle, so one flag silences
        // both.
        if (!DebuggerConfig.TRACK_MODES.get()) return;

        LivingEntity bearer = event.getBearer();
        if (bearer != null && bearer.level().isClientSide()) return;

        ItemStack stack = event.getStack();
        String relicName = stack.getHoverName().getString();
        String playerName = bearer != null ? bearer.getName().getString() : "Unknown";

        MutableComponent chatMsg = createPrefix()
                .append(Component.literal("[" + playerName + "] ").withStyle(ChatFormatting.AQUA))
                .append(createClickableRelic(relicName))
                .append(Component.literal(" Ability '").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(event.getAbility()).withStyle(ChatFormatting.LIGHT_PURPLE))
                .append(Component.literal("' mode switched: ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(event.getFromMode()).withStyle(ChatFormatting.WHITE))
                .append(Component.literal(" -> ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(event.getToMode()).withStyle(ChatFormatting.AQUA));

        String plainText = String.format("[Relics Debugger] [%s] %s Ability '%s' mode: %s -> %s",
                playerName, relicName, event.getAbility(), event.getFromMode(), event.getToMode());

        broadcastMessage(bearer, RelicLogManager.Category.ABILITIES, chatMsg, plainText, 0xFF55FF);
    }

    @SubscribeEvent
    public static void onSynergyModeSwitch(SynergyModeSwitchEvent event) {
        // Mirrors the ability handler but reads the synergy id in place of the ability id.
        if (!DebuggerConfig.TRACK_MODES.get()) return;

        LivingEntity bearer = event.getBearer();
        if (bearer != null && bearer.level().isClientSide()) return;

        ItemStack stack = event.getStack();
        String relicName = stack.getHoverName().getString();
        String playerName = bearer != null ? bearer.getName().getString() : "Unknown";

        MutableComponent chatMsg = createPrefix()
                .append(Component.literal("[" + playerName + "] ").withStyle(ChatFormatting.AQUA))
                .append(createClickableRelic(relicName))
                .append(Component.literal(" Synergy '").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(event.getSynergy()).withStyle(ChatFormatting.LIGHT_PURPLE))
                .append(Component.literal("' mode switched: ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(event.getFromMode()).withStyle(ChatFormatting.WHITE))
                .append(Component.literal(" -> ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(event.getToMode()).withStyle(ChatFormatting.AQUA));

        String plainText = String.format("[Relics Debugger] [%s] %s Synergy '%s' mode: %s -> %s",
                playerName, relicName, event.getSynergy(), event.getFromMode(), event.getToMode());

        broadcastMessage(bearer, RelicLogManager.Category.ABILITIES, chatMsg, plainText, 0xFF55FF);
    }

    private static void auditPointsIntegrity(LivingEntity bearer, RelicData relicData, String relicName) {
        // The mismatch rule itself lives in RelicHelper. The warning text describes it as invested
        // plus unspent points differing from the level.
        if (RelicHelper.isPointsMismatch(relicData)) {
            // The key uses the display name rather than the item id, so relics with the same shown
            // name on the same bearer share one throttle window. A null bearer shares the "none"
            // prefix.
            String key = (bearer != null ? bearer.getStringUUID() : "none") + ":" + relicName;
            long now = System.currentTimeMillis();
            Long last = LAST_POINTS_MISMATCH_WARN.get(key);
            // Warnings for the same key within 10000 ms are skipped. For example, with a warning
            // at t=0, an event at 9.5 s is dropped and one at 10 s is shown. Skipped events do not
            // refresh the timestamp, so the window always runs from the last warning that was
            // shown.
            if (last != null && now - last < 10000) {
                return; // throttle
            }
            LAST_POINTS_MISMATCH_WARN.put(key, now);

            MutableComponent warn = createPrefix()
                    .append(Component.literal("!! WARNING: ").withStyle(ChatFormatting.RED, ChatFormatting.BOLD))
                    .append(createClickableRelic(relicName))
                    .append(Component.literal(" has a LEVEL/POINTS MISMATCH! (Invested + Unspent != Level)").withStyle(ChatFormatting.YELLOW));

            String plainWarn = String.format("[Relics Debugger] !! WARNING: %s has a LEVEL/POINTS MISMATCH!", relicName);
            broadcastMessage(bearer, RelicLogManager.Category.WARNINGS, warn, plainWarn, 0xFF5555);
        }
    }

    private static void checkRankMilestone(LivingEntity bearer, ItemStack stack, RelicData relicData, String relicName, String playerName) {
        // Non-player bearers return before anything is recorded, so they never get an entry in the
        // rank map.
        if (!(bearer instanceof Player player)) return;
        int currentRank = relicData.getLevelingData().getRank();
        // Keyed by item id rather than display name, so renaming the relic does not reset its
        // known rank.
        String rankKey = player.getStringUUID() + ":" + RelicHelper.getItemId(stack);
        Integer previousRank = PLAYER_RELIC_RANKS.get(rankKey);
        
        // The rank map is keyed by player UUID plus item id, so each relic is compared with its own
        // last known rank. The very first XP event per player and relic only records the rank and
        // never announces.
        if (previousRank != null && currentRank > previousRank) {
            MutableComponent rankMsg = createPrefix()
                    .append(Component.literal("★ MILESTONE: ").withStyle(ChatFormatting.LIGHT_PURPLE))
                    .append(createClickableRelic(relicName))
                    .append(Component.literal(" achieved ").withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(String.format("REBIRTH -> RANK %d", currentRank + 1)).withStyle(ChatFormatting.LIGHT_PURPLE))
                    .append(Component.literal("!").withStyle(ChatFormatting.WHITE));

            String rankText = String.format("[Relics Debugger] * MILESTONE: %s achieved REBIRTH -> RANK %d!", relicName, currentRank + 1);
            broadcastMessage(bearer, RelicLogManager.Category.XP_LEVEL, rankMsg, rankText, 0xFFAA00);
        }
        // Update known rank to the current one
        PLAYER_RELIC_RANKS.put(rankKey, currentRank);
    }
}
