/*
 * Runs the /relicsdebugger command tree (status, gui, inspect, scan, clearstats, the edit
 * subcommands, cyclemode, reset and toggle) through the test host. Each test sends a command as
 * the player Dev with chat(...), compares the returned lines, and reads state back from the relic
 * data of the held item or of the ring curio. The tests assume a default world: Dev holds an
 * Arcane Amulet at level 0 and rank 0, and an Ember Ring sits in ring slot 0. Config toggles and
 * the public static session counters on RelicDebugEventHandler are shared global state that some
 * tests set directly.
 */
package com.velvidor.relicsdebugger.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvidor.relicsdebugger.ModTestBase;
import com.velvidor.relicsdebugger.config.DebuggerConfig;
import com.velvidor.relicsdebugger.event.RelicDebugEventHandler;
import com.velvidor.relicsdebugger.example.ExampleHost;

import it.hurts.sskirillss.relics.api.relics.data.AbilityData;
import it.hurts.sskirillss.relics.api.relics.data.LevelingData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.ModConfigSpec.BooleanValue;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

class RelicsDebuggerCommandTest extends ModTestBase {
    /**
     * The trailing space lets a subcommand be appended directly.
     */
    private static final String RD = "/relicsdebugger ";
    /**
     * Success and info replies start with this prefix, while the refusals checked here do not, so
     * anyModLine can tell whether a command took effect.
     */
    private static final String MOD = "[Relics Debugger] ";
    /**
     * Every subcommand that edits the held relic, reused by the non-relic refusal test and the
     * permission test.
     */
    private static final List<String> EDITS = List.of("setlevel 5", "addlevel 1", "setrank 1", "addxp 10",
            "addxp 10 blink combat", "setpoints 4", "cyclemode blink", "reset");

    /**
     * The order matches the status lines and the option table in the toggle test, so index i means
     * the same option in all three.
     */
    private static List<BooleanValue> toggles() {
        return List.of(DebuggerConfig.SEND_TO_CHAT, DebuggerConfig.BROADCAST_TO_ALL, DebuggerConfig.LOG_TO_CONSOLE,
                DebuggerConfig.TRACK_XP, DebuggerConfig.TRACK_LEVELS, DebuggerConfig.TRACK_POINTS, DebuggerConfig.TRACK_MODES,
                DebuggerConfig.TRACK_CURIOS, DebuggerConfig.TRACK_MILESTONES, DebuggerConfig.AUDIT_POINTS_DESYNC);
    }

    /**
     * Snapshots the current values in toggles() order so tests can compare the state before and
     * after a command.
     */
    private static List<Boolean> toggleStates() {
        return toggles().stream().map(BooleanValue::get).toList();
    }

    /**
     * Looks the data up again on every call, so it always reflects whatever stack is in the main
     * hand at that moment.
     */
    private LevelingData held() {
        return data(player.getMainHandItem(), player).getLevelingData();
    }

    /**
     * The order is level, rank, points, experience. Experience is a double, so expected lists must
     * use 0.0, because Integer 0 does not equal Double 0.0 in List.equals.
     */
    private List<Number> heldLevelRankPointsXp() {
        return List.of(held().getLevel(), held().getRank(), held().getPoints(), held().getExperience());
    }

    private AbilityData ability(String id) {
        return data(player.getMainHandItem(), player).getAbilitiesData().getAbilityData(id);
    }

    /**
     * The Ember Ring in ring slot 0. orElseThrow fails the test if the curios inventory or that
     * slot is missing.
     */
    private ItemStack ring() {
        return CuriosApi.getCuriosInventory(player).orElseThrow().findCurio("ring", 0).orElseThrow().stack();
    }

    private static boolean anyModLine(List<String> lines) {
        return lines.stream().anyMatch(l -> l.startsWith(MOD));
    }

