/*
 * Declares the debugger's settings as a NeoForge ModConfigSpec built once in a static initializer.
 * It holds four output switches (file, console, chat, broadcast) and seven tracking and audit
 * toggles, all booleans under one "general" section. Other classes read the static BooleanValue
 * fields when needed; the Curios listener, for example, checks several of them on each event.
 */
package com.velvidor.relicsdebugger.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class DebuggerConfig {
    /**
     * Assigned last in the static block, after every value is defined, so the built spec contains
     * all of them.
     */
    public static final ModConfigSpec SPEC;

    // General Settings
    public static final ModConfigSpec.BooleanValue LOG_TO_FILE;
    /**
     * Defaults to false, so by default nothing is printed to the main console.
     */
    public static final ModConfigSpec.BooleanValue LOG_TO_CONSOLE;
    public static final ModConfigSpec.BooleanValue SEND_TO_CHAT;
    /**
     * Only matters when SEND_TO_CHAT is true; the Curios listener checks it only inside that
     * branch.
     */
    public static final ModConfigSpec.BooleanValue BROADCAST_TO_ALL;

    // Toggled Categories
    public static final ModConfigSpec.BooleanValue TRACK_XP;
    public static final ModConfigSpec.BooleanValue TRACK_LEVELS;
    public static final ModConfigSpec.BooleanValue TRACK_POINTS;
    public static final ModConfigSpec.BooleanValue TRACK_MODES;
    public static final ModConfigSpec.BooleanValue TRACK_CURIOS;
    public static final ModConfigSpec.BooleanValue TRACK_MILESTONES;
    /**
     * The Curios listener runs this audit only after TRACK_CURIOS has passed, since it returns
     * earlier otherwise.
     */
    public static final ModConfigSpec.BooleanValue AUDIT_POINTS_DESYNC;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // Every key defined until the matching pop is stored under the "general" section.
        builder.comment("Relics Debugger Configuration").push("general");

        LOG_TO_FILE = builder
                .comment("Whether to write events to the dedicated log file (logs/relics_debugger.log) to avoid latest.log bloat.")
                .define("log_to_file", true);

        LOG_TO_CONSOLE = builder
                .comment("Whether to print debug messages into the main Minecraft server console and latest.log.")
                .define("log_to_console", false);

        SEND_TO_CHAT = builder
                .comment("Whether to send debug messages into Minecraft in-game chat.")
                .define("send_to_chat", true);

        BROADCAST_TO_ALL = builder
                .comment("If true, chat messages are broadcast to ALL players. If false, only sent to the relic holder.")
                .define("broadcast_to_all", false);

        TRACK_XP = builder
                .comment("Whether to monitor and announce individual relic experience gains.")
                .define("track_xp", true);

        TRACK_LEVELS = builder
                .comment("Whether to monitor and announce relic level-ups.")
                .define("track_levels", true);

        TRACK_POINTS = builder
                .comment("Whether to monitor and announce leveling points changes (invested or unspent).")
                .define("track_points", true);

        TRACK_MODES = builder
                .comment("Whether to monitor and announce ability/synergy mode switching.")
                .define("track_modes", true);

        TRACK_CURIOS = builder
                .comment("Whether to monitor when relics are equipped, unequipped, or swapped in Curios slots.")
                .define("track_curios", true);

        TRACK_MILESTONES = builder
                .comment("Whether to monitor and announce major milestones (Max Level, Rank Up, Flawless, Ability Unlock).")
                .define("track_milestones", true);

        AUDIT_POINTS_DESYNC = builder
                .comment("Whether to actively audit and warn when a relic suffers from a points/level mismatch (isPointsMismatch).")
                .define("audit_points_desync", true);

        // Closes the "general" section opened by push, so the push and pop stay balanced before
        // build is called.
        builder.pop();

        SPEC = builder.build();
    }
}
