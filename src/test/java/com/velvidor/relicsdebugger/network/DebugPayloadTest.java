/*
 * Sends debug actions as C2SDebugActionPayload through PacketDistributor.sendToServer for the test
 * player, then checks the target relic's leveling and ability data, the newest log entry and the
 * chat lines the player received. The short send form aims at the "hand" target with index 0,
 * while a separate test covers other inventory slots, the offhand and curio targets. Other tests
 * cover level, rank and point limits, refused actions, permissions, non-relic targets and
 * S2CLogEntryPayload lines entering the client log. CURIO_WRITES and the log are cleared before
 * each test so traces of setup don't count.
 */
package com.velvidor.relicsdebugger.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvidor.relicsdebugger.ModTestBase;
import com.velvidor.relicsdebugger.example.ExampleHost;
import com.velvidor.relicsdebugger.log.RelicLogManager;
import com.velvidor.relicsdebugger.log.RelicLogManager.Category;

import it.hurts.sskirillss.relics.api.relics.RelicTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.AbilityTemplate;
import it.hurts.sskirillss.relics.api.relics.data.AbilityData;
import it.hurts.sskirillss.relics.api.relics.data.LevelingData;
import it.hurts.sskirillss.relics.api.relics.data.RelicData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.event.CurioChangeEvent;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

class DebugPayloadTest extends ModTestBase {
    /**
     * The clamp test expects this relic to stop at level 150 and rank 15, against 100 and 10 for
     * the amulet the player holds.
     */
    private static final ExampleHost.SampleRelic BIG = new ExampleHost.SampleRelic("Big Relic", () -> new RelicTemplate()
            .leveling(15, 100, 50).ability(new AbilityTemplate("surge").stat("power", 1, 2).maxLevel(150)));
    /** Curio slots the mod wrote a stack into, with the stack written. */
    private static final List<CurioChangeEvent> CURIO_WRITES = new ArrayList<>();

    static {
        // Registered once in the static initializer rather than per test; only the recorded list
        // is reset between tests.
        NeoForge.EVENT_BUS.addListener(CurioChangeEvent.class, CURIO_WRITES::add);
    }

    @BeforeEach
    void dropSetupTraces() {
        CURIO_WRITES.clear();
        RelicLogManager.clear();
    }

    private static void send(String action, int i, double d, String s, String slot, int index, String curio) {
        // Assertions read state straight after each send, so the tests rely on the action being
        // handled before sendToServer returns.
        PacketDistributor.sendToServer(new C2SDebugActionPayload(action, i, d, s, slot, index, curio));
    }

    private static void send(String action, int i, double d, String s) {
        // Index 0 with "hand" reaches the same stack as hand() only while slot 0 is selected, as
        // in every test that uses this form.
        send(action, i, d, s, "hand", 0, "");
    }

    private static void logged(Category category, String message) {
        // Checks only the newest entry; with an empty log, get(-1) throws and the test fails.
        List<RelicLogManager.LogEntry> all = RelicLogManager.getEntries(Category.ALL);
        RelicLogManager.LogEntry last = all.get(all.size() - 1);
        // Category and message are compared together, and every message is expected to carry the
        // "[Relics Debugger] " prefix.
        assertEquals(category + " [Relics Debugger] " + message, last.category() + " " + last.message());
    }

    private RelicData hand() {
        // data() from ModTestBase reads the RelicData of whatever stack is in the main hand at the
        // time of the call.
        return data(player.getMainHandItem(), player);
    }

    private List<String> received() {
        // Plain text of each chat component the test player got, in arrival order.
        return player.received.stream().map(Component::getString).toList();
    }