    @Test
    void statusWithOrWithoutSubcommandShowsEveryToggleAndSessionStats() {
        // Odd indices go ON, giving chat OFF, broadcast ON, log OFF and so on, which matches the
        // alternating expected lines below.
        for (int i = 0; i < 10; i++) toggles().get(i).set(i % 2 == 1);
        // The counters are assigned directly so the stats line has fixed numbers: 3 events, 12.5
        // XP, 2 level-ups and 4 point events.
        RelicDebugEventHandler.totalXpEvents = 3;
        RelicDebugEventHandler.totalXpGained = 12.5;
        RelicDebugEventHandler.totalLevelUps = 2;
        RelicDebugEventHandler.totalPointEvents = 4;
        List<String> expected = List.of("=== Relics Debugger Status ===",
                "• Chat Output (send_to_chat): [OFF]",
                "• Broadcast to All (broadcast_to_all): [ON]",
                "• Console/File Logging (log_to_console): [OFF]",
                "• XP Tracking (track_xp): [ON]",
                "• Level Tracking (track_levels): [OFF]",
                "• Points Tracking (track_points): [ON]",
                "• Mode Switching Tracking (track_modes): [OFF]",
                "• Curios Tracking (track_curios): [ON]",
                "• Milestone Tracking (track_milestones): [OFF]",
                "• Points Desync Audit (audit_points_desync): [ON]",
                "Session Stats: 3 XP events (12.5 XP), 2 level-ups, 4 point events");
        // The bare command and the status subcommand must print identical output.
        assertEquals(expected, chat("/relicsdebugger"));
        assertEquals(expected, chat(RD + "status"));
    }

    @Test
    void guiTellsPlayerToPressKButConsoleGetsNothingAndZero() throws Exception {
        assertEquals(List.of(MOD + "Press [K] to open the 3D Relic Inspector GUI."), chat(RD + "gui"));
        // A console source with no entity and permission level 4 gets a return value of 0 and no
        // console output.
        assertEquals(0, HOST.dispatcher.execute("relicsdebugger gui", new CommandSourceStack(HOST.server, null, 4)));
        assertTrue(HOST.server.console.isEmpty());
    }

    @Test
    void inspectHandPrintsFullDiagnostic() {
        // Level 3 with 2 unspent points plus shield level 1 invested gives 2 + 1 = 3, so the
        // integrity line reports OK. Rank 1 is shown as "2 / 5" because ranks display one-based.
        // The XP line reads 30 / 250, which is 12%.
        held().setLevel(3);
        held().setRank(1);
        held().setPoints(2);
        held().setExperience(30);
        AbilityData shield = ability("shield");
        shield.setLevel(1);
        shield.getStatData("capacity").setInitialQuality(6);
        shield.getStatData("recharge").setInitialQuality(4);
        ability("blink").getComponent().setMode("random");
        // Trailing whitespace is stripped before comparing, so only visible text is checked.
        assertEquals(List.of("=== Relic Diagnostic: Arcane Amulet ===",
                "• Location: Main Hand",
                "• Registry ID: example:arcane_amulet",
                "• Level: 3 / 10",
                "• Rank: 2 / 5",
                "• XP: 30.0 / 250.0 (12%)",
                "• Unspent Points: 2",
                "[OK] INTEGRITY: Points & Level synchronized.",
                "• Quality: 5 / 10",
                "• Curio Slots: necklace",
                "--- Abilities ---",
                " • [UNLOCKED] blink (Non-levelable, Mode: random)",
                " • [UNLOCKED] shield (Lvl 1/5)",
                "    ▸ capacity: 14.00 (Q: 6/10)",
                "    ▸ recharge: 6.80 (Q: 4/10)",
                " • [LOCKED] starfall (Lvl 0/5)",
                "    ▸ damage: 4.00 (Q: 0/10)"),
                chat(RD + "inspect hand").stream().map(String::stripTrailing).toList());
    }

    @Test
    void inspectFlagsPointsMismatch() {
        held().setPoints(3);
        // Index 7 is the integrity line. Three unspent points against level 0 with nothing
        // invested is a mismatch.
        assertEquals("[!] INTEGRITY: POINTS MISMATCH DETECTED! (Points + Invested != Level)", chat(RD + "inspect").get(7));
    }

    @Test
    void inspectOffhandWithNonRelicFails() {
        // Offhand slot 0 gets an apple, which is not a relic.
        player.getInventory().offhand.set(0, new ItemStack(ExampleHost.APPLE));
        assertEquals(List.of("Item at Offhand is not a valid relic: Apple"), chat(RD + "inspect offhand"));
    }

