/*
 * Checks the reports from RelicDebugEventHandler for XP gain, level-ups, points, ability and
 * synergy mode switches, ability unlocks, milestones and mismatch warnings. Events are triggered
 * through /relicsdebugger commands, through direct LevelingData calls, or by posting
 * SynergyModeSwitchEvent on the NeoForge bus. Each test then checks chat replies, RelicLogManager
 * entries by category and the static session counters. DebuggerConfig options gate each kind of
 * report and decide who receives it.
 */
package com.velvidor.relicsdebugger.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvidor.relicsdebugger.ModTestBase;
import com.velvidor.relicsdebugger.config.DebuggerConfig;
import com.velvidor.relicsdebugger.example.ExampleHost;
import com.velvidor.relicsdebugger.log.RelicLogManager;
import com.velvidor.relicsdebugger.log.RelicLogManager.Category;

import it.hurts.sskirillss.relics.api.events.relic.abilities.synergy.SynergyModeSwitchEvent;
import it.hurts.sskirillss.relics.api.relics.RelicTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.AbilityTemplate;
import it.hurts.sskirillss.relics.api.relics.data.AbilityData;
import it.hurts.sskirillss.relics.api.relics.data.LevelingData;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

class RelicDebugEventHandlerTest extends ModTestBase {

    /**
     * Common prefix of the XP report. Tests append the "(current / max XP)" suffix they expect.
     */
    private static final String XP_LINE = "[Relics Debugger] [Dev] Relic: Arcane Amulet | Ability: blink | Source: kills | +30.0 XP";

    @BeforeEach
    void dropStartupLog() {
        RelicLogManager.clear(); // the world start logs the ring equip
    }

    private LevelingData leveling() {
        return data(player.getMainHandItem(), player).getLevelingData();
    }

    private static List<String> logged(Category category) {
        return RelicLogManager.getEntries(category).stream().map(RelicLogManager.LogEntry::message).toList();
    }

    private static long count(List<String> lines, String part) {
        return lines.stream().filter(l -> l.contains(part)).count();
    }

    @Test
    void xpGainIsReportedAndARankUpIsAnnouncedOnTheNextGain() {
        // Adding 30 XP to the level 0 amulet reads 30.0 / 100.0, counts one event and adds 30.0 to
        // the XP total.
        String line = XP_LINE + " (30.0 / 100.0 XP)";
        assertTrue(chat("/relicsdebugger addxp 30 blink kills").contains(line));
        assertEquals(List.of(line), logged(Category.XP_LEVEL));
        assertEquals(1, RelicDebugEventHandler.totalXpEvents);
        assertEquals(30.0, RelicDebugEventHandler.totalXpGained);

        // After rank 0 becomes rank 1, the next gain announces REBIRTH to RANK 2 because ranks
        // display one-based. Chat uses ★, while the log uses *.
        chat("/relicsdebugger setrank 1");
        List<String> out = chat("/relicsdebugger addxp 30 blink kills");
        assertTrue(out.contains("[Relics Debugger] ★ MILESTONE: Arcane Amulet achieved REBIRTH -> RANK 2!"), out.toString());
        assertTrue(logged(Category.XP_LEVEL).contains("[Relics Debugger] * MILESTONE: Arcane Amulet achieved REBIRTH -> RANK 2!"));
        ItemStack ring = CuriosApi.getCuriosInventory(player).orElseThrow().findCurio("ring", 0).orElseThrow().stack();
        data(ring, player).getLevelingData().addExperience("ember", "kills", 10); // rank 0 ring seeds its own rank
        // The amulet's rank has not changed since its last gain, so no REBIRTH appears. The ring's
        // gain between them did not reset what is remembered for the amulet.
        assertEquals(0, count(chat("/relicsdebugger addxp 30 blink kills"), "REBIRTH"));

        ServerPlayer alt = new ServerPlayer(HOST.server, "Alt");
        ItemStack altAmulet = new ItemStack(ExampleHost.AMULET);
        data(altAmulet, alt).getLevelingData().setRank(2);
        data(altAmulet, alt).getLevelingData().addExperience("blink", "kills", 30);
        assertEquals(1, count(logged(Category.XP_LEVEL), "REBIRTH")); // Alt's first gain only seeds Alt's rank
    }