    @Test
    void eachActionChangesTheRelicAndLogsItsLine() {
        RelicData d = hand();
        LevelingData lev = d.getLevelingData();
        AbilityData blink = d.getAbilitiesData().getAbilityData("blink");
        AbilityData shield = d.getAbilitiesData().getAbilityData("shield");
        AbilityData starfall = d.getAbilitiesData().getAbilityData("starfall");

        // Unlocking starfall also lifts the relic to level 5 and rank 1; the level in the log line
        // is the ability's own, 0.
        send("UNLOCK_ABILITY", 0, 0, "starfall");
        assertTrue(starfall.isUnlocked());
        assertEquals(5, lev.getLevel());
        assertEquals(1, lev.getRank());
        logged(Category.ABILITIES, "Unlocked ability 'starfall' on Arcane Amulet (Level: 0).");
        send("RESET_RESEARCH", 0, 0, "starfall");
        assertFalse(starfall.getResearchData().isResearched());
        assertTrue(starfall.getResearchData().getLinks().isEmpty());
        logged(Category.ABILITIES, "Reset research constellation for 'starfall' on Arcane Amulet.");
        // Completing the research sets it researched with 2 links, after the reset had cleared
        // both.
        send("COMPLETE_RESEARCH", 0, 0, "starfall");
        assertTrue(starfall.getResearchData().isResearched());
        assertEquals(2, starfall.getResearchData().getLinks().size());
        logged(Category.ABILITIES, "Completed research constellation for 'starfall' on Arcane Amulet.");
        // 5 from the unlock plus 3 gives level 8, but points are 3: the 5 levels from the unlock
        // paid none.
        send("ADD_LEVEL", 3, 0, "");
        logged(Category.XP_LEVEL, "Level changed (+3) on Arcane Amulet. New level: 8/100 (Points: 3)");
        // Two ability levels cost one point each, taking points from 3 to 1.
        send("ADD_ABILITY_LEVEL", 2, 0, "starfall");
        assertEquals(2, starfall.getLevel());
        logged(Category.ABILITIES, "Ability 'starfall' level changed (+2) on Arcane Amulet. Level: 2/5 (Points: 1)");
        // Ability quality raises each stat of the ability: capacity reaches 4, and recharge,
        // raised 3 more below, ends at 7.
        send("ADD_ABILITY_QUALITY", 4, 0, "shield");
        assertEquals(4, shield.getStatData("capacity").getQuality());
        assertEquals(11.0, shield.getStatData("capacity").getValue(), 1e-9);
        logged(Category.ABILITIES, "Ability 'shield' quality adjusted (+4) on Arcane Amulet. New quality: 4/10");
        // The string is ability:stat; only the named stat changes, so capacity keeps its 4.
        send("ADD_STAT_QUALITY", 3, 0, "shield:recharge");
        assertEquals(7, shield.getStatData("recharge").getQuality());
        assertEquals(4.4, shield.getStatData("recharge").getValue(), 1e-9);
        assertEquals(4, shield.getStatData("capacity").getQuality());
        logged(Category.ABILITIES, "Stat 'recharge' quality adjusted (+3) on Arcane Amulet: 7/10");
        send("CYCLE_MODE", 0, 0, "blink");
        assertEquals("long", blink.getComponent().getMode());
        logged(Category.ABILITIES, "Cycled mode of 'blink' on Arcane Amulet: short -> long");
        send("ADD_XP", 0, 12.5, "");
        assertEquals(12.5, lev.getExperience(), 1e-9);
        logged(Category.XP_LEVEL, "XP adjusted (+12.5) on Arcane Amulet. Current XP: 12.5");
        // The 1 point left after the ability levels plus 5 gives 6.
        send("ADD_POINTS", 5, 0, "");
        logged(Category.XP_LEVEL, "Points changed (+5) on Arcane Amulet. Current points: 6");
        send("RANK_UP", 2, 0, "");
        assertEquals(3, lev.getRank());
        logged(Category.XP_LEVEL, "Rank changed (+2) on Arcane Amulet. Current rank: 4/11");
        // Going from level 8 to 10 adds 2 levels and so 2 points, 6 to 8.
        send("MAX_LEVEL", 0, 0, "");
        assertEquals(10, lev.getLevel());
        logged(Category.XP_LEVEL, "Set Arcane Amulet to MAX LEVEL (10). Points: 8");

        send("RESET", 0, 0, "");
        assertEquals(List.of(0, 0, 0, 0.0), List.of(lev.getLevel(), lev.getPoints(), lev.getRank(), lev.getExperience()));
        assertEquals(0, starfall.getLevel());
        assertFalse(starfall.getResearchData().isResearched());
        logged(Category.SYSTEM, "Reset all leveling and ability data on Arcane Amulet.");
        // UNLOCK_ALL gives the same level 5 and rank 1 as the single unlock, starting from the
        // reset relic.
        send("UNLOCK_ALL", 0, 0, "");
        assertTrue(shield.isUnlocked() && starfall.isUnlocked());
        assertEquals(5, lev.getLevel());
        assertEquals(1, lev.getRank());
        logged(Category.ABILITIES, "Fully unlocked all abilities on Arcane Amulet.");
    }