    @Test
    void inspectCuriosFindsRingByIdOrIndexIgnoringCase() {
        data(ring(), player).getLevelingData().setLevel(2);
        // Slot lookup accepts the bare id (which resolves to index 0) or id:index, and ignores
        // case.
        for (String query : List.of("ring", "ring:0", "RING:0")) {
            List<String> lines = chat(RD + "inspect curios " + query);
            assertEquals(List.of("=== Relic Diagnostic: Ember Ring ===", "• Location: Curio Slot (ring:0)",
                    "• Registry ID: example:ember_ring", "• Level: 2 / 3"), lines.subList(0, 4), query);
        }
    }

    @Test
    void inspectCuriosFailsForEmptyOrUnknownSlot() {
        // An empty index of a real slot and an unknown slot id both give the same message.
        assertEquals(List.of("No relic found in Curio slot matching 'ring:1'."), chat(RD + "inspect curios ring:1"));
        assertEquals(List.of("No relic found in Curio slot matching 'wings'."), chat(RD + "inspect curios wings"));
    }

    @Test
    void scanListsHandAndCurioRelicsWithIntegrity() {
        // Amulet: level 4 with 1 unspent point and nothing invested, so it is a MISMATCH, and rank
        // 2 shows as Rank 3. Ring: level 2 with 2 points, so it is OK, and rank 0 shows as Rank 1.
        held().setLevel(4);
        held().setRank(2);
        chat(RD + "setpoints 1");
        LevelingData ring = data(ring(), player).getLevelingData();
        ring.setLevel(2);
        ring.setPoints(2);
        assertEquals(List.of("=== Relic Equipment Scan: Dev ===",
                "• [Main Hand] Arcane Amulet - Lvl 4/10 (Rank 3) [MISMATCH]",
                "• [Curio ring:0] Ember Ring - Lvl 2/3 (Rank 1) [OK]",
                "Total Relics Found: 2"), chat(RD + "scan"));
    }

    @Test
    void scanOfNamedPlayerShowsTheirRelicsOrNoneAndUnknownNameFails() {
        // Players created on the host server can be found by name for scan.
        ServerPlayer alex = new ServerPlayer(HOST.server, "Alex");
        alex.getInventory().offhand.set(0, new ItemStack(ExampleHost.AMULET));
        new ServerPlayer(HOST.server, "Bob");
        assertEquals(List.of("=== Relic Equipment Scan: Alex ===", "• [Offhand] Arcane Amulet - Lvl 0/10 (Rank 1) [OK]",
                "Total Relics Found: 1"), chat(RD + "scan Alex"));
        assertEquals(List.of("=== Relic Equipment Scan: Bob ===", "No relics found equipped on player."), chat(RD + "scan Bob"));
        // An unknown name produces no scan header or relic line.
        assertTrue(chat(RD + "scan Nobody").stream().noneMatch(l -> l.contains("Relic")));
    }

    @Test
    void clearstatsResetsSessionCounters() {
        // Both edits pass through the event handler and raise the session counters.
        chat(RD + "addlevel 1");
        chat(RD + "addxp 10");
        assertTrue(RelicDebugEventHandler.totalXpEvents > 0 && RelicDebugEventHandler.totalLevelUps > 0);
        assertEquals(List.of(MOD + "Session stats have been reset to 0."), chat(RD + "clearstats"));
        // Index 11 is the stats line, the last of the twelve status lines.
        assertEquals("Session Stats: 0 XP events (0.0 XP), 0 level-ups, 0 point events", chat(RD + "status").get(11));
    }

    @Test
    void levelRankPointsAndXpCommandsEditHeldRelic() {
        // The edits run in sequence: level 4 then +2 gives 6, rank 2, points 7, then XP 30 + 12.5
        // = 42.5, as the final check confirms. addxp without an ability or source falls back to
        // "custom" and "command".
        assertEquals(List.of(MOD + "Set Arcane Amulet level to 4."), chat(RD + "setlevel 4"));
        assertTrue(chat(RD + "addlevel 2").contains(MOD + "Added 2 levels to Arcane Amulet. Current level: 6"));
        assertEquals(List.of(MOD + "Set Arcane Amulet rank to 2."), chat(RD + "setrank 2"));
        assertEquals(List.of(MOD + "Set Arcane Amulet points to 7."), chat(RD + "setpoints 7"));
        assertTrue(chat(RD + "addxp 30").contains(MOD + "Added +30.0 XP to Arcane Amulet (ability: custom, source: command)."));
        List<String> xp = chat(RD + "addxp 12.5 blink combat");
        assertTrue(xp.contains(MOD + "Added +12.5 XP to Arcane Amulet (ability: blink, source: combat)."));
        // The XP report from the event handler appears in the same reply as the command's own
        // confirmation.
        assertTrue(xp.stream().anyMatch(l -> l.contains("Ability: blink | Source: combat | +12.5 XP")));
        assertEquals(List.of(6, 2, 7, 42.5), heldLevelRankPointsXp());
    }