    @Test
    void levelUpAnnouncesLevelsUnlocksFlawlessAndMaxLevel() {
        // Going from level 0 to 3 prints the level-up before the points line and unlocks shield.
        // Max level and flawless are not reached yet.
        List<String> out = chat("/relicsdebugger addlevel 3");
        int levelUp = out.indexOf("[Relics Debugger] ★ [Dev] Arcane Amulet LEVELED UP! Level 0 -> 3 (Rank 1)");
        int points = out.indexOf("[Relics Debugger] [Dev] Arcane Amulet Points: +3 pts (Total: 3)");
        assertTrue(levelUp >= 0 && points > levelUp, out.toString());
        assertTrue(out.contains("[Relics Debugger] >> MILESTONE: Ability 'shield' UNLOCKED on Arcane Amulet!"));
        assertEquals(0, count(out, "MAX LEVEL") + count(out, "FLAWLESS"));

        AbilityData shield = data(player.getMainHandItem(), player).getAbilitiesData().getAbilityData("shield");
        // With both shield stats at quality 10, the next level-up reports FLAWLESS.
        shield.getStatData("capacity").setInitialQuality(10);
        shield.getStatData("recharge").setInitialQuality(10);
        out = chat("/relicsdebugger addlevel 1");
        assertTrue(out.contains("[Relics Debugger] ◆ MILESTONE: Arcane Amulet has achieved FLAWLESS (100% Mastery)!"), out.toString());
        assertEquals(0, count(out, "MAX LEVEL"));

        // 4 + 6 = 10 reaches the maximum, so MAX LEVEL is announced, and only chat adds "Ready for
        // Rebirth/Rankup!". totalLevelUps ends at 3 + 1 + 6 = 10, counting levels rather than
        // commands.
        out = chat("/relicsdebugger addlevel 6");
        assertTrue(out.contains("[Relics Debugger] ++ MILESTONE: Arcane Amulet reached MAX LEVEL (10) for Rank 1! Ready for Rebirth/Rankup!"), out.toString());
        assertTrue(logged(Category.XP_LEVEL).contains("[Relics Debugger] ++ MILESTONE: Arcane Amulet reached MAX LEVEL (10) for Rank 1!"));
        assertEquals(10, RelicDebugEventHandler.totalLevelUps);
    }

    @Test
    void pointsChangeIsReportedWithTheNewTotal() {
        // The count is 1 after both the setpoints command and addPoints(4), and the report shows
        // +4 on top of 2, giving a total of 6.
        chat("/relicsdebugger setpoints 2");
        leveling().addPoints(4);
        assertTrue(logged(Category.XP_LEVEL).contains("[Relics Debugger] [Dev] Arcane Amulet Points: +4 (Total: 6)"));
        assertEquals(1, RelicDebugEventHandler.totalPointEvents);
    }

    @Test
    void abilityAndSynergyModeSwitchesAreReported() {
        // The chat says "mode switched:", while the log says "mode:". The synergy event carries
        // the player, the stack, the synergy id, the old mode and the new mode.
        List<String> out = chat("/relicsdebugger cyclemode blink");
        assertTrue(out.contains("[Relics Debugger] [Dev] Arcane Amulet Ability 'blink' mode switched: short -> long"), out.toString());
        NeoForge.EVENT_BUS.post(new SynergyModeSwitchEvent(player, player.getMainHandItem(), "starlink", "calm", "storm"));
        assertEquals(List.of("[Relics Debugger] [Dev] Arcane Amulet Ability 'blink' mode: short -> long",
                "[Relics Debugger] [Dev] Arcane Amulet Synergy 'starlink' mode: calm -> storm"), logged(Category.ABILITIES));
    }

    @Test
    void unlockNeedsTheLevelInsideTheHalfOpenRangeAndTheRank() {
        // Raising level 4 to 5 at rank 0 does not unlock starfall, but the same raise at rank 1
        // does.
        chat("/relicsdebugger setlevel 4");
        assertEquals(0, count(chat("/relicsdebugger addlevel 1"), "'starfall' UNLOCKED"));
        chat("/relicsdebugger setrank 1");
        chat("/relicsdebugger setlevel 4");
        assertEquals(1, count(chat("/relicsdebugger addlevel 1"), "'starfall' UNLOCKED"));

        ExampleHost.SampleRelic tiered = new ExampleHost.SampleRelic("Tiered Charm", () -> new RelicTemplate()
                .ability(new AbilityTemplate("a4").maxLevel(4).requiredLevel(4))
                .ability(new AbilityTemplate("a5").maxLevel(4).requiredLevel(5))
                .ability(new AbilityTemplate("a6").maxLevel(4).requiredLevel(6)));
        player.getInventory().setItem(0, new ItemStack(tiered));
        chat("/relicsdebugger setlevel 4");
        // Clearing drops whatever the setlevel logged, so only the unlocks from the next step
        // remain.
        RelicLogManager.clear();
        // Going from 4 to 6 unlocks abilities whose required level lies in (4, 6]: a5 and a6
        // unlock, while a4, already reached at level 4, does not.
        chat("/relicsdebugger addlevel 2");
        assertEquals(List.of("[Relics Debugger] >> MILESTONE: Ability 'a5' UNLOCKED on Tiered Charm!",
                "[Relics Debugger] >> MILESTONE: Ability 'a6' UNLOCKED on Tiered Charm!"), logged(Category.ABILITIES));
    }

