/*
 * Registers the relicsdebugger chat command tree and its two aliases, then implements each
 * subcommand as a static handler. Read-only subcommands (status, gui, inspect, scan) are open to
 * every source, while the ones that change data need op level 2 and always act on the relic in the
 * caller's main hand. Each handler loads the stack's RelicData through RelicHelper, reads or
 * changes its LevelingData and AbilityData, and reports back with chat components through
 * sendSuccess or sendFailure. The state shared with the rest of the mod is the DebuggerConfig
 * flags, which toggle flips and status shows, and the static session counters on
 * RelicDebugEventHandler, which status prints and clearstats resets.
 */
package com.velvidor.relicsdebugger.command;

import com.velvidor.relicsdebugger.compat.CuriosCompat;
import com.velvidor.relicsdebugger.config.DebuggerConfig;
import com.velvidor.relicsdebugger.event.RelicDebugEventHandler;
import com.velvidor.relicsdebugger.util.RelicHelper;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import it.hurts.sskirillss.relics.api.relics.abilities.AbilityTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.stats.AbilityStatTemplate;
import it.hurts.sskirillss.relics.api.relics.data.AbilityData;
import it.hurts.sskirillss.relics.api.relics.data.AbilityStatData;
import it.hurts.sskirillss.relics.api.relics.data.LevelingData;
import it.hurts.sskirillss.relics.api.relics.data.RelicData;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Holds no instance state; every member is static, and register is the only entry point reachable
 * from outside. Every handler returns 1 when it has done its work and 0 when it reports a failure,
 * which Brigadier takes as the command result.
 */
public class RelicsDebuggerCommand {

