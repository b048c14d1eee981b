/*
 * Drives RelicInspectorScreen as a user would, through the host's key presses, client ticks and
 * mouse events. It reads results from Minecraft's current screen, its button children, and a
 * GuiGraphics subclass that records what a render draws. The tests cover opening and closing with
 * a fade, stepping through relics and turning the preview, ability and console buttons and their
 * enabled bounds, the console log tools, settings toggles, the Relics menu and the screen with no
 * relic. Each test starts with the amulet in hand and the ring at ring:0. Two more relics are
 * registered once, in the static block.
 */
package com.velvidor.relicsdebugger.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.velvidor.relicsdebugger.ModTestBase;
import com.velvidor.relicsdebugger.config.DebuggerConfig;
import com.velvidor.relicsdebugger.example.ExampleHost;
import com.velvidor.relicsdebugger.log.RelicLogManager;

import it.hurts.sskirillss.relics.api.relics.RelicTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.AbilityTemplate;
import it.hurts.sskirillss.relics.api.relics.data.AbilityData;
import it.hurts.sskirillss.relics.api.relics.data.LevelingData;
import it.hurts.sskirillss.relics.api.relics.data.RelicData;
import it.hurts.sskirillss.relics.client.screen.description.relic.RelicDescriptionScreen;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.joml.Quaternionf;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

class RelicInspectorScreenTest extends ModTestBase {
    /** A relic worn on the back, a Curios slot that clashes with chest armour. */
    private static final ExampleHost.SampleRelic CLOAK = new ExampleHost.SampleRelic("Cloak", () -> new RelicTemplate()
            .ability(new AbilityTemplate("glide")));
    /** Eight 76 px cards: more than the abilities pane holds. */
    private static final ExampleHost.SampleRelic CODEX = new ExampleHost.SampleRelic("Codex", () -> {
        // Eight abilities named a0 to a7, none with level, rank or research requirements.
        RelicTemplate t = new RelicTemplate();
        for (int i = 0; i < 8; i++) t.ability(new AbilityTemplate("a" + i));
        return t;
    });