    @Test
    void pointsMismatchWarningIsThrottled() {
        // Level 3 with 0 points and nothing invested is a mismatch. Each addlevel 1 adds a level
        // and a point, so the gap remains, yet the two calls produce one warning between them.
        chat("/relicsdebugger setlevel 3");
        chat("/relicsdebugger setpoints 0");
        String warning = "LEVEL/POINTS MISMATCH! (Invested + Unspent != Level)";
        long warned = count(chat("/relicsdebugger addlevel 1"), warning) + count(chat("/relicsdebugger addlevel 1"), warning);
        assertEquals(1, warned);
        assertEquals(List.of("[Relics Debugger] !! WARNING: Arcane Amulet has a LEVEL/POINTS MISMATCH!"), logged(Category.WARNINGS));
    }

    @Test
    void trackOptionsSwitchTheirHandlersOff() {
        // With these four options off, 150 XP still lifts the level to 1, but nothing is logged or
        // counted.
        DebuggerConfig.TRACK_XP.set(false);
        DebuggerConfig.TRACK_LEVELS.set(false);
        DebuggerConfig.TRACK_POINTS.set(false);
        DebuggerConfig.TRACK_MODES.set(false);
        chat("/relicsdebugger addxp 150 blink kills"); // also levels up once
        chat("/relicsdebugger cyclemode blink");
        NeoForge.EVENT_BUS.post(new SynergyModeSwitchEvent(player, player.getMainHandItem(), "starlink", "calm", "storm"));
        assertEquals(1, leveling().getLevel());
        assertEquals(List.of(), logged(Category.ALL));
        assertEquals(0, RelicDebugEventHandler.totalXpEvents + RelicDebugEventHandler.totalLevelUps + RelicDebugEventHandler.totalPointEvents);

        // With levels on and milestones off, going from 1 to 10 reports the level-up but no
        // max-level or unlock milestone.
        DebuggerConfig.TRACK_LEVELS.set(true);
        DebuggerConfig.TRACK_MILESTONES.set(false);
        List<String> out = chat("/relicsdebugger addlevel 9");
        assertEquals(1, count(out, "LEVELED UP!"));
        assertEquals(0, count(out, "MILESTONE"));
    }

    @Test
    void dropsInXpAndLevelAreIgnoredButSpentPointsAreReported() {
        // Negative or zero XP and a level drop are not reported, but addLevel(-1) lowers the
        // points from 3 to 2 and that change is reported.
        chat("/relicsdebugger setlevel 3");
        chat("/relicsdebugger setpoints 3");
        leveling().addExperience("blink", "kills", -5);
        leveling().addExperience("blink", "kills", 0);
        leveling().addLevel(-1);
        assertEquals(List.of("[Relics Debugger] [Dev] Arcane Amulet Points: -1 (Total: 2)"), logged(Category.XP_LEVEL));
        assertEquals(0, RelicDebugEventHandler.totalXpEvents);
        assertEquals(0.0, RelicDebugEventHandler.totalXpGained);
        assertEquals(0, RelicDebugEventHandler.totalLevelUps);
        assertEquals(1, RelicDebugEventHandler.totalPointEvents);
    }

    @Test
    void broadcastToAllSendsReportsToEveryPlayer() {
        // By default another player receives nothing.
        ServerPlayer other = new ServerPlayer(HOST.server, "Other");
        chat("/relicsdebugger addxp 30 blink kills");
        assertTrue(other.received.isEmpty());

        // With broadcast on, the other player gets exactly the XP line (30 + 30 = 60 of 100), and
        // Dev receives it once, not twice.
        DebuggerConfig.BROADCAST_TO_ALL.set(true);
        List<String> own = chat("/relicsdebugger addxp 30 blink kills");
        String line = XP_LINE + " (60.0 / 100.0 XP)";
        assertEquals(List.of(line), other.received.stream().map(Component::getString).toList());
        assertEquals(1, count(own, line));
    }
}