    @Test
    void levelAndRankAreClampedToTheRelicsLimitsOrTheDebugFloor() {
        // The same steps run on the held amulet and then on a fresh BIG stack placed in slot 0, so
        // each pass starts from an unlevelled relic.
        for (ItemStack relic : List.of(player.getMainHandItem(), new ItemStack(BIG))) {
            player.getInventory().setItem(0, relic);
            boolean big = relic.getItem() == BIG;
            LevelingData lev = hand().getLevelingData();
            // +500 stops at the relic's cap, and points equal the level, so only the 100 or 150
            // levels actually gained are paid.
            send("ADD_LEVEL", 500, 0, "");
            assertEquals(big ? 150 : 100, lev.getLevel());
            assertEquals(lev.getLevel(), lev.getPoints(), "points follow the levels actually added");
            // −900 stops at 0 rather than going negative; rank behaves the same, +30 capping at 10
            // or 15 and −40 ending at 0.
            send("ADD_LEVEL", -900, 0, "");
            assertEquals(0, lev.getLevel());
            send("RANK_UP", 30, 0, "");
            assertEquals(big ? 15 : 10, lev.getRank());
            send("RANK_UP", -40, 0, "");
            assertEquals(0, lev.getRank());
        }
    }

    @Test
    void pointsFollowRelicAndAbilityLevels() {
        LevelingData lev = hand().getLevelingData();
        AbilityData shield = hand().getAbilitiesData().getAbilityData("shield");
        // +4 gives 4 points, −1 takes one back (3), and −5 from level 3 stops at 0, taking back
        // only the 3 levels removed.
        send("ADD_LEVEL", 4, 0, "");
        assertEquals(4, lev.getPoints());
        send("ADD_LEVEL", -1, 0, "");
        assertEquals(3, lev.getPoints());
        send("ADD_LEVEL", -5, 0, "");
        assertEquals(0, lev.getPoints());

        send("ADD_LEVEL", 10, 0, "");
        // From level 10 with 10 points, shield +3 costs 3 (7 left); +9 stops at shield's max of 5,
        // costing only the 2 levels gained (5 left).
        send("ADD_ABILITY_LEVEL", 3, 0, "shield");
        assertEquals(List.of(3, 7), List.of(shield.getLevel(), lev.getPoints()));
        send("ADD_ABILITY_LEVEL", 9, 0, "shield");
        assertEquals(List.of(5, 5), List.of(shield.getLevel(), lev.getPoints()));
        int logLines = RelicLogManager.getEntries(Category.ALL).size();
        send("ADD_ABILITY_LEVEL", 1, 0, "shield");
        assertEquals(logLines, RelicLogManager.getEntries(Category.ALL).size(), "no change, no line");
        // Lowering shield by 2 refunds 2 points, 5 back to 7.
        send("ADD_ABILITY_LEVEL", -2, 0, "shield");
        assertEquals(List.of(3, 7), List.of(shield.getLevel(), lev.getPoints()));
        send("ADD_POINTS", -7, 0, "");
        // With points spent to 0, the level still rises to 4 and points stay at 0 rather than
        // going negative.
        send("ADD_ABILITY_LEVEL", 1, 0, "shield");
        assertEquals(List.of(4, 0), List.of(shield.getLevel(), lev.getPoints()));
    }

    @Test
    void lockedNonLevelableAndModelessAbilitiesAreRefused() {
        RelicData d = hand();
        send("ADD_ABILITY_LEVEL", 1, 0, "starfall");
        assertEquals(0, d.getAbilitiesData().getAbilityData("starfall").getLevel());
        logged(Category.ABILITIES, "Ability 'starfall' is locked on Arcane Amulet. Unlock it first.");
        send("ADD_ABILITY_LEVEL", 1, 0, "blink");
        assertEquals(0, d.getAbilitiesData().getAbilityData("blink").getLevel());
        logged(Category.ABILITIES, "Ability 'blink' is not levelable on Arcane Amulet.");
        send("CYCLE_MODE", 0, 0, "shield");
        assertEquals("", d.getAbilitiesData().getAbilityData("shield").getComponent().getMode());
        logged(Category.WARNINGS, "Ability 'shield' does not have alternate modes.");
    }