    /**
     * Builds the whole tree once and adds it to the given dispatcher, then adds two alias literals
     * that point at it. The root must already be registered when the aliases are built, because
     * they find it by name through the dispatcher's root node.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Permission level 0 admits every source, so only the subcommands that carry their own
        // hasPermission(2) check are limited to operators. Running the bare command, or status,
        // shows the status screen, and a bare inspect falls back to the main hand. A curios
        // inspect needs one slot word. addxp takes either only the amount, or the amount followed
        // by both an ability and a source, because source is nested under ability. Scan with no
        // player argument uses the caller, whose lookup throws from inside the lambda when the
        // source is not a player.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("relicsdebugger")
                .requires(source -> source.hasPermission(0))
                .executes(ctx -> showStatus(ctx.getSource()))
                .then(Commands.literal("status")
                        .executes(ctx -> showStatus(ctx.getSource())))

                .then(Commands.literal("gui")
                        .executes(ctx -> openGui(ctx.getSource())))

                // Inspect subcommands
                .then(Commands.literal("inspect")
                        .executes(ctx -> inspectHand(ctx.getSource()))
                        .then(Commands.literal("hand")
                                .executes(ctx -> inspectHand(ctx.getSource())))
                        .then(Commands.literal("offhand")
                                .executes(ctx -> inspectOffhand(ctx.getSource())))
                        .then(Commands.literal("curios")
                                .then(Commands.argument("slot", StringArgumentType.word())
                                        .executes(ctx -> inspectCurio(ctx.getSource(), StringArgumentType.getString(ctx, "slot")))
                                )
                        )
                )

                // Scan player equipment
                .then(Commands.literal("scan")
                        .executes(ctx -> scanPlayer(ctx.getSource(), ctx.getSource().getPlayerOrException()))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> scanPlayer(ctx.getSource(), EntityArgument.getPlayer(ctx, "player")))
                        )
                )

                // Clear stats (Op level 2)
                .then(Commands.literal("clearstats")
                        .requires(source -> source.hasPermission(2))
                        .executes(ctx -> clearStats(ctx.getSource()))
                )

                // setlevel (Op level 2)
                .then(Commands.literal("setlevel")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("level", IntegerArgumentType.integer(0))
                                .executes(ctx -> setLevel(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "level")))
                        )
                )

                // addlevel (Op level 2)
                .then(Commands.literal("addlevel")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("delta", IntegerArgumentType.integer())
                                .executes(ctx -> addLevel(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "delta")))
                        )
                )

                // setrank (Op level 2)
                .then(Commands.literal("setrank")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("rank", IntegerArgumentType.integer(0))
                                .executes(ctx -> setRank(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "rank")))
                        )
                )

                // addxp (Op level 2)
                .then(Commands.literal("addxp")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0.1))
                                .executes(ctx -> addXp(ctx.getSource(), DoubleArgumentType.getDouble(ctx, "amount"), "custom", "command"))
                                .then(Commands.argument("ability", StringArgumentType.word())
                                        .then(Commands.argument("source", StringArgumentType.word())
                                                .executes(ctx -> addXp(
                                                        ctx.getSource(),
                                                        DoubleArgumentType.getDouble(ctx, "amount"),
                                                        StringArgumentType.getString(ctx, "ability"),
                                                        StringArgumentType.getString(ctx, "source")
                                                ))
                                        )
                                )
                        )
                )

                // setpoints (Op level 2)
                .then(Commands.literal("setpoints")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("points", IntegerArgumentType.integer(0))
                                .executes(ctx -> setPoints(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "points")))
                        )
                )

                // cyclemode (Op level 2)
                .then(Commands.literal("cyclemode")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("ability", StringArgumentType.word())
                                .executes(ctx -> cycleMode(ctx.getSource(), StringArgumentType.getString(ctx, "ability")))
                        )
                )

                // reset (Op level 2)
                .then(Commands.literal("reset")
                        .requires(source -> source.hasPermission(2))
                        .executes(ctx -> resetRelic(ctx.getSource()))
                )

                // toggle (Op level 2)
                .then(Commands.literal("toggle")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("option", StringArgumentType.word())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                                        List.of("chat", "broadcast", "log", "xp", "levels", "points", "modes", "curios", "milestones", "desync", "all"),
                                        builder
                                ))
                                .executes(ctx -> toggleOption(ctx.getSource(), StringArgumentType.getString(ctx, "option")))
                        )
                );

        // Must come before the alias registrations below, which resolve this node with
        // getChild("relicsdebugger").
        dispatcher.register(root);

        // Register aliases
        dispatcher.register(Commands.literal("relicdebug")
                .requires(source -> source.hasPermission(0))
                .executes(ctx -> showStatus(ctx.getSource()))
                .redirect(dispatcher.getRoot().getChild("relicsdebugger")));

        // Like the alias above, a bare rdebug runs showStatus itself, while any words after it are
        // forwarded through the redirect to the root's children. The op level 2 checks on those
        // subcommands therefore still apply when they are reached through an alias.
        dispatcher.register(Commands.literal("rdebug")
                .requires(source -> source.hasPermission(0))
                .executes(ctx -> showStatus(ctx.getSource()))
                .redirect(dispatcher.getRoot().getChild("relicsdebugger")));
    }

    /**
     * Sends no packet and opens nothing; it only tells a player which key opens the inspector. A
     * source that is not a server player, such as the console, gets a result of 0 and no message.
     */
    private static int openGui(CommandSourceStack source) {
        if (source.getEntity() instanceof ServerPlayer) {
            MutableComponent msg = Component.literal("[Relics Debugger] ")
                    .withStyle(ChatFormatting.DARK_PURPLE)
                    .append(Component.literal("Press ").withStyle(ChatFormatting.WHITE))
                    .append(Component.literal("[K]").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                    .append(Component.literal(" to open the 3D Relic Inspector GUI.").withStyle(ChatFormatting.WHITE));
            // The false flag keeps the reply to the caller instead of also echoing it to
            // operators.
            source.sendSuccess(() -> msg, false);
            return 1;
        }
        return 0;
    }

    /**
     * Any exception is turned into a failure message, including the one getPlayerOrException
     * throws when a non-player runs the command, so nothing escapes to Brigadier.
     */
    private static int inspectHand(CommandSourceStack source) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            ItemStack stack = player.getMainHandItem();
            return printRelicInspection(source, player, stack, "Main Hand");
        } catch (Exception e) {
            source.sendFailure(Component.literal("Failed to inspect: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Same flow as inspectHand, but it reads the offhand stack and labels the report "Offhand".
     */
    private static int inspectOffhand(CommandSourceStack source) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            ItemStack stack = player.getOffhandItem();
            return printRelicInspection(source, player, stack, "Offhand");
        } catch (Exception e) {
            source.sendFailure(Component.literal("Failed to inspect: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Searches only the equipped relics that CuriosCompat reports and prints the first slot that
     * matches the query. Everything else in the method is a failure path that returns 0.
     */
    private static int inspectCurio(CommandSourceStack source, String slotQuery) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            // Checked after the player lookup, so a console caller gets the player error rather
            // than this one.
            if (!CuriosCompat.isLoaded()) {
                source.sendFailure(Component.literal("Curios API is not loaded in this environment."));
                return 0;
            }

            List<CuriosCompat.CurioRelicSlot> relics = CuriosCompat.findEquippedRelics(player);
            for (CuriosCompat.CurioRelicSlot s : relics) {
                // Matches either the bare slot identifier or "identifier:index", ignoring case.
                // For example, "ring" matches the first ring entry in the list, while "RING:1"
                // matches only the entry whose index is 1.
                if (s.identifier().equalsIgnoreCase(slotQuery) ||
                    (s.identifier() + ":" + s.index()).equalsIgnoreCase(slotQuery)) {
                    return printRelicInspection(source, player, s.stack(), "Curio Slot (" + s.identifier() + ":" + s.index() + ")");
                }
            }
            // Reached when the list is empty or no entry matches, so an empty slot and a mistyped
            // name give the same message.
            source.sendFailure(Component.literal("No relic found in Curio slot matching '" + slotQuery + "'."));
            return 0;
        } catch (Exception e) {
            source.sendFailure(Component.literal("Failed to inspect: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Prints a full diagnostic of one stack: summary lines first, then one line per ability
     * followed by one line per stat of that ability. The player is passed to getRelicData along
     * with the stack, and locationLabel is only used in text.
     */
    private static int printRelicInspection(CommandSourceStack source, Player player, ItemStack stack, String locationLabel) {
        // An empty hand also lands here; the message still prints that stack's hover name.
        if (!RelicHelper.isRelic(stack)) {
            source.sendFailure(Component.literal("Item at " + locationLabel + " is not a valid relic: " + stack.getHoverName().getString()));
            return 0;
        }

        // A stack can pass isRelic and still yield no data, so both checks are needed before any
        // getter is called.
        RelicData data = RelicHelper.getRelicData(stack, player);
        if (data == null) {
            source.sendFailure(Component.literal("Could not load RelicData for " + stack.getHoverName().getString()));
            return 0;
        }

        LevelingData leveling = data.getLevelingData();
        int curLvl = leveling.getLevel();
        int maxLvl = data.calculateMaxLevel();
        // Stored ranks are shown one-based, and the template's max rank is shifted the same way. A
        // stored rank of 0 with a max of 4 prints as "1 / 5".
        int rank = leveling.getRank() + 1;
        int maxRank = data.getTemplate().getLeveling().getMaxRank() + 1;
        double xp = leveling.getExperience();
        // This is the cost of the single step from the current level to the next, so the XP line
        // shows progress within the current level.
        double xpCost = leveling.getTotalExperienceBetweenLevels(curLvl, curLvl + 1);
        int points = leveling.getPoints();
        int quality = data.calculateQuality();
        // Computed once up front and reused in the branch below.
        boolean desync = RelicHelper.isPointsMismatch(data);

        // Each line is sent through a supplier lambda, so every local it captures has to be
        // effectively final. That is why the values are read into locals before sending starts.
        source.sendSuccess(() -> RelicHelper.formatHeader("Relic Diagnostic: " + stack.getHoverName().getString()), false);
        source.sendSuccess(() -> RelicHelper.formatLine("Location", locationLabel, ChatFormatting.YELLOW), false);
        source.sendSuccess(() -> RelicHelper.formatLine("Registry ID", RelicHelper.getItemId(stack).toString(), ChatFormatting.WHITE), false);

        source.sendSuccess(() -> RelicHelper.formatLine("Level", String.format("%d / %d", curLvl, maxLvl), ChatFormatting.GOLD), false);
        source.sendSuccess(() -> RelicHelper.formatLine("Rank", String.format("%d / %d", rank, maxRank), ChatFormatting.LIGHT_PURPLE), false);
        // The percent guard avoids dividing by zero. With 45 XP against a cost of 150 it prints
        // "45.0 / 150.0 (30%)", and a cost of 0 prints 100%. Locale.US keeps the decimal separator
        // a dot.
        source.sendSuccess(() -> RelicHelper.formatLine("XP", String.format(Locale.US, "%.1f / %.1f (%.0f%%)", xp, xpCost, xpCost > 0 ? (xp / xpCost) * 100.0 : 100.0), ChatFormatting.GREEN), false);
        source.sendSuccess(() -> RelicHelper.formatLine("Unspent Points", String.valueOf(points), ChatFormatting.AQUA), false);
        if (desync) {
            source.sendSuccess(() -> Component.literal("[!] INTEGRITY: POINTS MISMATCH DETECTED! (Points + Invested != Level)")
                    .withStyle(ChatFormatting.RED, ChatFormatting.BOLD), false);
        } else {
            source.sendSuccess(() -> Component.literal("[OK] INTEGRITY: Points & Level synchronized.").withStyle(ChatFormatting.GREEN), false);
        }

        // The flawless marker is appended only when isFlawless is true; otherwise the format ends
        // with an empty string.
        source.sendSuccess(() -> RelicHelper.formatLine("Quality", String.format("%d / 10 %s", quality, data.isFlawless() ? "[★ FLAWLESS]" : ""), ChatFormatting.GOLD), false);

        // The Curio Slots line is skipped when the list is empty.
        List<String> curioSlots = CuriosCompat.getCompatibleSlots(stack);
        if (!curioSlots.isEmpty()) {
            source.sendSuccess(() -> RelicHelper.formatLine("Curio Slots", String.join(", ", curioSlots), ChatFormatting.DARK_AQUA), false);
        }

        source.sendSuccess(() -> Component.literal("--- Abilities ---").withStyle(ChatFormatting.DARK_PURPLE), false);

        // Walks the abilities declared by the template, not the stored ability data, so an ability
        // with no stored data is still listed, as locked at level 0.
        for (AbilityTemplate tmpl : data.getTemplate().getAbilities().getAbilities().values()) {
            AbilityData ab = data.getAbilitiesData().getAbilityData(tmpl.getId());
            boolean unlocked = ab != null && ab.isUnlocked();
            int lvl = ab != null ? ab.getLevel() : 0;
            // ab may be null here and is handed to the RelicHelper calls as it is; the mode suffix
            // is empty when hasModes is false.
            boolean hasModes = RelicHelper.hasModes(ab);
            String modeStr = hasModes ? ", Mode: " + RelicHelper.getSafeMode(ab) : "";
            boolean levelable = RelicHelper.isLevelable(tmpl, ab);
            int maxAbLvl = RelicHelper.getMaxLevel(tmpl, ab);

            // Picks one of three forms. A levelable ability at level 2 with max 5 gives "Lvl 2/5",
            // a levelable one with max 0 gives "Lvl 2", and anything not levelable gives
            // "Non-levelable".
            String lvlStr = levelable ? (maxAbLvl > 0 ? String.format("Lvl %d/%d", lvl, maxAbLvl) : String.format("Lvl %d", lvl)) : "Non-levelable";

            MutableComponent abLine = Component.literal(" • ")
                    .append(Component.literal(unlocked ? "[UNLOCKED] " : "[LOCKED] ").withStyle(unlocked ? ChatFormatting.GREEN : ChatFormatting.RED))
                    .append(Component.literal(tmpl.getId()).withStyle(ChatFormatting.GOLD))
                    .append(Component.literal(String.format(" (%s%s)", lvlStr, modeStr)).withStyle(ChatFormatting.GRAY));

            // abLine is assigned once, so the lambda can capture it directly.
            source.sendSuccess(() -> abLine, false);

            // Print stats quality breakdown for this ability
            for (Map.Entry<String, AbilityStatTemplate> entry : tmpl.getStats().entrySet()) {
                // Defaults stay at 0 when there is no ability data or no stored data for this stat
                // key, so every stat in the template still gets a line.
                double val = 0;
                int q = 0;
                if (ab != null) {
                    // Any Throwable raised while reading one stat is swallowed and leaves that
                    // stat at the defaults, so the rest of the listing still prints.
                    try {
                        AbilityStatData sd = ab.getStatData(entry.getKey());
                        if (sd != null) {
                            val = sd.getValue();
                            q = sd.getQuality();
                        }
                    } catch (Throwable ignored) {}
                }
                // val and q are reassigned above, so they cannot be captured; these effectively
                // final copies are captured instead.
                double finalVal = val;
                int finalQ = q;
                source.sendSuccess(() -> Component.literal(String.format(Locale.US, "    ▸ %s: %.2f (Q: %d/10)", entry.getKey(), finalVal, finalQ))
                        .withStyle(ChatFormatting.DARK_GRAY), false);
            }
        }
        // Returns 1 once the header is sent, however many abilities or stats were listed.
        return 1;
    }

    /**
     * Lists every relic on the target in a fixed order (main hand, offhand, then Curios slots)
     * with one summary line each, and ends with a count. It has no permission check of its own
     * beyond the root's level 0, so any source can scan any player.
     */
    private static int scanPlayer(CommandSourceStack source, ServerPlayer targetPlayer) {
        source.sendSuccess(() -> RelicHelper.formatHeader("Relic Equipment Scan: " + targetPlayer.getName().getString()), false);
        int count = 0;

        // Scan Main Hand
        ItemStack mainHand = targetPlayer.getMainHandItem();
        // Hand stacks are filtered with isRelic, while Curios entries below come from
        // findEquippedRelics and are not checked again.
        if (RelicHelper.isRelic(mainHand)) {
            count++;
            printScanEntry(source, targetPlayer, mainHand, "Main Hand");
        }

        // Scan Offhand
        ItemStack offHand = targetPlayer.getOffhandItem();
        if (RelicHelper.isRelic(offHand)) {
            count++;
            printScanEntry(source, targetPlayer, offHand, "Offhand");
        }

        // Scan Curios
        if (CuriosCompat.isLoaded()) {
            // Curios slots are scanned only when the Curios API is loaded; without it the scan
            // covers just the two hands.
            List<CuriosCompat.CurioRelicSlot> curios = CuriosCompat.findEquippedRelics(targetPlayer);
            for (CuriosCompat.CurioRelicSlot s : curios) {
                // The count goes up before printScanEntry runs. A slot whose RelicData fails to
                // load still counts toward the total, but it prints no line.
                count++;
                printScanEntry(source, targetPlayer, s.stack(), "Curio " + s.identifier() + ":" + s.index());
            }
        }

        // With one relic in the main hand and two in Curios slots, the closing line reads "Total
        // Relics Found: 3".
        if (count == 0) {
            source.sendSuccess(() -> Component.literal("No relics found equipped on player.").withStyle(ChatFormatting.GRAY), false);
        } else {
            int finalCount = count;
            source.sendSuccess(() -> Component.literal("Total Relics Found: " + finalCount).withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC), false);
        }

        // Returns 1 even when nothing was found, since an empty scan is still a completed report.
        return 1;
    }

    /**
     * Prints a single line per relic: slot, name, level against max, and rank shown one-based. A
     * tag at the end reflects the points check.
     */
    private static void printScanEntry(CommandSourceStack source, Player player, ItemStack stack, String slotName) {
        RelicData data = RelicHelper.getRelicData(stack, player);
        // Returns without output when no data loads, leaving the caller's count unchanged.
        if (data == null) return;

        LevelingData leveling = data.getLevelingData();
        boolean desync = RelicHelper.isPointsMismatch(data);

        MutableComponent line = Component.literal("• [" + slotName + "] ").withStyle(ChatFormatting.AQUA)
                .append(Component.literal(stack.getHoverName().getString()).withStyle(ChatFormatting.GOLD))
                .append(Component.literal(String.format(" - Lvl %d/%d (Rank %d)", leveling.getLevel(), data.calculateMaxLevel(), leveling.getRank() + 1)).withStyle(ChatFormatting.WHITE));

        if (desync) {
            line.append(Component.literal(" [MISMATCH]").withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
        } else {
            line.append(Component.literal(" [OK]").withStyle(ChatFormatting.GREEN));
        }

        // line is assigned once and only appended to afterwards, so the lambda can capture it.
        source.sendSuccess(() -> line, false);
    }

    /**
     * Sets the stored level of the main-hand relic directly. Points and XP are left as they are,
     * so the inspect integrity line compares the new level against the old points. The argument
     * parser already rejects negative levels.
     */
    private static int setLevel(CommandSourceStack source, int level) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            ItemStack stack = player.getMainHandItem();
            if (!RelicHelper.isRelic(stack)) {
                source.sendFailure(Component.literal("Main hand item is not a relic."));
                return 0;
            }
            RelicData data = RelicHelper.getRelicData(stack, player);
            // A relic whose data fails to load returns 0 with no message; the same pattern appears
            // in every mutating handler below.
            if (data == null) return 0;

            data.getLevelingData().setLevel(level);
            // The true flag echoes the change to operators as well as to the caller, unlike the
            // read-only reports.
            source.sendSuccess(() -> Component.literal(String.format("[Relics Debugger] Set %s level to %d.", stack.getHoverName().getString(), level))
                    .withStyle(ChatFormatting.GREEN), true);
            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }

    /**
     * The delta parser has no bounds, so a negative value lowers the level through the same
     * addLevel call.
     */
    private static int addLevel(CommandSourceStack source, int delta) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            ItemStack stack = player.getMainHandItem();
            if (!RelicHelper.isRelic(stack)) {
                source.sendFailure(Component.literal("Main hand item is not a relic."));
                return 0;
            }
            RelicData data = RelicHelper.getRelicData(stack, player);
            if (data == null) return 0;

            data.getLevelingData().addLevel(delta);
            // Reads the level after addLevel runs, so the reply shows the resulting level rather
            // than the requested change.
            source.sendSuccess(() -> Component.literal(String.format("[Relics Debugger] Added %d levels to %s. Current level: %d", delta, stack.getHoverName().getString(), data.getLevelingData().getLevel()))
                    .withStyle(ChatFormatting.GREEN), true);
            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }

    /**
     * Takes the stored, zero-based rank, which inspect and scan show plus one. Running setrank 0
     * therefore shows as "Rank 1".
     */
    private static int setRank(CommandSourceStack source, int rank) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            ItemStack stack = player.getMainHandItem();
            if (!RelicHelper.isRelic(stack)) {
                source.sendFailure(Component.literal("Main hand item is not a relic."));
                return 0;
            }
            RelicData data = RelicHelper.getRelicData(stack, player);
            if (data == null) return 0;

            data.getLevelingData().setRank(rank);
            source.sendSuccess(() -> Component.literal(String.format("[Relics Debugger] Set %s rank to %d.", stack.getHoverName().getString(), rank))
                    .withStyle(ChatFormatting.LIGHT_PURPLE), true);
            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }

    /**
     * With only an amount, the ability "custom" and the source "command" are passed on. The parser
     * rejects amounts below 0.1.
     */
    private static int addXp(CommandSourceStack source, double amount, String ability, String expSource) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            ItemStack stack = player.getMainHandItem();
            if (!RelicHelper.isRelic(stack)) {
                source.sendFailure(Component.literal("Main hand item is not a relic."));
                return 0;
            }
            RelicData data = RelicHelper.getRelicData(stack, player);
            if (data == null) return 0;

            // The arguments go to addExperience in the order ability, source, amount, which
            // differs from the order of this method's own parameters.
            data.getLevelingData().addExperience(ability, expSource, amount);
            source.sendSuccess(() -> Component.literal(String.format(Locale.US, "[Relics Debugger] Added +%.1f XP to %s (ability: %s, source: %s).", amount, stack.getHoverName().getString(), ability, expSource))
                    .withStyle(ChatFormatting.GREEN), true);
            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }

    /**
     * Overwrites the unspent points only. Inspect's integrity line will flag a mismatch if the new
     * value does not fit the level.
     */
    private static int setPoints(CommandSourceStack source, int points) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            ItemStack stack = player.getMainHandItem();
            if (!RelicHelper.isRelic(stack)) {
                source.sendFailure(Component.literal("Main hand item is not a relic."));
                return 0;
            }
            RelicData data = RelicHelper.getRelicData(stack, player);
            if (data == null) return 0;

            data.getLevelingData().setPoints(points);
            source.sendSuccess(() -> Component.literal(String.format("[Relics Debugger] Set %s points to %d.", stack.getHoverName().getString(), points))
                    .withStyle(ChatFormatting.AQUA), true);
            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }

    /**
     * Cycles the named ability's mode by one step and reports the mode before and after. The
     * ability id is passed to getAbilityData exactly as typed.
     */
    private static int cycleMode(CommandSourceStack source, String abilityId) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            ItemStack stack = player.getMainHandItem();
            if (!RelicHelper.isRelic(stack)) {
                source.sendFailure(Component.literal("Main hand item is not a relic."));
                return 0;
            }
            RelicData data = RelicHelper.getRelicData(stack, player);
            if (data == null) return 0;

            AbilityData ab = data.getAbilitiesData().getAbilityData(abilityId);
            if (ab == null) {
                source.sendFailure(Component.literal("Ability '" + abilityId + "' not found on " + stack.getHoverName().getString()));
                return 0;
            }

            // Rejected before cycling, so cycleMode is only called on abilities that have modes.
            if (!RelicHelper.hasModes(ab)) {
                source.sendFailure(Component.literal("Ability '" + abilityId + "' does not have alternate modes."));
                return 0;
            }

            // Read before and after the call so the reply can show the transition, for example "A
            // → B".
            String oldMode = RelicHelper.getSafeMode(ab);
            ab.cycleMode(player);
            String newMode = RelicHelper.getSafeMode(ab);

            source.sendSuccess(() -> Component.literal(String.format("[Relics Debugger] Cycled mode of '%s': %s → %s", abilityId, oldMode, newMode))
                    .withStyle(ChatFormatting.AQUA), true);
            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }

    /**
     * Zeroes level, experience, points and rank, then sets each template ability's level to 0.
     * Ability unlock state and stat values are not touched.
     */
    private static int resetRelic(CommandSourceStack source) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            ItemStack stack = player.getMainHandItem();
            if (!RelicHelper.isRelic(stack)) {
                source.sendFailure(Component.literal("Main hand item is not a relic."));
                return 0;
            }
            RelicData data = RelicHelper.getRelicData(stack, player);
            if (data == null) return 0;

            LevelingData leveling = data.getLevelingData();
            // All four fields are set to 0 here, so the points check compares 0 against 0 after
            // the reset.
            leveling.setLevel(0);
            leveling.setExperience(0.0);
            leveling.setPoints(0);
            leveling.setRank(0);

            // Uses the template's ability list, like the inspect listing; abilities with no stored
            // data are skipped.
            for (AbilityTemplate tmpl : data.getTemplate().getAbilities().getAbilities().values()) {
                AbilityData ab = data.getAbilitiesData().getAbilityData(tmpl.getId());
                if (ab != null) {
                    ab.setLevel(0);
                }
            }

            source.sendSuccess(() -> Component.literal(String.format("[Relics Debugger] Reset all leveling and ability data for %s.", stack.getHoverName().getString()))
                    .withStyle(ChatFormatting.YELLOW), true);
            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }

    /**
     * Prints one ON/OFF line for each of the ten config flags, then the session counters kept as
     * static fields on RelicDebugEventHandler. Nothing is changed.
     */
    private static int showStatus(CommandSourceStack source) {
        MutableComponent header = Component.literal("=== Relics Debugger Status ===")
                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD);
        source.sendSuccess(() -> header, false);

        sendStatusLine(source, "Chat Output (send_to_chat)", DebuggerConfig.SEND_TO_CHAT.get());
        sendStatusLine(source, "Broadcast to All (broadcast_to_all)", DebuggerConfig.BROADCAST_TO_ALL.get());
        sendStatusLine(source, "Console/File Logging (log_to_console)", DebuggerConfig.LOG_TO_CONSOLE.get());
        sendStatusLine(source, "XP Tracking (track_xp)", DebuggerConfig.TRACK_XP.get());
        sendStatusLine(source, "Level Tracking (track_levels)", DebuggerConfig.TRACK_LEVELS.get());
        sendStatusLine(source, "Points Tracking (track_points)", DebuggerConfig.TRACK_POINTS.get());
        sendStatusLine(source, "Mode Switching Tracking (track_modes)", DebuggerConfig.TRACK_MODES.get());
        sendStatusLine(source, "Curios Tracking (track_curios)", DebuggerConfig.TRACK_CURIOS.get());
        sendStatusLine(source, "Milestone Tracking (track_milestones)", DebuggerConfig.TRACK_MILESTONES.get());
        sendStatusLine(source, "Points Desync Audit (audit_points_desync)", DebuggerConfig.AUDIT_POINTS_DESYNC.get());