    @Test
    void addlevelStaysWithinZeroAndMaxLevelTakingPointsBackFromAbilities() {
        // Starting from 0, +20 is clamped at the maximum of 10, and the ten gained levels become
        // ten unspent points.
        List<String> up = chat(RD + "addlevel 20");
        assertTrue(up.contains(MOD + "★ [Dev] Arcane Amulet LEVELED UP! Level 0 -> 10 (Rank 1)"), up.toString());
        assertTrue(up.contains(MOD + "[Dev] Arcane Amulet Points: +10 pts (Total: 10)"), up.toString());
        assertEquals(List.of(10, 0, 10, 0.0), heldLevelRankPointsXp());

        // Level 2 with 2 points minus 5 is clamped at 0, and the points drop to 0 along with it.
        held().setLevel(2);
        held().setPoints(2);
        chat(RD + "addlevel -5");
        assertEquals(List.of(0, 0, 0, 0.0), heldLevelRankPointsXp());

        // Lowering 3 levels with only 1 unspent point takes the other 2 back from shield's level
        // 2, leaving level, points and shield all at 0.
        held().setLevel(3);
        held().setPoints(1);
        ability("shield").setLevel(2);
        chat(RD + "addlevel -3");
        assertEquals(List.of(0, 0, 0, 0.0), heldLevelRankPointsXp());
        assertEquals(0, ability("shield").getLevel());
    }

    @Test
    void cyclemodeAdvancesModeFromStoredOne() {
        // blink's stored mode starts at short, and each call advances from the stored mode: short
        // → long → random.
        assertTrue(chat(RD + "cyclemode blink").contains(MOD + "Cycled mode of 'blink': short → long"));
        assertTrue(chat(RD + "cyclemode blink").contains(MOD + "Cycled mode of 'blink': long → random"));
        assertEquals("random", ability("blink").getComponent().getMode());
    }

    @Test
    void resetZeroesHeldRelicLevelingAndAbilityLevelsOnly() {
        // Level, XP, points, rank and shield level are all set non-zero first. The ring's level 2
        // must survive, because reset only touches the held relic.
        held().setLevel(5);
        held().setExperience(40);
        held().setPoints(3);
        held().setRank(2);
        ability("shield").setLevel(2);
        data(ring(), player).getLevelingData().setLevel(2);
        assertEquals(List.of(MOD + "Reset all leveling and ability data for Arcane Amulet."), chat(RD + "reset"));
        assertEquals(List.of(0, 0, 0, 0.0), heldLevelRankPointsXp());
        assertEquals(0, ability("shield").getLevel());
        assertEquals(2, data(ring(), player).getLevelingData().getLevel());
    }

    @Test
    void editCommandsRefuseNonRelicInHand() {
        // Putting the apple in inventory slot 0 places it in the main hand, which the refusal
        // messages confirm.
        player.getInventory().setItem(0, new ItemStack(ExampleHost.APPLE));
        for (String cmd : EDITS) assertEquals(List.of("Main hand item is not a relic."), chat(RD + cmd), cmd);
    }

    @Test
    void cyclemodeRejectsUnknownAbilityAndAbilityWithoutModes() {
        // An unknown ability and an ability without modes are told apart in the reply.
        assertEquals(List.of("Ability 'nope' not found on Arcane Amulet"), chat(RD + "cyclemode nope"));
        assertEquals(List.of("Ability 'shield' does not have alternate modes."), chat(RD + "cyclemode shield"));
    }