    @Test
    void actionReachesTheNamedTargetAndWritesItBack() {
        ICuriosItemHandler curios = CuriosApi.getCuriosInventory(player).orElseThrow();
        ItemStack apple = new ItemStack(ExampleHost.APPLE);
        ItemStack hand = new ItemStack(ExampleHost.AMULET);
        ItemStack off = new ItemStack(ExampleHost.AMULET);
        ItemStack neck = new ItemStack(ExampleHost.AMULET);
        ItemStack ring = curios.findCurio("ring", 0).orElseThrow().stack();
        player.getInventory().setItem(0, apple);
        player.getInventory().setItem(3, hand);
        player.getInventory().selected = 3;
        player.getInventory().offhand.set(0, off);
        curios.setEquippedCurio("necklace", 0, neck);
        // Drops the event from equipping the necklace above, so only writes made by the actions
        // are recorded.
        CURIO_WRITES.clear();

        send("ADD_POINTS", 1, 0, "", "hand", 3, "");
        // Hand and offhand writes fire no curio change event.
        send("ADD_POINTS", 2, 0, "", "offhand", -1, "");
        assertTrue(CURIO_WRITES.isEmpty());
        // With the ring id, index 0 is ring slot 0; with no id, index 1 reaches necklace slot 0,
        // so an unnamed index runs across curio slots, ring first here.
        send("ADD_POINTS", 3, 0, "", "curios", 0, "ring");
        send("ADD_POINTS", 4, 0, "", "curios", 1, "");

        List<ItemStack> stacks = List.of(hand, off, ring, neck);
        for (int i = 0; i < stacks.size(); i++) {
            assertEquals(i + 1, data(stacks.get(i), player).getLevelingData().getPoints(), "target " + i);
        }
        // The inventory keeps the original stack objects, and the curio writes hand the same
        // objects back as getTo.
        assertSame(apple, player.getInventory().getItem(0));
        assertSame(hand, player.getInventory().getItem(3));
        assertSame(off, player.getOffhandItem());
        assertEquals(List.of("ring:0", "necklace:0"),
                CURIO_WRITES.stream().map(e -> e.getIdentifier() + ":" + e.getSlotIndex()).toList());
        assertSame(ring, CURIO_WRITES.get(0).getTo());
        assertSame(neck, CURIO_WRITES.get(1).getTo());
    }

    @Test
    void onlyOperatorsAndCreativePlayersMayAct() {
        LevelingData lev = hand().getLevelingData();
        // Permission level 2 or creative mode each suffice: both sends apply, adding 2 points,
        // with no chat message.
        player.permissionLevel = 2;
        send("ADD_POINTS", 1, 0, "");
        player.permissionLevel = 0;
        player.creative = true;
        send("ADD_POINTS", 1, 0, "");
        assertEquals(2, lev.getPoints());
        assertTrue(player.received.isEmpty());

        // Level 1 without creative is refused before anything is logged, with one denial line sent
        // to the player.
        player.permissionLevel = 1;
        player.creative = false;
        int logLines = RelicLogManager.getEntries(Category.ALL).size();
        send("ADD_POINTS", 1, 0, "");
        assertEquals(2, lev.getPoints());
        assertEquals(List.of("[Relics Debugger] Permission denied."), received());
        assertEquals(logLines, RelicLogManager.getEntries(Category.ALL).size());
    }

    @Test
    void aNonRelicTargetIsReported() {
        // The hand target, now an apple, and the offhand, which holds no relic here, each get the
        // same chat reply and no log line.
        player.getInventory().setItem(0, new ItemStack(ExampleHost.APPLE));
        send("ADD_POINTS", 1, 0, "");
        send("ADD_POINTS", 1, 0, "", "offhand", -1, "");
        assertEquals(Collections.nCopies(2, "[Relics Debugger] Target item is not a valid relic."), received());
        assertTrue(RelicLogManager.getEntries(Category.ALL).isEmpty());
    }

    @Test
    void forwardedLogLinesEnterTheRemoteClientsLogOnly() {
        // With singleplayer off, forwarded lines are logged under their category; an unknown
        // category name falls back to SYSTEM and the colour is kept.
        Minecraft.getInstance().singleplayer = false;
        PacketDistributor.sendToPlayer(player, new S2CLogEntryPayload("CURIOS", "remote curio line", 0x123456));
        PacketDistributor.sendToPlayer(player, new S2CLogEntryPayload("FROM_NEWER_BUILD", "unknown kind", 0x654321));
        assertEquals(List.of("CURIOS remote curio line 123456", "SYSTEM unknown kind 654321"),
                RelicLogManager.getEntries(Category.ALL).stream()
                        .map(e -> e.category() + " " + e.message() + " " + Integer.toHexString(e.colorHex())).toList());

        // In singleplayer the forwarded line is not logged, so the count stays at the two remote
        // lines.
        Minecraft.getInstance().singleplayer = true;
        PacketDistributor.sendToPlayer(player, new S2CLogEntryPayload("CURIOS", "integrated line", 1));
        assertEquals(2, RelicLogManager.getEntries(Category.ALL).size());
    }
}