    static {
        // Registered in the shared registry when the class loads, before any test here runs.
        BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("test", "cloak"), CLOAK);
        BuiltInRegistries.ITEM.bindTag(ResourceLocation.parse("curios:back"), CLOAK);
        BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("test", "codex"), CODEX);
    }

    /** Records the texts, tooltips, star cores and rotations a render draws. */
    private static final class Recorder extends GuiGraphics {
        final List<String> texts = new ArrayList<>();
        final List<String> tooltips = new ArrayList<>();
        final List<Quaternionf> rotations = new ArrayList<>();
        int starCores;
        /**
         * Keeps a copy of each quaternion, so the record holds its value at the time of the call.
         */
        private final PoseStack pose = new PoseStack() {
            @Override
            public void mulPose(Quaternionf q) {
                rotations.add(new Quaternionf(q));
            }
        };

        @Override public PoseStack pose() { return pose; }
        /**
         * Only fills in colour 0xFFFFFF55 are counted as star cores; all other fills are dropped.
         */
        @Override public void fill(int x1, int y1, int x2, int y2, int color) { if (color == 0xFFFFFF55) starCores++; }
        @Override public void drawString(Font f, Component text, int x, int y, int c) { texts.add(text.getString()); }
        @Override public void drawString(Font f, Component text, int x, int y, int c, boolean s) { texts.add(text.getString()); }
        @Override public void drawCenteredString(Font f, Component text, int x, int y, int c) { texts.add(text.getString()); }
        @Override public void renderTooltip(Font f, Component text, int x, int y) { tooltips.add(text.getString()); }

        /** Degrees of the item preview's pitch (X) and yaw (Y) rotations. */
        List<Long> pitchYaw() {
            // Takes the first two recorded rotations as pitch, then yaw. The angle about one axis
            // is 2·atan2(axis part, w): 10° about X has x = sin 5° and w = cos 5°, which gives
            // back 10.
            Quaternionf x = rotations.get(0), y = rotations.get(1);
            return List.of(Math.round(Math.toDegrees(2 * Math.atan2(x.x, x.w))), Math.round(Math.toDegrees(2 * Math.atan2(y.y, y.w))));
        }
    }

    private static Screen screen() {
        return Minecraft.getInstance().screen;
    }

    private static RelicInspectorScreen open() {
        // The key only clicks the mapping, and the screen opens on the tick that follows.
        HOST.pressKey(GLFW.GLFW_KEY_K);
        HOST.clientTick();
        return assertInstanceOf(RelicInspectorScreen.class, screen());
    }

    /** The top-left-most button with this label at or right of minX and at or below minY. */
    private static Button find(String label, int minX, int minY) {
        // Lower y wins, then lower x. For example, find("▶", 0, 60) skips any ▶ above y 60. Throws
        // AssertionError when nothing matches.
        return screen().children().stream()
                .filter(b -> b.getMessage().getString().equals(label) && b.getX() >= minX && b.getY() >= minY)
                .min(Comparator.comparingInt(Button::getY).thenComparingInt(Button::getX))
                .orElseThrow(() -> new AssertionError("no button " + label));
    }

    private static boolean click(Button b) {
        // Clicks the button's centre with the left button and returns whether the screen handled
        // the click.
        return screen().mouseClicked(b.getX() + b.getWidth() / 2, b.getY() + b.getHeight() / 2, 0);
    }

    private static boolean click(String label) {
        return click(find(label, 0, 0));
    }

    private static Set<String> labels() {
        // A set, so labels shown on more than one button count once.
        return screen().children().stream().map(b -> b.getMessage().getString()).collect(Collectors.toSet());
    }

    private static Recorder render(int mx, int my) {
        Recorder r = new Recorder();
        screen().render(r, mx, my, 0f);
        return r;
    }

    /** Ten client ticks: the screen rebuilds its buttons from the relic's current data. */
    private static void tenTicks() {
        for (int i = 0; i < 10; i++) HOST.clientTick();
    }

    private RelicData held() {
        // Looked up again on each call, so it reads whatever stack is in the main hand now.
        return data(player.getMainHandItem(), player);
    }

    // J16: open and close

    @Test
    void keyOpensTheInspectorOnTheNextTickButNotOverAnotherScreen() {
        HOST.pressKey(GLFW.GLFW_KEY_K);
        // Still null after the press, because the screen opens only on the tick.
        assertNull(screen());
        HOST.clientTick();
        assertInstanceOf(RelicInspectorScreen.class, screen());

        KeyBindsScreen other = new KeyBindsScreen(null, Minecraft.getInstance().options);
        Minecraft.getInstance().setScreen(other);
        // Clicks the mapping directly, because pressKey would send K to the open screen. The tick
        // must then leave the other screen in place.
        HOST.keyMappings.mappings.get(0).click();
        HOST.clientTick();
        assertSame(other, screen());
    }

    @Test
    void closeButtonEscapeAndKeyFadeOutBeforeClosing() throws InterruptedException {
        // Three ways to close: the ✕ button, key 256 (GLFW's escape code), and the K key again.
        List<Runnable> closers = List.of(() -> click("✕"), () -> HOST.pressKey(256), () -> HOST.pressKey(GLFW.GLFW_KEY_K));
        for (Runnable closer : closers) {
            RelicInspectorScreen inspector = open();
            closer.run();
            render(0, 0);
            // The first render after a close request keeps the inspector, and clicks are ignored
            // while it fades.
            assertSame(inspector, screen(), "still fading");
            assertFalse(click("Console"), "input is ignored while fading");
            // Once 130 ms have passed, the next render removes the screen, so closing is completed
            // during a render.
            Thread.sleep(130);
            render(0, 0);
            assertNull(screen());
        }
    }

    // J17: overview

    @Test
    void arrowsStepThroughHandOffhandAndCurioAndWrap() {
        // An amulet in the offhand makes three candidates: hand, offhand and the ring's Curios
        // slot.
        player.getInventory().offhand.set(0, new ItemStack(ExampleHost.AMULET));
        open();
        List<String> kinds = List.of("Hand: Arcane Amulet", "Offhand: Arcane Amulet", "Curio (ring:0): Ember Ring");
        List<String> seen = new ArrayList<>();
        // Five renders with a click after each of the first four. The order traced is 0, 1, 2,
        // then ▶ wraps to 0, then ◀ wraps back to 2.
        for (String arrow : List.of("▶", "▶", "▶", "◀", "")) {
            render(0, 0).texts.stream().filter(kinds::contains).forEach(seen::add);
            if (!arrow.isEmpty()) click(arrow);
        }
        assertEquals(Stream.of(0, 1, 2, 0, 2).map(kinds::get).toList(), seen);
    }

    @Test
    void draggingThePedestalTurnsThePreviewAndResetRestoresIt() {
        open();
        // The toggle's label flips to [Item] once the preview shows the item. The default angles
        // are pitch 10 and yaw 0.
        assertTrue(click("[Worn]"));
        assertTrue(labels().contains("[Item]"));
        assertEquals(List.of(10L, 0L), render(0, 0).pitchYaw());

        // Pressing inside the pedestal starts a drag. A drag of dx 30, dy 20 takes pitch from 10
        // to −10 and yaw from 0 to −30, one degree per pixel with both signs reversed.
        assertTrue(screen().mouseClicked(160, 150, 0));
        assertTrue(screen().mouseDragged(190, 170, 0, 30, 20));
        assertEquals(List.of(-10L, -30L), render(0, 0).pitchYaw());
        // A further dy of 130 would give −140 pitch, but pitch stops at −45 while yaw stays at
        // −30.
        screen().mouseDragged(190, 300, 0, 0, 130);
        assertEquals(List.of(-45L, -30L), render(0, 0).pitchYaw(), "pitch is clamped");
        screen().mouseReleased(190, 300, 0);
        // After release, dragging is no longer handled.
        assertFalse(screen().mouseDragged(100, 100, 0, -90, -200));

        click("↺");
        assertEquals(List.of(10L, 0L), render(0, 0).pitchYaw());
        click("[Item]");
        assertTrue(labels().contains("[Worn]"));

        // The pedestal's bounds are inclusive from x 12 to 314 and from y 50 to 288. The two
        // corners are inside, and one pixel beyond each edge is outside.
        for (int[] p : new int[][] {{12, 50}, {314, 288}, {11, 150}, {315, 150}, {160, 49}, {160, 289}}) {
            boolean inside = p[0] >= 12 && p[0] <= 314 && p[1] >= 50 && p[1] <= 288;
            assertEquals(inside, screen().mouseClicked(p[0], p[1], 0), p[0] + "," + p[1]);
            // Released after each click so no drag state carries into the next point.
            screen().mouseReleased(p[0], p[1], 0);
        }
    }

    @Test
    void characterPreviewPutsBackHandsArmourAndCurioSlot() {
        // Fills the hands, chest and Curios back slot with known stacks and sets the body and head
        // angles. After a character render, every stack must be the same instance in the same
        // place, and both angles must be unchanged.
        ICuriosItemHandler curios = CuriosApi.getCuriosInventory(player).orElseThrow();
        ItemStack cloak = new ItemStack(CLOAK), spare = new ItemStack(CLOAK);
        ItemStack chest = new ItemStack(ExampleHost.APPLE), onBack = new ItemStack(ExampleHost.APPLE);
        player.getInventory().setItem(0, cloak);
        player.getInventory().offhand.set(0, spare);
        player.setItemSlot(EquipmentSlot.CHEST, chest);
        curios.setEquippedCurio("back", 0, onBack);
        player.yBodyRot = 33f;
        player.setXRot(7f);
        open();
        render(100, 100);
        assertSame(cloak, player.getMainHandItem());
        assertSame(spare, player.getOffhandItem());
        assertSame(chest, player.getItemBySlot(EquipmentSlot.CHEST));
        assertSame(onBack, curios.getStacksHandler("back").orElseThrow().getStacks().getStackInSlot(0));
        assertEquals(List.of(33f, 7f), List.of(player.yBodyRot, player.getXRot()));
    }

    // J18: abilities

    /** Card i of the Arcane Amulet starts at y 54 + 82 i; its buttons sit 4 px lower. */
    private static Button onCard(String label, int card) {
        // For card 1 the search starts at y 136, so buttons of card 0, which begin at y 58, are
        // passed over.
        return find(label, 0, 54 + 82 * card);
    }

    @Test
    void abilityButtonsChangeTheRelic() {
        open();
        click("Abilities");
        // Fetched once and checked after the clicks, so the buttons are expected to change these
        // objects in place.
        AbilityData blink = held().getAbilitiesData().getAbilityData("blink");
        AbilityData shield = held().getAbilitiesData().getAbilityData("shield");
        click(onCard("Unlock", 1));
        assertTrue(shield.isUnlocked());
        // Once unlocked, the button reads Unlocked and is disabled.
        assertFalse(onCard("Unlocked", 1).active);
        click(onCard("L ▶", 1));
        assertEquals(1, shield.getLevel());
        click(onCard("◀ L", 1));
        assertEquals(0, shield.getLevel());
        click(onCard("Q ▶", 1));
        assertEquals(1, shield.calculateQuality());
        click(onCard("◀ Q", 1));
        assertEquals(0, shield.calculateQuality());
        // blink's modes run short, long, random, so one click moves it from short to long.
        click(onCard("⇄ Mode", 0));
        assertEquals("long", blink.getComponent().getMode());
    }

    @Test
    void abilityButtonsAreEnabledOnlyWithinTheAbilitysBounds() {
        open();
        click("Abilities");
        // While shield is locked, only Unlock and Q ▶ are enabled; both level buttons and ◀ Q are
        // disabled.
        Map<String, Boolean> locked = Map.of("Unlock", true, "◀ L", false, "L ▶", false, "◀ Q", false, "Q ▶", true);
        locked.forEach((label, active) -> assertEquals(active, onCard(label, 1).active, "locked " + label));

        AbilityData shield = held().getAbilitiesData().getAbilityData("shield");
        // Relic level 2 meets shield's required level, ability level 5 is its maxLevel, and both
        // stats are set to quality 10. After that, raising buttons are disabled and lowering
        // buttons enabled.
        held().getLevelingData().setLevel(2);
        shield.setLevel(5);
        shield.getStatData("capacity").setInitialQuality(10);
        shield.getStatData("recharge").setInitialQuality(10);
        tenTicks();
        Map<String, Boolean> atMax = Map.of("Unlocked", false, "◀ L", true, "L ▶", false, "◀ Q", true, "Q ▶", false);
        atMax.forEach((label, active) -> assertEquals(active, onCard(label, 1).active, "at max " + label));
    }

    @Test
    void clickingAnIconWithResearchHidesAndShowsItsConstellation() {
        open();
        click("Abilities");
        // Point (45, 256) lies on starfall's icon on card 2. Its three research stars draw three
        // cores.
        Recorder shown = render(45, 256);
        assertEquals(List.of("Click to hide constellation"), shown.tooltips);
        assertEquals(3, shown.starCores);

        assertTrue(screen().mouseClicked(45, 256, 0));
        Recorder hidden = render(45, 256);
        assertEquals(List.of("Click to show constellation"), hidden.tooltips);
        assertEquals(0, hidden.starCores);
        assertTrue(screen().mouseClicked(45, 256, 0));
        assertEquals(3, render(45, 256).starCores);

        // (45, 92) is on blink's icon. blink has no research, so the click is not handled and no
        // tooltip appears.
        assertFalse(screen().mouseClicked(45, 92, 0), "blink has no research");
        assertTrue(render(45, 92).tooltips.isEmpty());
    }

    @Test
    void wheelScrollsAbilityCardsOnlyWhenTheyOverflow() {
        open();
        click("Abilities");
        // The amulet's three cards fit, so the wheel is not consumed and the first Unlocked button
        // stays at 58, card 0's 54 plus 4.
        assertFalse(screen().mouseScrolled(400, 300, 0, -1));
        assertEquals(58, find("Unlocked", 0, 0).getY());

        player.getInventory().setItem(0, new ItemStack(CODEX));
        // Closing and reopening makes the inspector read the newly held codex.
        Minecraft.getInstance().setScreen(null);
        open();
        click("Abilities");
        assertTrue(screen().mouseScrolled(400, 300, 0, -1));
        // Consistent with 18 px per notch: card 1's buttons move from 140 to 122. Card 0's would
        // be at 40, above the pane, so they are not listed.
        assertEquals(122, find("Unlocked", 0, 0).getY(), "no buttons above the pane for the card scrolled under the tabs");
        screen().mouseScrolled(400, 300, 0, -100);
        // Scrolling stops at the end. Card 7's buttons, first at 58 + 7·82 = 632, stop at 454, a
        // scroll of 178 px.
        assertEquals(454, find("Unlocked", 0, 454).getY(), "the last card rests on the pane bottom");
        screen().mouseScrolled(400, 300, 0, 100);
        assertEquals(58, find("Unlocked", 0, 0).getY());
    }

    // J19: console

    @Test
    void consoleButtonsChangeTheRelic() {
        open();
        click("Console");
        LevelingData lev = held().getLevelingData();
        // The same arrow labels appear on several rows, so coordinates pick the row: y ≥ 60 is
        // rank, y ≥ 80 is level, and x ≥ 300 is points.
        click(find("▶", 0, 60));
        assertEquals(1, lev.getRank());
        click(find("◀", 0, 60));
        assertEquals(0, lev.getRank());
        click(find("▶", 0, 80));
        click(find("+10", 0, 80));
        // Level ▶ then +10 gives level 11, and points follow one for one to 11.
        assertEquals(List.of(11, 11), List.of(lev.getLevel(), lev.getPoints()));
        click(find("-10", 0, 80));
        click(find("◀", 0, 80));
        assertEquals(List.of(0, 0), List.of(lev.getLevel(), lev.getPoints()));
        click("MAX");
        assertEquals(10, lev.getLevel());
        click(find("▶", 300, 0));
        click(find("+10", 300, 0));
        click("+50");
        click(find("-10", 300, 0));
        click(find("◀", 300, 0));
        // MAX leaves 10 points here. Then 10 + 1 + 10 + 50 − 10 − 1 = 60.
        assertEquals(60, lev.getPoints());
        click("+100 ▶");
        assertEquals(100.0, lev.getExperience());
        click("◀ -100");
        assertEquals(0.0, lev.getExperience());
        click("Unlock All");
        assertTrue(held().getAbilitiesData().getAbilityData("starfall").isUnlocked());
        click("Reset Relic");
        // Reset returns level, points and rank to 0 and locks starfall again.
        assertEquals(List.of(0, 0, 0), List.of(lev.getLevel(), lev.getPoints(), lev.getRank()));
        assertFalse(held().getAbilitiesData().getAbilityData("starfall").isUnlocked());
    }

    /** Enabled states of rank ◀, level ◀, level -10, points -10, points ◀, XP -100, then rank ▶, level ▶, level +10, MAX. */
    private static List<Boolean> consoleStates() {
        return Stream.of(find("◀", 0, 60), find("◀", 0, 80), find("-10", 0, 80), find("-10", 300, 0), find("◀", 300, 0),
                find("◀ -100", 0, 0), find("▶", 0, 60), find("▶", 0, 80), find("+10", 0, 80), find("MAX", 0, 0)).map(b -> b.active).toList();
    }

    @Test
    void consoleButtonsAreEnabledOnlyWithinTheRelicsBounds() {
        open();
        click("Console");
        LevelingData lev = held().getLevelingData();
        boolean f = false, t = true;
        // A fresh relic has every lowering button disabled and every raising button enabled.
        assertEquals(List.of(f, f, f, f, f, f, t, t, t, t), consoleStates());
        lev.setLevel(9);
        lev.setPoints(9);
        tenTicks();
        // At level 9 and 9 points, the single-step ◀ buttons work, but both −10 buttons stay
        // disabled because a step of 10 would go below 0.
        assertEquals(List.of(f, t, f, f, t, f, t, t, t, t), consoleStates());
        lev.setLevel(100);
        lev.setRank(10);
        lev.setPoints(10);
        lev.setExperience(0.5);
        tenTicks();
        // At level 100, rank 10, 10 points and 0.5 XP, every lowering button is enabled, including
        // −100 XP with under 100 XP. Every raising button and MAX are disabled.
        assertEquals(List.of(t, t, t, t, t, t, f, f, f, f), consoleStates());
    }

    @Test
    void consoleLogIsFilteredCopiedOpenedAndCleared() {
        open();
        click("Console");
        // Cleared after opening, so the log holds only the two actions below.
        RelicLogManager.clear();
        click(find("+10", 0, 80));
        click("Reset Relic");
        String level = "[Relics Debugger] Level changed (+10) on Arcane Amulet. New level: 10/100 (Points: 10)";
        String reset = "[Relics Debugger] Reset all leveling and ability data on Arcane Amulet.";
        assertTrue(render(0, 0).texts.containsAll(List.of(level, reset)));
        click("System");
        List<String> shown = render(0, 0).texts;
        // The System filter keeps the reset entry and hides the level change.
        assertTrue(shown.contains(reset) && !shown.contains(level));

        click("Copy Log");
        String log = Minecraft.getInstance().keyboardHandler.getClipboard();
        // Each copied line carries its category tag and ends with a newline.
        assertTrue(log.contains("] [XP_LEVEL] " + level + "\n") && log.contains("] [SYSTEM] " + reset + "\n"), log);
        click("Copy Diagnostic");
        String diag = Minecraft.getInstance().keyboardHandler.getClipboard();
        assertTrue(diag.startsWith("id:example:arcane_amulet\nlvl:0/10\nrank:0/4\n"), diag);
        assertTrue(diag.contains("ability:starfall unlocked:false lvl:0/5 quality:0/10 mode:none\n  stat:damage val:4.0 q:0/10\n"), diag);

        click("Open File");
        // The base setup empties the platform's opened list, so the log file must be its only
        // entry.
        assertEquals(List.of(gameDir().resolve("logs/relics_debugger.log").toFile()), Util.getPlatform().opened);
        click("Clear");
        // Clear empties every category, and the console then shows its empty-filter notice.
        assertTrue(RelicLogManager.getEntries(RelicLogManager.Category.ALL).isEmpty());
        assertTrue(render(0, 0).texts.contains("No logged events for this filter. Relic actions and events will stream here live."));
    }

    // J20: settings

    @Test
    void togglesFlipTheirOptionAndResetRestoresDefaults() {
        Map<String, ModConfigSpec.BooleanValue> toggles = Map.ofEntries(
                Map.entry("Dedicated Log File", DebuggerConfig.LOG_TO_FILE), Map.entry("Console & latest.log", DebuggerConfig.LOG_TO_CONSOLE),
                Map.entry("In-Game Chat Messages", DebuggerConfig.SEND_TO_CHAT), Map.entry("Broadcast to All Players", DebuggerConfig.BROADCAST_TO_ALL),
                Map.entry("Audit Points Desync", DebuggerConfig.AUDIT_POINTS_DESYNC), Map.entry("Track XP Gains", DebuggerConfig.TRACK_XP),
                Map.entry("Track Level Ups", DebuggerConfig.TRACK_LEVELS), Map.entry("Track Points Allocation", DebuggerConfig.TRACK_POINTS),
                Map.entry("Track Ability Modes", DebuggerConfig.TRACK_MODES), Map.entry("Track Curios Slots", DebuggerConfig.TRACK_CURIOS),
                Map.entry("Track Milestones", DebuggerConfig.TRACK_MILESTONES));
        open();
        click("Settings");
        toggles.forEach((label, value) -> {
            boolean was = value.get();
            // A label starts with "[X] " when the option is on and "[  ] " (two spaces) when it is
            // off, so the label to click depends on the current value.
            click((was ? "[X] " : "[  ] ") + label);
            assertEquals(!was, value.get(), label);
            assertTrue(labels().contains((was ? "[  ] " : "[X] ") + label), label);
        });
        // Reset puts each option back to its default, and every label's prefix follows.
        click("↺ Reset to Defaults");
        toggles.forEach((label, value) -> {
            assertEquals(value.getDefault(), value.get(), label);
            assertTrue(labels().contains((value.get() ? "[X] " : "[  ] ") + label), label);
        });
    }

    @Test
    void settingsOpenKeybindsAndTheLogsFolder() throws Exception {
        // The logs folder is created first, because the button is expected to open that exact
        // directory.
        File logs = Files.createDirectories(gameDir().resolve("logs")).toFile();
        RelicInspectorScreen inspector = open();
        click("Settings");
        click("◆ Open Logs Folder");
        assertEquals(List.of(logs), Util.getPlatform().opened);
        click("Configure Keybinds");
        assertInstanceOf(KeyBindsScreen.class, screen());
        // Escape on the keybinds screen goes back to the inspector, still on the Settings tab.
        HOST.pressKey(256);
        assertSame(inspector, screen());
        assertTrue(labels().contains("Configure Keybinds")); // still on Settings
    }

    // J21: Relics menu and the empty state

    @Test
    void relicsMenuOpensTheDescriptionOfTheSelectedRelic() {
        ItemStack ring = CuriosApi.getCuriosInventory(player).orElseThrow().findCurio("ring", 0).orElseThrow().stack();
        RelicInspectorScreen inspector = open();
        click("✦ Relics Menu");
        RelicDescriptionScreen description = assertInstanceOf(RelicDescriptionScreen.class, screen());
        // The description gets the very stack held in hand and the inspector as its parent, so
        // escape returns to the inspector.
        assertSame(player.getMainHandItem(), description.stack);
        assertSame(inspector, description.parent);

        HOST.pressKey(256);
        assertSame(inspector, screen());
        // The offhand is empty here, so ▶ moves from the hand straight to the ring's Curios slot.
        click("▶");
        click("✦ Relics Menu");
        assertSame(ring, assertInstanceOf(RelicDescriptionScreen.class, screen()).stack);
    }

    @Test
    void withoutAnyRelicOnlyTheHeaderAndANoticeAreShown() {
        // With the hand slot and ring slot emptied, no relic is left to inspect.
        player.getInventory().setItem(0, ItemStack.EMPTY);
        CuriosApi.getCuriosInventory(player).orElseThrow().setEquippedCurio("ring", 0, ItemStack.EMPTY);
        RelicInspectorScreen inspector = open();
        Set<String> header = Set.of("✕", "Overview", "Abilities", "Console", "Settings", "✦ Relics Menu");
        // Each tab shows only the six header buttons and the notice.
        for (String tab : List.of("Overview", "Abilities", "Console", "Settings")) {
            click(tab);
            assertEquals(header, labels(), tab);
            assertTrue(render(0, 0).texts.contains("No relic found. Hold or equip a relic and reopen the inspector."), tab);
        }
        click("✦ Relics Menu");
        // With nothing selected, the Relics Menu button does not change the screen.
        assertSame(inspector, screen());
    }
}