    @Test
    void outOfBoundArgumentsAreRefusedAndChangeNothing() {
        // Negative set values and zero XP are refused with no prefixed reply, and all four values
        // stay at 3, 1, 3 and 0.0.
        held().setLevel(3);
        held().setRank(1);
        held().setPoints(3);
        for (String cmd : List.of("setlevel -1", "setrank -1", "setpoints -1", "addxp 0")) {
            assertFalse(anyModLine(chat(RD + cmd)), cmd);
        }
        assertEquals(List.of(3, 1, 3, 0.0), heldLevelRankPointsXp());
    }

    @Test
    void playerBelowOp2CanReadButNotEditToggleOrClear() {
        // Permission level 1 is below the op level 2 needed for edits, toggles and clearstats, but
        // status stays readable.
        ServerPlayer guest = new ServerPlayer(HOST.server, "Guest");
        guest.permissionLevel = 1;
        guest.getInventory().setItem(0, new ItemStack(ExampleHost.AMULET));
        LevelingData lev = data(guest.getMainHandItem(), guest).getLevelingData();
        lev.setLevel(2);
        RelicDebugEventHandler.totalXpEvents = 5;
        List<String> cmds = new ArrayList<>(EDITS);
        cmds.addAll(List.of("toggle chat", "toggle all", "clearstats"));
        for (String cmd : cmds) assertFalse(anyModLine(HOST.chat(guest, RD + cmd)), cmd);
        // The order here is level, points, rank, experience, which differs from
        // heldLevelRankPointsXp.
        assertEquals(List.of(2, 0, 0, 0.0), List.of(lev.getLevel(), lev.getPoints(), lev.getRank(), lev.getExperience()));
        // Both options are on by default, so any toggle by the guest would show here.
        assertTrue(DebuggerConfig.SEND_TO_CHAT.get() && DebuggerConfig.TRACK_XP.get());
        assertEquals(5, RelicDebugEventHandler.totalXpEvents);
        assertEquals("=== Relics Debugger Status ===", HOST.chat(guest, RD + "status").get(0));
    }

    @Test
    void toggleFlipsOnlyTheNamedOptionAndReportsIt() {
        // Each entry holds the argument and the label used in the reply. These labels differ from
        // the status labels, for example "Console Logging". The "XP" argument is matched despite
        // its case.
        String[][] options = {{"chat", "Chat Output"}, {"broadcast", "Broadcast to All"}, {"log", "Console Logging"},
                {"XP", "XP Tracking"}, {"levels", "Level Tracking"}, {"points", "Points Tracking"},
                {"modes", "Mode Switch Tracking"}, {"curios", "Curios Tracking"}, {"milestones", "Milestone Tracking"},
                {"desync", "Points Desync Audit"}};
        for (int i = 0; i < options.length; i++) {
            // The expected state comes from the current state, so flips from earlier iterations
            // carry over and only index i is inverted.
            List<Boolean> expected = new ArrayList<>(toggleStates());
            expected.set(i, !expected.get(i));
            List<String> lines = chat(RD + "toggle " + options[i][0]);
            assertEquals(expected, toggleStates(), options[i][0]);
            String state = expected.get(i) ? "ENABLED" : "DISABLED";
            assertEquals(List.of(MOD + options[i][1] + " is now " + state), lines);
        }
    }

    @Test
    void toggleUnknownOptionFailsWithListAndChangesNothing() {
        List<Boolean> before = toggleStates();
        // The list of options ends with "all".
        assertEquals(List.of("Unknown option 'nope'. Available: chat, broadcast, log, xp, levels, points, modes, curios, "
                + "milestones, desync, all"), chat(RD + "toggle nope"));
        assertEquals(before, toggleStates());
    }

    @Test
    void toggleAllTurnsEverythingOffWhenXpIsOnThenBackOnLeavingBroadcast() {
        // Chat is set off beforehand, so the disable direction does not follow chat. Broadcast is
        // set on beforehand and stays on after disabling, so disabling leaves it alone.
        DebuggerConfig.SEND_TO_CHAT.set(false);
        DebuggerConfig.BROADCAST_TO_ALL.set(true);
        assertEquals(List.of(MOD + "All Debugging Features is now DISABLED"), chat(RD + "toggle all"));
        assertEquals(List.of(false, true, false, false, false, false, false, false, false, false), toggleStates());
        assertEquals(List.of(MOD + "All Debugging Features is now ENABLED"), chat(RD + "toggle all"));
        assertFalse(toggleStates().contains(false));
    }
}