        // The counters are read directly from the static fields at the moment the command runs, so
        // clearstats sets them back to their starting values.
        MutableComponent stats = Component.literal(String.format(
                "Session Stats: %d XP events (%.1f XP), %d level-ups, %d point events",
                RelicDebugEventHandler.totalXpEvents,
                RelicDebugEventHandler.totalXpGained,
                RelicDebugEventHandler.totalLevelUps,
                RelicDebugEventHandler.totalPointEvents
        )).withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);
        source.sendSuccess(() -> stats, false);

        return 1;
    }

    /**
     * Green [ON] or red [OFF] after the label, sent only to the caller.
     */
    private static void sendStatusLine(CommandSourceStack source, String label, boolean enabled) {
        MutableComponent line = Component.literal("• " + label + ": ")
                .withStyle(ChatFormatting.WHITE)
                .append(Component.literal(enabled ? "[ON]" : "[OFF]")
                        .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED));
        source.sendSuccess(() -> line, false);
    }

    /**
     * Each named option flips one config flag and announces its new value. The option is
     * lowercased first, so "XP" and "xp" select the same case.
     */
    private static int toggleOption(CommandSourceStack source, String option) {
        String opt = option.toLowerCase();
        switch (opt) {
            case "chat":
                boolean newChat = !DebuggerConfig.SEND_TO_CHAT.get();
                DebuggerConfig.SEND_TO_CHAT.set(newChat);
                notifyToggle(source, "Chat Output", newChat);
                break;
            case "broadcast":
                boolean newBC = !DebuggerConfig.BROADCAST_TO_ALL.get();
                DebuggerConfig.BROADCAST_TO_ALL.set(newBC);
                notifyToggle(source, "Broadcast to All", newBC);
                break;
            case "log":
                boolean newLog = !DebuggerConfig.LOG_TO_CONSOLE.get();
                DebuggerConfig.LOG_TO_CONSOLE.set(newLog);
                notifyToggle(source, "Console Logging", newLog);
                break;
            case "xp":
                boolean newXp = !DebuggerConfig.TRACK_XP.get();
                DebuggerConfig.TRACK_XP.set(newXp);
                notifyToggle(source, "XP Tracking", newXp);
                break;
            case "levels":
                boolean newLvl = !DebuggerConfig.TRACK_LEVELS.get();
                DebuggerConfig.TRACK_LEVELS.set(newLvl);
                notifyToggle(source, "Level Tracking", newLvl);
                break;
            case "points":
                boolean newPts = !DebuggerConfig.TRACK_POINTS.get();
                DebuggerConfig.TRACK_POINTS.set(newPts);
                notifyToggle(source, "Points Tracking", newPts);
                break;
            case "modes":
                boolean newModes = !DebuggerConfig.TRACK_MODES.get();
                DebuggerConfig.TRACK_MODES.set(newModes);
                notifyToggle(source, "Mode Switch Tracking", newModes);
                break;
            case "curios":
                boolean newCurios = !DebuggerConfig.TRACK_CURIOS.get();
                DebuggerConfig.TRACK_CURIOS.set(newCurios);
                notifyToggle(source, "Curios Tracking", newCurios);
                break;
            case "milestones":
                boolean newMil = !DebuggerConfig.TRACK_MILESTONES.get();
                DebuggerConfig.TRACK_MILESTONES.set(newMil);
                notifyToggle(source, "Milestone Tracking", newMil);
                break;
            case "desync":
                boolean newDesync = !DebuggerConfig.AUDIT_POINTS_DESYNC.get();
                DebuggerConfig.AUDIT_POINTS_DESYNC.set(newDesync);
                notifyToggle(source, "Points Desync Audit", newDesync);
                break;
            case "all":
                // Only chat, console logging and XP tracking are checked. If any of them is on,
                // the target is false. For example, with chat off, log off and xp on, the target
                // is false and every flag listed below is turned off.
                boolean anyOn = DebuggerConfig.SEND_TO_CHAT.get() || DebuggerConfig.LOG_TO_CONSOLE.get() || DebuggerConfig.TRACK_XP.get();
                boolean target = !anyOn;
                // broadcast_to_all is not in this list, so "all" leaves it as it was.
                DebuggerConfig.SEND_TO_CHAT.set(target);
                DebuggerConfig.LOG_TO_CONSOLE.set(target);
                DebuggerConfig.TRACK_XP.set(target);
                DebuggerConfig.TRACK_LEVELS.set(target);
                DebuggerConfig.TRACK_POINTS.set(target);
                DebuggerConfig.TRACK_MODES.set(target);
                DebuggerConfig.TRACK_CURIOS.set(target);
                DebuggerConfig.TRACK_MILESTONES.set(target);
                DebuggerConfig.AUDIT_POINTS_DESYNC.set(target);
                notifyToggle(source, "All Debugging Features", target);
                break;
            default:
                // The suggestion list in register holds the same names as these cases, so a
                // suggested option never lands here.
                source.sendFailure(Component.literal("Unknown option '" + option + "'. Available: chat, broadcast, log, xp, levels, points, modes, curios, milestones, desync, all").withStyle(ChatFormatting.RED));
                return 0;
        }
        // Reached after every successful toggle, including "all".
        return 1;
    }

    /**
     * Calls resetStats on the event handler and announces the reset, also echoing it to operators.
     */
    private static int clearStats(CommandSourceStack source) {
        RelicDebugEventHandler.resetStats();
        MutableComponent msg = Component.literal("[Relics Debugger] ")
                .withStyle(ChatFormatting.DARK_PURPLE)
                .append(Component.literal("Session stats have been reset to 0.").withStyle(ChatFormatting.GREEN));
        source.sendSuccess(() -> msg, true);
        return 1;
    }

    /**
     * Sends with the true flag, so operators see every toggle as well as the caller.
     */
    private static void notifyToggle(CommandSourceStack source, String feature, boolean state) {
        MutableComponent msg = Component.literal("[Relics Debugger] ")
                .withStyle(ChatFormatting.DARK_PURPLE)
                .append(Component.literal(feature + " is now ").withStyle(ChatFormatting.WHITE))
                .append(Component.literal(state ? "ENABLED" : "DISABLED")
                        .withStyle(state ? ChatFormatting.GREEN : ChatFormatting.RED));
        source.sendSuccess(() -> msg, true);
    }
}
