/*
 * Runs a client-side inspector for the relics the local player holds in the main hand or offhand
 * or wears in Curios slots. It shows their state, sends edit requests to the server as packets,
 * and shows a filtered event log and the debugger's config toggles. Layout uses a 960x540
 * reference canvas scaled into the window. init scans targets and builds widgets, and tick
 * rebuilds the widgets every 10 ticks so their enabled states follow live data. render draws the
 * pane for the current tab, then the widgets, then the fade overlays. Card geometry is computed in
 * three places (widget build, drawing, click test) and must stay identical. Closing is two-phase:
 * onClose starts a fade, and render finishes the close.
 */
package com.velvidor.relicsdebugger.client.gui;

import com.velvidor.relicsdebugger.client.ModKeyBinds;
import com.velvidor.relicsdebugger.compat.CuriosCompat;
import com.velvidor.relicsdebugger.config.DebuggerConfig;
import com.velvidor.relicsdebugger.log.RelicLogManager;
import com.velvidor.relicsdebugger.network.C2SDebugActionPayload;
import com.velvidor.relicsdebugger.util.RelicHelper;
import com.mojang.blaze3d.systems.RenderSystem;

import it.hurts.sskirillss.relics.api.relics.abilities.AbilityTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.stats.AbilityStatTemplate;
import it.hurts.sskirillss.relics.api.relics.data.AbilityData;
import it.hurts.sskirillss.relics.api.relics.data.AbilityStatData;
import it.hurts.sskirillss.relics.api.relics.data.LevelingData;
import it.hurts.sskirillss.relics.api.relics.data.RelicData;
import it.hurts.sskirillss.relics.api.relics.data.ResearchData;
import it.hurts.sskirillss.relics.client.screen.description.misc.DescriptionTextures;
import it.hurts.sskirillss.relics.client.screen.description.relic.RelicDescriptionScreen;
import it.hurts.sskirillss.relics.items.relics.base.data.research.ResearchTemplate;
import it.hurts.sskirillss.relics.items.relics.base.data.research.StarData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.PacketDistributor;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

/**
 * Client-side relic inspector: an overview with a rotatable preview, ability cards whose
 * constellations can be hidden or shown by clicking the icon, a debug console with a
 * categorised event log, and the debugger settings.
 */
public class RelicInspectorScreen extends Screen {

    // -----------------------------------------------------------------------
    // SCALE-AWARE LAYOUT SYSTEM
    // -----------------------------------------------------------------------
    private static final int REF_W = 960, REF_H = 540;
    /**
     * Header and tab-bar heights in reference units. The tab bar therefore covers 25..45, just
     * above PANE_TOP.
     */
    private static final int HDR_H = 24, TAB_BAR_H = 20;
    /**
     * Vertical bounds of the content area in reference units, shared by every pane, scroll
     * computation and hit test. PAD is the left margin for panes and for the first tab.
     */
    private static final int PANE_TOP = 48, PANE_BOTTOM = 532, PAD = 10;
    /**
     * The overview left card spans x 10..316 and the right card starts at 326. The preview
     * pedestal runs from PANE_TOP down to 48 + 240 = 288.
     */
    private static final int OVERVIEW_LEFT_W = 306, OVERVIEW_GAP = 10, PEDESTAL_H = 240;

    /**
     * init fills these in. guiScl is the largest uniform scale at which 960x540 fits, and the
     * offsets centre the scaled canvas. Example: a 1920x1200 window gives min(2.0, 2.22) = 2.0,
     * guiOffX 0 and guiOffY (1200 - 1080) / 2 = 60.
     */
    private float guiScl;
    private int guiOffX, guiOffY;

    /**
     * sx/sy map a reference coordinate to screen pixels, truncating toward zero. sw scales a
     * length but never returns less than 1, so very small windows still get visible, clickable
     * widgets.
     */
    private int sx(int x) { return (int) (guiOffX + x * guiScl); }
    private int sy(int y) { return (int) (guiOffY + y * guiScl); }
    private int sw(int w) { return Math.max(1, (int)(w * guiScl)); }
    /**
     * Inverse of sx/sy without truncation. mouseClicked uses these to hit-test the pedestal in
     * reference units.
     */
    private double rmx(double sx) { return (sx - guiOffX) / guiScl; }
    private double rmy(double sy) { return (sy - guiOffY) / guiScl; }

    // -----------------------------------------------------------------------
    // SCAN RESULTS
    // -----------------------------------------------------------------------
    public record RelicTarget(
            ItemStack stack,
            String slotType,
            int slotIndex,
            String curioIdentifier,
            String label
    ) {}

    // -----------------------------------------------------------------------
    // TAB ENUM
    // -----------------------------------------------------------------------
    public enum Tab {
        /**
         * Declaration order is the on-screen order. buildAbilitiesWidgets lays the tab buttons out
         * in this order, and drawTabBar positions the underline by ordinal, so reordering moves
         * both together.
         */
        OVERVIEW("Overview"),
        ABILITIES("Abilities"),
        CONSOLE("Console"),
        SETTINGS("Settings");

        public final String title;
        Tab(String t) { this.title = t; }
    }

    /**
     * label is the text on the toggle button, and tooltip describes switching to the other mode.
     */
    public enum PreviewMode {
        CHARACTER("[Worn]", "Switch to Item View"),
        ITEM("[Item]", "Switch to Character View");

        public final String label;
        public final String tooltip;
        PreviewMode(String l, String t) { this.label = l; this.tooltip = t; }
    }

    // -----------------------------------------------------------------------
    // MEMBER FIELDS
    // -----------------------------------------------------------------------
    private final List<RelicTarget> targets = new ArrayList<>();
    /**
     * Index into targets. scanTargets clamps it when the list shrinks, and the header arrows wrap
     * it around.
     */
    private int selectedIdx = 0;
    private Tab currentTab = Tab.OVERVIEW;

    // Animation state
    private static final long TAB_ANIM_MS = 160L;
    private static final long OPEN_ANIM_MS = 140L;
    private static final long CLOSE_ANIM_MS = 120L;
    /**
     * Tab shown before the last switch. drawTabBar slides the underline from this tab's slot to
     * currentTab's slot.
     */
    private Tab prevTab = Tab.OVERVIEW;
    private long tabSwitchTime = 0L;
    /**
     * Stays 0 until the first init. Because init runs again on every resize, the zero check in
     * init keeps the open fade from replaying.
     */
    private long openStartTime = 0L;
    private long closeStartTime = 0L;
    /**
     * Once set, every input handler returns early and render overlays the close fade until
     * super.onClose runs.
     */
    private boolean closing = false;

    /**
     * easeOutCubic over TAB_ANIM_MS. Example: 80 ms after a switch, p = 0.5, inv = 0.5, so the
     * result is 1 - 0.125 = 0.875. tabSwitchTime starts at 0, so before any switch the elapsed
     * time is huge and this returns 1, meaning no curtain on open. Math.max guards against a
     * negative elapsed time.
     */
    private float tabAnimProgress() {
        long t = Util.getMillis() - tabSwitchTime;
        if (t >= TAB_ANIM_MS) return 1f;
        float p = Math.max(0f, (float) t / TAB_ANIM_MS);
        float inv = 1f - p;
        return 1f - inv * inv * inv; // easeOutCubic
    }

    /**
     * Same curve as the tab animation but over OPEN_ANIM_MS. render uses 1 minus this value as the
     * opacity of the black overlay.
     */
    private float openAnimProgress() {
        long t = Util.getMillis() - openStartTime;
        if (t >= OPEN_ANIM_MS) return 1f;
        float p = Math.max(0f, (float) t / OPEN_ANIM_MS);
        float inv = 1f - p;
        return 1f - inv * inv * inv; // easeOutCubic (fades from black)
    }

    /**
     * Returns 0 when not closing, otherwise a linear ramp. Example: 60 ms into the 120 ms close
     * gives 0.5. render closes the screen once this reaches 1.
     */
    private float closeAnimProgress() {
        if (!closing) return 0f;
        long t = Util.getMillis() - closeStartTime;
        if (t >= CLOSE_ANIM_MS) return 1f;
        return Math.max(0f, (float) t / CLOSE_ANIM_MS); // linear fade-out to black
    }

    // Preview interactive 3D rotation
    private PreviewMode previewMode = PreviewMode.CHARACTER;
    /**
     * Yaw keeps advancing in render while not dragging. Pitch starts at 10, and the reset button
     * restores both values. Dragging clamps pitch to -45..45.
     */
    private float modelYaw = 0.0f;
    private float modelPitch = 10.0f;
    private boolean isDragging = false;
    /**
     * Screen-space mouse position from the previous drag event; mouseDragged rotates by the
     * difference from it.
     */
    private double lastMX, lastMY;

    // Scrolling
    private int abilitiesScrollOffset = 0;
    /**
     * Measured in screen pixels by buildAbilitiesWidgets, not by the draw pass. mouseScrolled
     * clamps against it and drawAbilitiesPane sizes its scrollbar from it.
     */
    private int abilitiesMaxScroll = 0;

    private int consoleScrollOffset = 0;
    /**
     * Recomputed on every frame by drawConsolePane from the filtered entry count, so it follows
     * new log entries without a widget rebuild.
     */
    private int consoleMaxScroll = 0;

    private RelicLogManager.Category logFilter = RelicLogManager.Category.ALL;
    /**
     * Ability ids whose mini constellation is hidden. The set is keyed only by id and lives as
     * long as this screen, so a hidden id stays hidden after switching to another relic with the
     * same ability id.
     */
    private final Set<String> hiddenConstellations = new HashSet<>();

    /**
     * Counts ticks only so that tick can rebuild widgets on every tenth one.
     */
    private int tickCount = 0;

    public RelicInspectorScreen() {
        super(Component.literal("Relic Inspector"));
    }

    @Override
    protected void init() {
        super.init();
        // init runs again on resize; this guard starts the open fade only on the first call.
        if (openStartTime == 0L) openStartTime = Util.getMillis();
        // Scale and offsets must be set before rebuildButtons, because every widget position
        // passes through sx/sy/sw.
        guiScl = Math.min(width / (float) REF_W, height / (float) REF_H);
        guiOffX = (int)((width - REF_W * guiScl) / 2);
        guiOffY = (int)((height - REF_H * guiScl) / 2);

        scanTargets();
        rebuildButtons();
    }

    // -----------------------------------------------------------------------
    // SCAN TARGETS
    // -----------------------------------------------------------------------

    private void scanTargets() {
        // Rebuilds the list from scratch in a fixed order: main hand, then offhand, then each
        // relic Curios reports. Each entry keeps a snapshot of the stack plus enough slot
        // information for getCurrentStack and the server to find it again.
        targets.clear();
        Player player = Minecraft.getInstance().player;
        if (player == null) return;

        ItemStack main = player.getMainHandItem();
        if (RelicHelper.isRelic(main)) {
            // For the main hand, slotIndex holds the selected hotbar slot, and the record keeps it
            // in the packets sendAct builds.
            targets.add(new RelicTarget(main, "hand", player.getInventory().selected, "", "Hand: " + main.getHoverName().getString()));
        }

        ItemStack off = player.getOffhandItem();
        if (RelicHelper.isRelic(off)) {
            // The offhand has no slot index here, so -1 is stored.
            targets.add(new RelicTarget(off, "offhand", -1, "", "Offhand: " + off.getHoverName().getString()));
        }

        if (CuriosCompat.isLoaded()) {
            List<CuriosCompat.CurioRelicSlot> curios = CuriosCompat.findEquippedRelics(player);
            for (CuriosCompat.CurioRelicSlot slot : curios) {
                targets.add(new RelicTarget(slot.stack(), "curios", slot.index(), slot.identifier(),
                        "Curio (" + slot.identifier() + ":" + slot.index() + "): " + slot.stack().getHoverName().getString()));
            }
        }

        // Keeps the selection valid after a rescan. Example: with three targets and selectedIdx 2,
        // a rescan finding one target resets it to 0. An empty list also gives 0, and
        // getLiveTarget then returns null.
        if (selectedIdx >= targets.size()) {
            selectedIdx = Math.max(0, targets.size() - 1);
        }
    }

    /**
     * Re-reads the stack from the player so edits applied by the server show without a rescan. If
     * the slot no longer holds a relic, or no player is available, it falls back to the snapshot
     * taken in scanTargets.
     */
    private ItemStack getCurrentStack(RelicTarget t) {
        if (t == null) return ItemStack.EMPTY;
        Player p = Minecraft.getInstance().player;
        if (p == null) return t.stack();

        if ("hand".equalsIgnoreCase(t.slotType())) {
            ItemStack s = p.getMainHandItem();
            return RelicHelper.isRelic(s) ? s : t.stack();
        }
        if ("offhand".equalsIgnoreCase(t.slotType())) {
            ItemStack s = p.getOffhandItem();
            return RelicHelper.isRelic(s) ? s : t.stack();
        }
        if ("curios".equalsIgnoreCase(t.slotType()) && CuriosCompat.isLoaded()) {
            // Curios lookup order: the exact identifier and index first. If that fails, slotIndex
            // is used as a position in the flat list of all equipped relic curios, then the first
            // relic curio, and finally the stored snapshot when the inventory is absent or empty.
            return CuriosApi.getCuriosInventory(p).flatMap(inv -> {
                if (t.curioIdentifier() != null && !t.curioIdentifier().isEmpty()) {
                    Optional<SlotResult> r = inv.findCurio(t.curioIdentifier(), t.slotIndex());
                    if (r.isPresent()) return r;
                }
                List<SlotResult> list = inv.findCurios(RelicHelper::isRelic);
                if (t.slotIndex() >= 0 && t.slotIndex() < list.size()) {
                    return Optional.of(list.get(t.slotIndex()));
                }
                return list.isEmpty() ? Optional.empty() : Optional.of(list.get(0));
            }).map(slotResult -> slotResult.stack()).orElse(t.stack());
        }
        return t.stack();
    }

    /**
     * Returns null for an empty list or out-of-range index. Otherwise it copies the selected
     * record with a freshly read stack, keeping slot type, index, identifier and label, so packets
     * still address the slot that was scanned.
     */
    private RelicTarget getLiveTarget() {
        if (targets.isEmpty() || selectedIdx < 0 || selectedIdx >= targets.size()) return null;
        RelicTarget t = targets.get(selectedIdx);
        ItemStack liveStack = getCurrentStack(t);
        return new RelicTarget(liveStack, t.slotType(), t.slotIndex(), t.curioIdentifier(), t.label());
    }

    @Override
    public void tick() {
        super.tick();
        // Rebuilding every 10 ticks refreshes button labels and enabled states from live relic
        // data. Targets are not rescanned here; that happens only in init.
        tickCount++;
        if (tickCount % 10 == 0) {
            rebuildButtons();
        }
    }

    // -----------------------------------------------------------------------
    // WIDGET CONSTRUCTION
    // -----------------------------------------------------------------------

    private void rebuildButtons() {
        // Every rebuild drops all widgets and creates them again. Their click lambdas capture the
        // target and state of this moment, which is why each state change triggers a rebuild.
        clearWidgets();

        // ── HEADER: Relic selector ────────────────────────────────────────────
        int hY = 5;
        // Relic navigation arrows appear only when there is something to switch to.
        if (targets.size() > 1) {
            btn(sx(10), sy(hY), sw(18), sw(14), "◀", FlatDevButton.Style.DEFAULT, "Previous Relic", () -> {
                // Wraps backwards. Example: selectedIdx 0 with 3 targets gives (0 - 1 + 3) % 3 =
                // 2. The abilities scroll resets because the new relic's card list has a different
                // height.
                selectedIdx = (selectedIdx - 1 + targets.size()) % targets.size();
                abilitiesScrollOffset = 0;
                rebuildButtons();
            });
            btn(sx(32), sy(hY), sw(18), sw(14), "▶", FlatDevButton.Style.DEFAULT, "Next Relic", () -> {
                selectedIdx = (selectedIdx + 1) % targets.size();
                abilitiesScrollOffset = 0;
                rebuildButtons();
            });
        }

        // Routed through onClose so the close fade plays before the screen goes away.
        btn(sx(938), sy(hY), sw(16), sw(14), "✕", FlatDevButton.Style.DANGER, "Close (ESC)", this::onClose);

        // ── TAB BUTTONS ───────────────────────────────────────────────────────
        int tabX = PAD, tabY = 26, tabW = 86, tabH = 18;
        // Tabs sit at reference x 10, 102, 194 and 286, each 86 wide with a 6 gap. drawTabBar uses
        // the same 86 + 6 step for the underline, so the two must change together.
        for (Tab t : Tab.values()) {
            boolean isActive = t == currentTab;
            FlatDevButton.Style style = isActive ? FlatDevButton.Style.ACCENT : FlatDevButton.Style.DEFAULT;
            btn(sx(tabX), sy(tabY), sw(tabW), sw(tabH), t.title, style, "Switch to " + t.title, () -> {
                // Clicking the already active tab does not restart the slide or curtain animation,
                // but still rebuilds.
                if (t != currentTab) {
                    prevTab = currentTab;
                    tabSwitchTime = Util.getMillis();
                    currentTab = t;
                }
                rebuildButtons();
            });
            tabX += tabW + 6;
        }

        // Button to open native Relics Research/Details Menu (anchored to right side of tab bar)
        int relicsMenuW = 104;
        // Occupies x 846..950. The target is resolved when clicked rather than when built, so the
        // live stack is passed on.
        btn(sx(950 - relicsMenuW), sy(tabY), sw(relicsMenuW), sw(tabH), "✦ Relics Menu", FlatDevButton.Style.DEFAULT, "Open native Relics Research and Details menu", () -> {
            RelicTarget target = getLiveTarget();
            openResearchScreen(target);
        });

        // ── TAB-SPECIFIC PANE CONTENT ────────────────────────────────────────
        RelicTarget target = getLiveTarget();
        // Without a relic only the header, tab, close and Relics Menu buttons exist. render shows
        // the "No relic found" message instead of a pane.
        if (target == null) return;

        Player player = Minecraft.getInstance().player;
        // data can be null; the abilities and console builders then add nothing.
        RelicData data = RelicHelper.getRelicData(target.stack(), player);

        switch (currentTab) {
            case OVERVIEW -> buildOverviewWidgets(target);
            case ABILITIES -> buildAbilitiesWidgets(target, data);
            case CONSOLE -> buildConsoleWidgets(target, data);
            case SETTINGS -> buildSettingsWidgets();
        }
    }

    /**
     * Both buttons sit inside the pedestal rectangle. mouseClicked gives widgets the click first,
     * so pressing them never starts a drag.
     */
    private void buildOverviewWidgets(RelicTarget target) {
        // Reset 3D yaw and pitch button (Top left overlay inside viewport rect)
        btn(sx(14), sy(52), sw(18), sw(14), "↺", FlatDevButton.Style.DEFAULT, "Reset Rotation", () -> {
            modelYaw = 0f;
            modelPitch = 10f;
        });

        // Character/Item Preview Toggle
        btn(sx(258), sy(52), sw(54), sw(14), previewMode.label, FlatDevButton.Style.ACCENT, previewMode.tooltip, () -> {
            // Flips the mode and rebuilds, so the button's label and tooltip show the new mode.
            previewMode = (previewMode == PreviewMode.CHARACTER) ? PreviewMode.ITEM : PreviewMode.CHARACTER;
            rebuildButtons();
        });
    }

    /**
     * Card positions here must match drawAbilitiesPane and mouseClicked exactly: the first card at
     * pane top + 6 minus the scroll offset, heights from cardHpx, and a 6-pixel gap. The scroll
     * offset and card heights are screen pixels and are not scaled, unlike the sx/sy positions.
     */
    private void buildAbilitiesWidgets(RelicTarget target, RelicData data) {
        if (data == null) return;

        int paneY = sy(PANE_TOP);
        int paneEY = sy(PANE_BOTTOM);
        int cardY = paneY + 6 - abilitiesScrollOffset;
        // Buttons are laid out right to left from btnRight = sx(942). Each group places itself
        // left of btnRight and then moves btnRight past its own width plus a gap.
        int paneW = 940; // reference scale total card width

        for (AbilityTemplate tmpl : data.getTemplate().getAbilities().getAbilities().values()) {
            AbilityData ab = data.getAbilitiesData().getAbilityData(tmpl.getId());
            int cardH = cardHpx(tmpl, ab);
            int cy = cardY;

            // Buttons are only created for cards whose button row starts inside the pane, so none
            // sit over the tab bar. Other cards get none, and the next scroll rebuild adds them.
            if (cardY + 4 >= paneY && cardY < paneEY) {
                String abId = tmpl.getId();
                int btnRight = sx(PAD + paneW - 8);

                // Unlock Button
                boolean isUnlocked = ab != null && ab.isUnlocked();
                boolean isLevelable = RelicHelper.isLevelable(tmpl, ab);
                // Placed at btnRight - 64 with width 62. btnRight then moves 68 left for the next
                // group.
                FlatDevButton unlockBtn = btn(btnRight - sw(64), cy + 4, sw(62), sw(14),
                        isUnlocked ? "Unlocked" : "Unlock",
                        isUnlocked ? FlatDevButton.Style.SUCCESS : FlatDevButton.Style.ACCENT,
                        isUnlocked ? "Ability is unlocked" : (isLevelable ? "Instantly unlock " + abId + " (starts at Lvl 0)" : "Instantly unlock " + abId + " (Non-levelable)"),
                        () -> sendAct("UNLOCK_ABILITY", 0, 0.0, abId, target));
                // Once unlocked, the button only reports the state.
                unlockBtn.active = !isUnlocked;
                btnRight -= sw(68);

                // Quality controls (Only show if ability has stats)
                boolean hasStats = tmpl.getStats() != null && !tmpl.getStats().isEmpty();
                if (hasStats) {
                    int curAbQ = ab != null ? ab.calculateQuality() : 0;
                    // Without ability data, the quality shows as 0 of a default 10, which leaves
                    // only the increase button enabled.
                    int maxAbQ = ab != null ? ab.getMaxQuality() : 10;

                    FlatDevButton qInc = btn(btnRight - sw(30), cy + 4, sw(28), sw(14), "Q ▶", FlatDevButton.Style.DEFAULT,
                            "Increase Quality of " + abId,
                            () -> sendAct("ADD_ABILITY_QUALITY", 1, 0.0, abId, target));
                    // Increase is enabled below the maximum quality and decrease above 0. The
                    // server receives the signed amount (+1 or -1).
                    qInc.active = curAbQ < maxAbQ;

                    FlatDevButton qDec = btn(btnRight - sw(62), cy + 4, sw(28), sw(14), "◀ Q", FlatDevButton.Style.DEFAULT,
                            "Decrease Quality of " + abId,
                            () -> sendAct("ADD_ABILITY_QUALITY", -1, 0.0, abId, target));
                    qDec.active = curAbQ > 0;

                    btnRight -= sw(66);
                }

                // Level controls (Only show if ability is levelable)
                if (isLevelable) {
                    // Level changes require an unlocked ability. getMaxLevel bounds the increase
                    // button.
                    int curAbLvl = ab != null ? ab.getLevel() : 0;
                    int maxAbLvl = RelicHelper.getMaxLevel(tmpl, ab);

                    FlatDevButton lInc = btn(btnRight - sw(30), cy + 4, sw(28), sw(14), "L ▶", FlatDevButton.Style.DEFAULT,
                            "Increase Level of " + abId,
                            () -> sendAct("ADD_ABILITY_LEVEL", 1, 0.0, abId, target));
                    lInc.active = isUnlocked && curAbLvl < maxAbLvl;

                    FlatDevButton lDec = btn(btnRight - sw(62), cy + 4, sw(28), sw(14), "◀ L", FlatDevButton.Style.DEFAULT,
                            "Decrease Level of " + abId,
                            () -> sendAct("ADD_ABILITY_LEVEL", -1, 0.0, abId, target));
                    lDec.active = isUnlocked && curAbLvl > 0;

                    btnRight -= sw(66);
                }

                // Mode cycle
                if (RelicHelper.hasModes(ab)) {
                    btn(btnRight - sw(64), cy + 4, sw(62), sw(14), "⇄ Mode", FlatDevButton.Style.DEFAULT,
                            "Cycle mode: " + abId, () -> sendAct("CYCLE_MODE", 0, 0.0, abId, target));
                }
            }

            // Advances even for cards that got no buttons, so the final cardY reflects the full
            // content height.
            cardY += cardH + 6;
        }
        // cardY + offset is the unscrolled content bottom. Example at scale 1: eight 76-high cards
        // end at 48 + 6 + 8 * 82 = 710, so the maximum scroll is 710 - 532 = 178.
        abilitiesMaxScroll = Math.max(0, cardY + abilitiesScrollOffset - paneEY);
    }

    private void buildConsoleWidgets(RelicTarget target, RelicData data) {
        if (data == null) return;
        LevelingData lev = data.getLevelingData();
        // The limits used for enabling buttons are at least 100 levels and 10 ranks, even when the
        // template's own maximum is lower. drawConsolePane shows the template values unmodified.
        int curLvl = lev.getLevel(), maxLvl = Math.max(100, data.calculateMaxLevel());
        int curRank = lev.getRank(), maxRank = Math.max(10, data.getTemplate().getLeveling().getMaxRank());
        int curPts = lev.getPoints();
        double curXp = lev.getExperience();

        int topBoxY = 52;

        // ── RANK & LEVEL COUNTERS ─────────────────────────────────────────
        // Rank Row
        addCounterButtons(74, topBoxY + 12, curRank > 0, curRank < maxRank,
                () -> sendAct("RANK_UP", -1, 0.0, "", target),
                () -> sendAct("RANK_UP", 1, 0.0, "", target));

        // Level Row: -10, counter, +10, MAX
        FlatDevButton sub10Lvl = btn(sx(44), sy(topBoxY + 40), sw(26), sw(14), "-10",
                FlatDevButton.Style.DEFAULT, "Remove 10 Levels", () -> sendAct("ADD_LEVEL", -10, 0.0, "", target));
        // Disabled below 10 so the client never requests a negative level.
        sub10Lvl.active = curLvl >= 10;

        addCounterButtons(74, topBoxY + 40, curLvl > 0, curLvl < maxLvl,
                () -> sendAct("ADD_LEVEL", -1, 0.0, "", target),
                () -> sendAct("ADD_LEVEL", 1, 0.0, "", target));

        FlatDevButton add10Lvl = btn(sx(218), sy(topBoxY + 40), sw(26), sw(14), "+10",
                FlatDevButton.Style.DEFAULT, "Add 10 Levels", () -> sendAct("ADD_LEVEL", 10, 0.0, "", target));
        // +10 and MAX share the same condition as the single-step increase.
        add10Lvl.active = curLvl < maxLvl;

        FlatDevButton maxLvlBtn = btn(sx(248), sy(topBoxY + 40), sw(34), sw(14), "MAX",
                FlatDevButton.Style.DEFAULT, "Max Level", () -> sendAct("MAX_LEVEL", 0, 0.0, "", target));
        maxLvlBtn.active = curLvl < maxLvl;

        // ── POINTS COUNTER ────────────────────────────────────────────────
        int ptsRowX = 380;
        FlatDevButton sub10Pts = btn(sx(ptsRowX), sy(topBoxY + 12), sw(26), sw(14), "-10",
                FlatDevButton.Style.DEFAULT, "Remove 10 Points", () -> sendAct("ADD_POINTS", -10, 0.0, "", target));
        // Point controls run left to right: -10, single decrease, the value drawn by
        // drawConsolePane at 452, single increase, +10 and +50. Only the decrease buttons are
        // gated.
        sub10Pts.active = curPts >= 10;

        FlatDevButton decPts = btn(sx(ptsRowX + 30), sy(topBoxY + 12), sw(18), sw(14), "◀",
                FlatDevButton.Style.DEFAULT, "Decrease", () -> sendAct("ADD_POINTS", -1, 0.0, "", target));
        decPts.active = curPts > 0;

        FlatDevButton incPts = btn(sx(ptsRowX + 114), sy(topBoxY + 12), sw(18), sw(14), "▶",
                FlatDevButton.Style.DEFAULT, "Increase", () -> sendAct("ADD_POINTS", 1, 0.0, "", target));
        incPts.active = true;

        btn(sx(ptsRowX + 136), sy(topBoxY + 12), sw(26), sw(14), "+10",
                FlatDevButton.Style.DEFAULT, "Add 10 Points", () -> sendAct("ADD_POINTS", 10, 0.0, "", target));

        btn(sx(ptsRowX + 166), sy(topBoxY + 12), sw(28), sw(14), "+50",
                FlatDevButton.Style.DEFAULT, "Add 50 Points", () -> sendAct("ADD_POINTS", 50, 0.0, "", target));


        // ── XP ADJUSTERS (either side of the XP progress bar) ─────────────
        int xpRowX = 320;
        // Treats a floating-point remainder of 0.001 XP or less as empty, so the remove button is
        // not enabled for a rounding residue.
        boolean canSubXp = curXp > 0.001;
        // XP adjustments travel in the double field with amount 0. The two buttons flank the bar
        // drawn from x 374 to 652.
        FlatDevButton sub100 = btn(sx(xpRowX), sy(topBoxY + 40), sw(46), sw(14), "◀ -100",
                FlatDevButton.Style.DEFAULT, "Remove 100 XP", () -> sendAct("ADD_XP", 0, -100.0, "", target));
        sub100.active = canSubXp;

        btn(sx(xpRowX + 340), sy(topBoxY + 40), sw(46), sw(14), "+100 ▶",
                FlatDevButton.Style.DEFAULT, "Add 100 XP", () -> sendAct("ADD_XP", 0, 100.0, "", target));


        // ── ADMIN UTILITY BUTTONS ─────────────────────────────────────────
        int utilX = 752;
        // These buttons occupy x 752..940 in two rows. Copy Diagnostic stays on the client and is
        // the only one that does not send a packet.
        btn(sx(utilX), sy(topBoxY + 12), sw(90), sw(16), "Reset Relic", FlatDevButton.Style.DANGER,
                "Reset relic to default base state", () -> sendAct("RESET", 0, 0.0, "", target));

        btn(sx(utilX + 96), sy(topBoxY + 12), sw(92), sw(16), "Unlock All", FlatDevButton.Style.ACCENT,
                "Unlock all abilities on this relic", () -> sendAct("UNLOCK_ALL", 0, 0.0, "", target));

        btn(sx(utilX), sy(topBoxY + 38), sw(188), sw(16), "Copy Diagnostic", FlatDevButton.Style.SUCCESS,
                "Copy raw diagnostic to clipboard", () -> copyRelicInfo(target));


        // ── LOG FILTER BUTTONS & LOG ACTION BUTTONS ───────────────────────
        int logBarY = topBoxY + 76;
        int filterX = 18;
        // The switch expression has no default, so adding a category to RelicLogManager.Category
        // fails to compile until a width is given here. Buttons advance by width + 4: ALL spans
        // 18..54 and XP_LEVEL starts at 58.
        for (RelicLogManager.Category cat : RelicLogManager.Category.values()) {
            boolean active = (cat == logFilter);
            FlatDevButton.Style sty = active ? FlatDevButton.Style.ACCENT : FlatDevButton.Style.DEFAULT;
            int btnW = switch (cat) {
                case ALL -> 36;
                case XP_LEVEL -> 66;
                case ABILITIES -> 66;
                case CURIOS -> 56;
                case WARNINGS -> 68;
                case SYSTEM -> 58;
            };
            btn(sx(filterX), sy(logBarY), sw(btnW), sw(14), cat.label, sty, "Filter log to: " + cat.label, () -> {
                // Resets the scroll because the filtered list usually has a different length.
                logFilter = cat;
                consoleScrollOffset = 0;
                rebuildButtons();
            });
            filterX += btnW + 4;
        }

        // Right-aligned buttons
        int logActX = 720;
        // Log actions sit at x 720, 796 and 872 on the same row as the filters.
        btn(sx(logActX), sy(logBarY), sw(72), sw(14), "Copy Log", FlatDevButton.Style.DEFAULT,
                "Copy all log entries to clipboard", RelicLogManager::copyAllToClipboard);

        btn(sx(logActX + 76), sy(logBarY), sw(72), sw(14), "Open File", FlatDevButton.Style.DEFAULT,
                "Open relics_debugger.log in external editor", RelicLogManager::openLogFile);

        btn(sx(logActX + 152), sy(logBarY), sw(66), sw(14), "Clear", FlatDevButton.Style.DANGER,
                "Clear in-memory log entries", () -> {
                    // Resets the scroll so the empty-log message is visible right away.
                    RelicLogManager.clear();
                    consoleScrollOffset = 0;
                    rebuildButtons();
                });
    }

    private void buildSettingsWidgets() {
        // Toggle widgets for configuration options
        int leftColX = 30;
        int rightColX = 490;
        int rowY = 114;
        int rowH = 25;

        buildToggle(leftColX, rowY, "Dedicated Log File", DebuggerConfig.LOG_TO_FILE, "Writes events to logs/relics_debugger.log without bloat");
        rowY += rowH;
        buildToggle(leftColX, rowY, "Console & latest.log", DebuggerConfig.LOG_TO_CONSOLE, "Prints debug output to Minecraft terminal and latest.log");
        rowY += rowH;
        buildToggle(leftColX, rowY, "In-Game Chat Messages", DebuggerConfig.SEND_TO_CHAT, "Sends formatted event announcements to game chat");
        rowY += rowH;
        buildToggle(leftColX, rowY, "Broadcast to All Players", DebuggerConfig.BROADCAST_TO_ALL, "Broadcasts chat announcements to all server players");
        rowY += rowH;
        buildToggle(leftColX, rowY, "Audit Points Desync", DebuggerConfig.AUDIT_POINTS_DESYNC, "Audits and warns if unspent + spent points != level");

        int rRowY = 114;
        buildToggle(rightColX, rRowY, "Track XP Gains", DebuggerConfig.TRACK_XP, "Monitors individual relic experience gains");
        rRowY += rowH;
        buildToggle(rightColX, rRowY, "Track Level Ups", DebuggerConfig.TRACK_LEVELS, "Monitors relic level progressions");
        rRowY += rowH;
        buildToggle(rightColX, rRowY, "Track Points Allocation", DebuggerConfig.TRACK_POINTS, "Monitors points changes and spending");
        rRowY += rowH;
        buildToggle(rightColX, rRowY, "Track Ability Modes", DebuggerConfig.TRACK_MODES, "Monitors relic ability and synergy mode switches");
        rRowY += rowH;
        buildToggle(rightColX, rRowY, "Track Curios Slots", DebuggerConfig.TRACK_CURIOS, "Monitors relic equips, unequips, and slot swaps");
        rRowY += rowH;
        buildToggle(rightColX, rRowY, "Track Milestones", DebuggerConfig.TRACK_MILESTONES, "Monitors max levels, rank ups, and flawless upgrades");

        // Bottom auxiliary actions
        int bRowY = 502 - 8;
        btn(sx(leftColX), sy(bRowY), sw(180), sw(18), "Configure Keybinds", FlatDevButton.Style.ACCENT, "Open Minecraft Keybinds settings to configure inspection key", () -> {
            if (this.minecraft != null) {
                // Passing this screen as the parent returns the player to the inspector when the
                // keybind screen closes.
                this.minecraft.setScreen(new KeyBindsScreen(this, this.minecraft.options));
            }
        });

        btn(sx(leftColX + 195), sy(bRowY), sw(160), sw(18), "◆ Open Logs Folder", FlatDevButton.Style.DEFAULT, "Open .minecraft/logs directory in system file explorer", RelicLogManager::openLogsFolder);

        btn(sx(750), sy(bRowY), sw(180), sw(18), "↺ Reset to Defaults", FlatDevButton.Style.DANGER, "Reset all debugger configuration options to defaults", this::resetConfigDefaults);
    }

    /**
     * Reads the config value when the widget is built. A click flips it, saves the spec to disk,
     * and rebuilds so the checkbox text and colour follow.
     */
    private void buildToggle(int x, int y, String label, ModConfigSpec.BooleanValue specVal, String tooltip) {
        boolean val = specVal.get();
        String btnText = (val ? "[X] " : "[  ] ") + label;
        FlatDevButton.Style style = val ? FlatDevButton.Style.SUCCESS : FlatDevButton.Style.DEFAULT;
        btn(sx(x), sy(y), sw(240), sw(16), btnText, style, tooltip, () -> {
            specVal.set(!specVal.get());
            DebuggerConfig.SPEC.save();
            rebuildButtons();
        });
    }

    /**
     * Default values are written out here rather than read back from the spec. Saving and
     * rebuilding makes the settings tab show them at once.
     */
    private void resetConfigDefaults() {
        DebuggerConfig.LOG_TO_FILE.set(true);
        DebuggerConfig.LOG_TO_CONSOLE.set(false);
        DebuggerConfig.SEND_TO_CHAT.set(true);
        DebuggerConfig.BROADCAST_TO_ALL.set(false);
        DebuggerConfig.TRACK_XP.set(true);
        DebuggerConfig.TRACK_LEVELS.set(true);
        DebuggerConfig.TRACK_POINTS.set(true);
        DebuggerConfig.TRACK_MODES.set(true);
        DebuggerConfig.TRACK_CURIOS.set(true);
        DebuggerConfig.TRACK_MILESTONES.set(true);
        DebuggerConfig.AUDIT_POINTS_DESYNC.set(true);
        DebuggerConfig.SPEC.save();
        rebuildButtons();
    }

    /**
     * The decrease button sits at x and the increase button at x + 116. The gap between them holds
     * the value text that drawConsolePane draws.
     */
    private void addCounterButtons(int x, int y, boolean canDec, boolean canInc,
                                   Runnable onDec, Runnable onInc) {
        FlatDevButton dec = btn(sx(x), sy(y), sw(22), sw(14), "◀", FlatDevButton.Style.DEFAULT, "Decrease", onDec);
        dec.active = canDec;
        FlatDevButton inc = btn(sx(x + 116), sy(y), sw(22), sw(14), "▶", FlatDevButton.Style.DEFAULT, "Increase", onInc);
        inc.active = canInc;
    }

    /**
     * Registers the widget for both rendering and input, and returns it so callers can set active
     * afterwards.
     */
    private FlatDevButton btn(int x, int y, int w, int h, String lbl, FlatDevButton.Style sty, String tip, Runnable act) {
        FlatDevButton b = new FlatDevButton(x, y, w, h, Component.literal(lbl), button -> act.run(), Tooltip.create(Component.literal(tip)), sty);
        addRenderableWidget(b);
        return b;
    }

    // -----------------------------------------------------------------------
    // RENDERING
    // -----------------------------------------------------------------------

    @Override
    public void render(GuiGraphics gg, int mouseX, int mouseY, float pt) {
        // Deep dark background
        gg.fill(0, 0, width, height, 0xFF0A0814);

        // Idle auto-rotation adds a quarter of the partial tick on every frame; it stops while the
        // user drags.
        if (!isDragging) {
            modelYaw += pt * 0.25f;
        }

        drawHeader(gg);
        drawTabBar(gg);

        RelicTarget target = getLiveTarget();
        if (target == null) {
            gg.drawCenteredString(font, Component.literal("No relic found. Hold or equip a relic and reopen the inspector.").withStyle(ChatFormatting.RED), width / 2, height / 2, 0xFF5555);
        } else {
            Player player = Minecraft.getInstance().player;
            RelicData data = RelicHelper.getRelicData(target.stack(), player);

            switch (currentTab) {
                case OVERVIEW -> {
                    drawOverviewPane(gg, target, data);
                    drawEntityScreenSpace(gg, target);
                }
                case ABILITIES -> drawAbilitiesPane(gg, mouseX, mouseY, target, data);
                case CONSOLE -> drawConsolePane(gg, target, data);
                case SETTINGS -> drawSettingsPane(gg);
            }
        }

        // Widgets are drawn after the panes so buttons appear over the cards; the overlays below
        // come after both.
        super.render(gg, mouseX, mouseY, pt);

        // Tab-switch curtain — fills content area with semi-transparent dark, fading out
        float p = tabAnimProgress();
        if (p < 1f) {
            int alpha = (int) ((1f - p) * 0xFF);
            gg.pose().pushPose();
            gg.pose().translate(0, 0, 400);
            gg.fill(0, sy(PANE_TOP - 3), width, height, (alpha << 24) | 0xA0814);
            gg.pose().popPose();
        }

        // Open animation — full black fade-out
        float openP = openAnimProgress();
        // Drawn at z 600 over everything, including the tab curtain, and fully opaque at the first
        // frame.
        if (openP < 1f) {
            int openAlpha = (int) ((1f - openP) * 0xFF);
            gg.pose().pushPose();
            gg.pose().translate(0, 0, 600);
            gg.fill(0, 0, width, height, (openAlpha << 24) | 0xA0814);
            gg.pose().popPose();
        }

        // Close animation — fade to black, then actually close
        if (closing) {
            float closeP = closeAnimProgress();
            int closeAlpha = (int) (closeP * 0xFF);
            gg.pose().pushPose();
            gg.pose().translate(0, 0, 600);
            gg.fill(0, 0, width, height, (closeAlpha << 24) | 0xA0814);
            gg.pose().popPose();
            if (closeP >= 1f) {
                super.onClose();
            }
        }
    }

    private void drawHeader(GuiGraphics gg) {
        // Draw header bar background
        gg.fill(0, 0, width, sy(HDR_H), 0xFF0D0A1C);
        gg.fill(0, sy(HDR_H), width, sy(HDR_H + 1), 0xFF4A3070); // Purple border

        // The title moves right when the navigation arrows are shown, keeping it clear of them.
        int tx = targets.size() > 1 ? sx(56) : sx(10);
        int ty = sy(7);
        gg.drawString(font,
                Component.literal("RELIC INSPECTOR").withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD),
                tx, ty, 0xFFFFFF);

        RelicTarget target = getLiveTarget();
        if (target != null) {
            String label = target.label();
            // The label is right-aligned to end at x 932 before the close button. If wider than
            // the free space it is cut and given "...", and it is skipped entirely when less than
            // 40 pixels remain.
            int titleEnd = tx + font.width("RELIC INSPECTOR") + 16;
            int rightLimit = sx(932);
            int avail = rightLimit - titleEnd;
            if (avail > 40) {
                if (font.width(label) > avail) {
                    label = font.plainSubstrByWidth(label, avail - font.width("...")) + "...";
                }
                int labelW = font.width(label);
                int lx = rightLimit - labelW;
                gg.drawString(font, Component.literal(label).withStyle(ChatFormatting.DARK_GRAY), lx, ty, 0x888888);
            }
        }
    }

    private void drawTabBar(GuiGraphics gg) {
        int barY = sy(HDR_H + 1);
        int barEY = sy(HDR_H + 1 + TAB_BAR_H);
        gg.fill(0, barY, width, barEY, 0xFF100D1C);
        gg.fill(0, barEY - 1, width, barEY, 0xFF35264F);

        // Smooth sliding underline — lerps from the old tab position to the new one
        int tabW = 86, step = tabW + 6;
        // Interpolates the underline between the old and new tab slots. Example: halfway from
        // OVERVIEW (x 10) to CONSOLE (x 194), curX = 102, so the line spans 106..184 in reference
        // units.
        float p = tabAnimProgress();
        float fromX = PAD + prevTab.ordinal() * step;
        float toX   = PAD + currentTab.ordinal() * step;
        float curX  = fromX + (toX - fromX) * p;
        int lineX1 = sx((int)(curX + 4));
        int lineX2 = sx((int)(curX + tabW - 4));
        int lineY  = barEY - 2;
        gg.fill(lineX1, lineY, lineX2, lineY + 2, 0xFFB180F0);
    }

    private void drawOverviewPane(GuiGraphics gg, RelicTarget target, RelicData data) {
        // Left card: a pedestal on top for the preview drawn later by drawEntityScreenSpace, with
        // name, id and Curios slots below it.
        int x = sx(PAD), y = sy(PANE_TOP);
        int endX = sx(PAD + OVERVIEW_LEFT_W), endY = sy(PANE_BOTTOM);
        int w = endX - x, h = endY - y;

        // 1. Left card — Black empty pedestal + metadata
        gg.fill(x, y, endX, endY, 0xF0181522);
        gg.renderOutline(x, y, w, h, 0xFF6B45A0);

        // Pedestal: empty dark pit area
        int pedBot = sy(PANE_TOP + PEDESTAL_H);
        int pedH = pedBot - y;
        gg.fill(x + 2, y + 2, endX - 2, pedBot, 0xFF0F0C1A);
        gg.renderOutline(x + 2, y + 2, w - 4, pedH - 2, 0xFF35264F);

        gg.drawCenteredString(font, Component.literal("Drag to rotate").withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), (x + endX) / 2, pedBot - 12, 0x555555);

        // Metadata text stacked below pedestal
        int ty = pedBot + 6;
        final int LH = 11;
        gg.drawString(font, target.stack().getHoverName().copy().withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), x + 6, ty, 0xFFAA00);
        ty += LH;
        gg.drawString(font, Component.literal(RelicHelper.getItemId(target.stack()).toString()).withStyle(ChatFormatting.DARK_GRAY), x + 6, ty, 0x777777);
        ty += LH + 2;

        List<String> slots = CuriosCompat.getCompatibleSlots(target.stack());
        if (!slots.isEmpty()) {
            gg.drawString(font, Component.literal("Slots: " + String.join(", ", slots)).withStyle(ChatFormatting.DARK_GRAY), x + 6, ty, 0xAA88AA);
        }

        // 2. Right card — Statistics
        int rx = sx(PAD + OVERVIEW_LEFT_W + OVERVIEW_GAP), rendX = sx(950);
        int rw = rendX - rx;
        gg.fill(rx, y, rendX, endY, 0xF0181522);
        gg.renderOutline(rx, y, rw, h, 0xFF6B45A0);

        // The card frame is still drawn so the layout stays stable without data.
        if (data == null) {
            gg.drawString(font, Component.literal("! RelicData unavailable").withStyle(ChatFormatting.RED), rx + 10, y + 10, 0xFF4444);
            return;
        }

        LevelingData lev = data.getLevelingData();
        int lvl = lev.getLevel(), maxLvl = data.calculateMaxLevel();
        int rank = lev.getRank(), maxRank = data.getTemplate().getLeveling().getMaxRank();
        int pts  = lev.getPoints();
        int rty  = y + 10;

        gg.drawString(font, Component.literal("STATISTICS OVERVIEW").withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD), rx + 10, rty, 0xFFFFFF);
        rty += 16;

        MutableComponent badge = Component.literal("Level: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(lvl + " / " + maxLvl).withStyle(ChatFormatting.YELLOW))
                .append(Component.literal("    Rank: ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal((rank + 1) + " / " + (maxRank + 1)).withStyle(ChatFormatting.LIGHT_PURPLE))
                .append(Component.literal("    Points: ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(String.valueOf(pts)).withStyle(ChatFormatting.AQUA));
        gg.drawString(font, badge, rx + 10, rty, 0xFFFFFF);
        rty += 14;

        double xpCurr = lev.getExperience();
        // Progress is measured against the XP between the current and the next level. The fraction
        // is capped at 1, and a requirement of 0 or less shows a full bar.
        double xpMax  = lev.getTotalExperienceBetweenLevels(lvl, lvl + 1);
        double pct    = xpMax > 0 ? Math.min(1.0, xpCurr / xpMax) : 1.0;
        int bW = rw - 20;
        gg.fill(rx + 10, rty, rx + 10 + bW, rty + 6, 0xFF1E1B2E);
        int filled = (int)(bW * pct);
        if (filled > 0) gg.fill(rx + 10, rty, rx + 10 + filled, rty + 6, 0xFF27AE60);
        gg.renderOutline(rx + 10, rty, bW, 6, 0xFF3C2E58);
        rty += 9;
        gg.drawString(font, Component.literal(String.format(Locale.US, "%.1f / %.1f XP  (%.0f%%)", xpCurr, xpMax, pct * 100)).withStyle(ChatFormatting.DARK_GREEN), rx + 10, rty, 0x55FF55);
        rty += 15;

        boolean desync = RelicHelper.isPointsMismatch(data);
        gg.drawString(font, desync ? Component.literal("! POINTS MISMATCH (Invested + Unspent != Level)").withStyle(ChatFormatting.RED, ChatFormatting.BOLD) : Component.literal("◆ Points Integrity Verified").withStyle(ChatFormatting.GREEN), rx + 10, rty, desync ? 0xFF4444 : 0x44FF44);
        rty += 15;

        int quality = data.calculateQuality();
        StringBuilder stars = new StringBuilder();
        // Always 10 glyphs. Example: quality 7 gives seven filled and three empty stars, followed
        // by "(7/10)".
        for (int i = 0; i < 10; i++) stars.append(i < quality ? "★" : "☆");
        MutableComponent qualC = Component.literal("Quality: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(stars + String.format(Locale.US, " (%d/10)", quality)).withStyle(ChatFormatting.GOLD));
        if (data.isFlawless()) qualC.append(Component.literal(" [FLAWLESS]").withStyle(ChatFormatting.AQUA));
        gg.drawString(font, qualC, rx + 10, rty, 0xFFAA00);
        rty += 20;

        gg.drawString(font, Component.literal("ABILITIES SUMMARY").withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD), rx + 10, rty, 0xFFFFFF);
        rty += 14;

        // One summary line per ability template, using the same unlocked, levelable and mode
        // helpers as the ability cards.
        for (AbilityTemplate tmpl : data.getTemplate().getAbilities().getAbilities().values()) {
            AbilityData ab = data.getAbilitiesData().getAbilityData(tmpl.getId());
            boolean unlocked = ab != null && ab.isUnlocked();
            int abQ = ab != null ? ab.calculateQuality() : 0;
            boolean hasStats = tmpl.getStats() != null && !tmpl.getStats().isEmpty();
            boolean hasModes = RelicHelper.hasModes(ab);

            boolean levelable = RelicHelper.isLevelable(tmpl, ab);
            int maxAbLvl = RelicHelper.getMaxLevel(tmpl, ab);
            // Example: a levelable ability at level 3 with max 5 reads "Lvl: 3/5". With a max of 0
            // the "/max" part is dropped and it reads "Lvl: 3".
            String lvlText = levelable ? "Lvl: " + (ab != null ? ab.getLevel() : 0) + (maxAbLvl > 0 ? "/" + maxAbLvl : "") : "Non-levelable";
            StringBuilder details = new StringBuilder(lvlText);
            if (hasStats) details.append(", Qual: ").append(abQ).append("/10");
            if (hasModes) details.append(", Mode: ").append(RelicHelper.getSafeMode(ab));

            MutableComponent line = Component.literal(unlocked ? "▸ " : "▹ ")
                    .append(Component.literal(tmpl.getId()).withStyle(unlocked ? ChatFormatting.GOLD : ChatFormatting.DARK_GRAY))
                    .append(Component.literal(" (" + details + ")").withStyle(ChatFormatting.GRAY));
            gg.drawString(font, line, rx + 12, rty, 0xCCCCCC);
            rty += 12;
        }
    }

    /**
     * Drawn after the overview pane so the model sits on the pedestal. The scissor confines it to
     * the pedestal interior, matching the drag rectangle in mouseClicked.
     */
    private void drawEntityScreenSpace(GuiGraphics gg, RelicTarget target) {
        int px1 = sx(PAD + 2), py1 = sy(PANE_TOP + 2);
        int px2 = sx(PAD + OVERVIEW_LEFT_W - 2), py2 = sy(PANE_TOP + PEDESTAL_H - 1);

        gg.enableScissor(px1, py1, px2, py2);
        int cx = (px1 + px2) / 2;
        // The character is anchored at 58% of the pedestal height. The item view instead uses the
        // exact centre and 0.55 of the scale. Example: at guiScl 2, scale is 110 for the character
        // and 60.5 for the item.
        int cy = py1 + (int) ((py2 - py1) * 0.58f);
        float scale = sw(55);
        if (previewMode == PreviewMode.CHARACTER) {
            RelicRenderHelper.renderCharacterPreview(gg, target.stack(), cx, cy, scale, modelYaw, modelPitch);
        } else {
            RelicRenderHelper.render3DRelic(gg, target.stack(), (px1 + px2) / 2, (py1 + py2) / 2, scale * 0.55f, modelYaw, modelPitch);
        }
        gg.disableScissor();
    }

    // =========================================================================
    // ABILITIES PANE — scrollable rows with high-res icon
    // =========================================================================
    private void drawAbilitiesPane(GuiGraphics gg, int mouseX, int mouseY, RelicTarget target, RelicData data) {
        // Card geometry here must match buildAbilitiesWidgets and mouseClicked: the same start
        // offset, cardHpx heights and 6-pixel gap.
        int x = sx(PAD), y = sy(PANE_TOP);
        int endX = sx(PAD + 940), endY = sy(PANE_BOTTOM);
        int w = endX - x, h = endY - y;

        gg.fill(x, y, endX, endY, 0xF0181522);
        gg.renderOutline(x, y, w, h, 0xFF6B45A0);

        if (data == null) return;

        Component hoveredTooltip = null;
        // The scissor is inset by one pixel so scrolled cards never cover the pane outline.
        gg.enableScissor(x + 1, y + 1, endX - 1, endY - 1);
        int cardY = y + 6 - abilitiesScrollOffset;

        for (AbilityTemplate tmpl : data.getTemplate().getAbilities().getAbilities().values()) {
            AbilityData ab = data.getAbilitiesData().getAbilityData(tmpl.getId());
            int cardH = cardHpx(tmpl, ab);
            drawAbilityCard(gg, mouseX, mouseY, x + 6, cardY, w - 12, cardH, tmpl, ab, target);

            // x + 11 equals the card's x + 6 plus drawAbilityCard's 5-pixel icon inset.
            // mouseClicked uses the same box for toggling.
            int iconBoxX = x + 11;
            int iconBoxY = cardY + 5;
            // The extra pane-bounds check stops a card scrolled out of view from producing a
            // tooltip.
            if (mouseX >= iconBoxX && mouseX <= iconBoxX + 48 &&
                    mouseY >= iconBoxY && mouseY <= iconBoxY + 66 &&
                    mouseY >= y && mouseY <= endY) {
                if (tmpl.getResearchTemplate() != null) {
                    boolean isHidden = hiddenConstellations.contains(tmpl.getId());
                    hoveredTooltip = Component.literal(isHidden ? "Click to show constellation" : "Click to hide constellation");
                }
            }
            cardY += cardH + 6;
        }
        gg.disableScissor();
        // Drawn after the scissor is released so the tooltip is not clipped by the pane.
        if (hoveredTooltip != null) {
            gg.renderTooltip(font, hoveredTooltip, mouseX, mouseY);
        }

        // Scrollbar
        if (abilitiesMaxScroll > 0) {
            // Thumb length is proportional to the visible share, with a minimum of 14. Example: h
            // = 484 and max scroll 178 give 484 * 484 / 662 = 353. At offset 89, the thumb top is
            // y + 131 * 89 / 178 = y + 65.
            int sbH = Math.max(14, h * h / (h + abilitiesMaxScroll));
            int sbY = y + (h - sbH) * abilitiesScrollOffset / abilitiesMaxScroll;
            gg.fill(endX - 3, sbY, endX - 1, sbY + sbH, 0xFF7A55B2);
        }
    }

    /**
     * Draws one card at screen-pixel position and size: the icon box with an optional
     * constellation overlay, a title line, an info line, then one row per stat.
     */
    private void drawAbilityCard(GuiGraphics gg, int mouseX, int mouseY, int cx, int cy, int cw, int ch,
                                  AbilityTemplate tmpl, AbilityData ab, RelicTarget target) {
        boolean unlocked = ab != null && ab.isUnlocked();
        
        // Card background
        gg.fill(cx, cy, cx + cw, cy + ch, unlocked ? 0xFF1C172B : 0xFF141218);
        gg.renderOutline(cx, cy, cw, ch, unlocked ? 0xFF583A82 : 0xFF2E2640);

        // Icon preview area rect (sidebar box on left)
        int iconBoxX = cx + 5, iconBoxY = cy + 5;
        int iconBoxW = 48, iconBoxH = 66;
        gg.fill(iconBoxX, iconBoxY, iconBoxX + iconBoxW, iconBoxY + iconBoxH, 0xFF0E0C18);
        gg.renderOutline(iconBoxX, iconBoxY, iconBoxW, iconBoxH, unlocked ? 0xFF6B45A0 : 0xFF35264F);

        // Translucent white wash over the icon box while hovered, matching the click target in
        // mouseClicked.
        if (mouseX >= iconBoxX && mouseX <= iconBoxX + iconBoxW && mouseY >= iconBoxY && mouseY <= iconBoxY + iconBoxH) {
            gg.fill(iconBoxX, iconBoxY, iconBoxX + iconBoxW, iconBoxY + iconBoxH, 0x22FFFFFF);
        }

        ResourceLocation icon = getAbilityIcon(target.stack(), tmpl);
        int iconX = iconBoxX + 2;
        int iconY = iconBoxY + 2;

        if (icon != null) {
            // Locked abilities are drawn dimmed. The shader colour must be reset afterwards or
            // every later draw in the frame would keep the tint.
            if (!unlocked) RenderSystem.setShaderColor(0.45f, 0.45f, 0.45f, 0.85f);
            // Stretches the full 22x31 texture to 44x62, double size, placed 2 pixels inside the
            // 48x66 box.
            gg.blit(icon, iconX, iconY, 44, 62, 0.0f, 0.0f, 22, 31, 22, 31);
            if (!unlocked) RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        // Draw interactive mini-constellation!
        ResearchTemplate rt = tmpl.getResearchTemplate();
        boolean showConstellation = rt != null && !hiddenConstellations.contains(tmpl.getId());
        if (showConstellation) {
            Map<Integer, StarData> stars = rt.getStars();
            ResearchData rd = ab != null ? ab.getResearchData() : null;
            boolean isComplete = rd != null && rd.isResearched();

            // Uses the same 2x factor as the icon, with star positions offset from the icon's
            // top-left corner.
            float scl = 2.0f; // Constellation coordinate scale multiplier

            // Draw constellation links (lines)
            for (Map.Entry<Integer, Integer> link : rt.getLinks().entries()) {
                StarData s1 = stars.get(link.getKey());
                StarData s2 = stars.get(link.getValue());
                if (s1 != null && s2 != null) {
                    int lx1 = iconX + (int) (s1.getX() * scl);
                    int ly1 = iconY + (int) (s1.getY() * scl);
                    int lx2 = iconX + (int) (s2.getX() * scl);
                    int ly2 = iconY + (int) (s2.getY() * scl);

                    // Finished research turns the lines cyan and the stars white. Otherwise lines
                    // are translucent purple and stars orange.
                    int lineColor = isComplete ? 0xFF55FFFF : 0xAA9966FF;
                    drawLine(gg, lx1, ly1, lx2, ly2, lineColor);
                }
            }

            // Draw constellation stars (points)
            for (StarData star : stars.values()) {
                int stX = iconX + (int) (star.getX() * scl);
                int stY = iconY + (int) (star.getY() * scl);

                int ptColor = isComplete ? 0xFFFFFFFF : 0xFFFFAA00;
                // Draw a 3x3 point group to look like a glitter dot
                gg.fill(stX - 1, stY - 1, stX + 2, stY + 2, ptColor);
                gg.fill(stX, stY, stX + 1, stY + 1, 0xFFFFFF55); // bright core
            }
        }

        // Text start positions inside card
        int textX = cx + 58;
        int ly = cy + 6;

        int abQ = ab != null ? ab.calculateQuality() : 0;
        int maxAbQ = ab != null ? ab.getMaxQuality() : 10;
        boolean hasStats = tmpl.getStats() != null && !tmpl.getStats().isEmpty();

        MutableComponent title = Component.literal(unlocked ? "[Unlocked] " : "[Locked] ")
                .withStyle(unlocked ? ChatFormatting.DARK_GREEN : ChatFormatting.DARK_RED)
                .append(Component.literal(tmpl.getId()).withStyle(unlocked ? ChatFormatting.GOLD : ChatFormatting.GRAY, ChatFormatting.BOLD));
        if (hasStats) {
            title.append(Component.literal("  Quality: " + abQ + "/" + maxAbQ).withStyle(ChatFormatting.GOLD));
        }
        if (!unlocked) {
            // Locked cards also show the relic level and rank the ability requires.
            title.append(Component.literal(String.format(Locale.US, " (Requires Lvl %d, Rank %d)", tmpl.getRequiredLevel(), tmpl.getRequiredRank())).withStyle(ChatFormatting.DARK_RED));
        }
        gg.drawString(font, title, textX, ly, 0xFFFFFF);
        ly += 12;

        int curAbL = ab != null ? ab.getLevel() : 0;
        boolean isLevelable = RelicHelper.isLevelable(tmpl, ab);
        int maxAbL = RelicHelper.getMaxLevel(tmpl, ab);

        MutableComponent info = Component.literal("Level: ").withStyle(ChatFormatting.GRAY);
        if (isLevelable) {
            info.append(Component.literal(curAbL + (maxAbL > 0 ? " / " + maxAbL : "")).withStyle(ChatFormatting.YELLOW));
        } else {
            info.append(Component.literal("N/A (Non-levelable)").withStyle(ChatFormatting.DARK_GRAY));
        }

        info.append(Component.literal(" | Type: ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(ab != null && ab.getActivationType() != null ? ab.getActivationType().name() : "PASSIVE").withStyle(ChatFormatting.AQUA));
        String mode = RelicHelper.getSafeMode(ab);
        if (RelicHelper.hasModes(ab)) {
            info.append(Component.literal(" | Mode: ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.literal(mode).withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        if (ab != null && ab.isActivationOnCooldown()) {
            // The cooldown is shown as remaining over cap in ticks, and only while on cooldown.
            info.append(Component.literal(" [CD: " + ab.getActivationCooldown() + "/" + ab.getActivationCooldownCap() + "t]").withStyle(ChatFormatting.RED));
        }
        gg.drawString(font, info, textX, ly, 0xEEEEEE);
        ly += 12;

        // Each stat takes one 11-pixel row starting 30 pixels into the card. cardHpx's 32 + n * 11
        // + 6 must keep pace with this layout, or stat rows spill into the next card.
        for (Map.Entry<String, AbilityStatTemplate> e : tmpl.getStats().entrySet()) {
            String key = e.getKey();
            double val = 0;
            int q = 0, mq = 10;
            if (ab != null) {
                // Any failure reading a stat leaves the defaults (value 0, quality 0/10), so one
                // bad stat does not break the frame.
                try {
                    AbilityStatData sd = ab.getStatData(key);
                    if (sd != null) { val = sd.getValue(); q = sd.getQuality(); mq = sd.getMaxQuality(); }
                } catch (Throwable ignored) {}
            }
            gg.drawString(font, Component.literal("  ▸ " + key + ": ").withStyle(ChatFormatting.DARK_GRAY)
                    .append(Component.literal(String.format(Locale.US, "%.4f", val)).withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(" (Quality: " + q + "/" + mq + ")").withStyle(ChatFormatting.GOLD)), textX, ly, 0xCCCCCC);
            ly += 11;
        }
    }

    // Simple straight line rendering algorithm (Bresenham's line algorithm)
    private void drawLine(GuiGraphics gg, int x0, int y0, int x1, int y1, int color) {
        // Steps one pixel at a time, tracking the error term so the path stays closest to the
        // ideal line. Example: (0,0) to (3,1) fills (0,0), (1,0), (2,1), (3,1). The loop ends only
        // on reaching the exact endpoint, which the sign steps guarantee.
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx - dy;

        while (true) {
            gg.fill(x0, y0, x0 + 1, y0 + 1, color);
            if (x0 == x1 && y0 == y1) break;
            int e2 = 2 * err;
            if (e2 > -dy) { err -= dy; x0 += sx; }
            if (e2 < dx) { err += dx; y0 += sy; }
        }
    }

    /**
     * Final fallback for getAbilityIcon, so drawAbilityCard always has a texture location to blit.
     */
    private static final ResourceLocation MISSING_ABILITY_ICON =
            ResourceLocation.fromNamespaceAndPath("relics", "textures/abilities/missing.png");

    /**
     * Tries three sources in order: the card texture from the Relics description screen, then
     * textures/abilities/<item path>/<icon name>.png in the item's namespace, then the missing
     * texture. Exceptions from the first two are swallowed so the next step runs.
     */
    private ResourceLocation getAbilityIcon(ItemStack stack, AbilityTemplate tmpl) {
        if (stack == null || stack.isEmpty() || tmpl == null) {
            // Return a safe fallback so blit() is always called
            return MISSING_ABILITY_ICON;
        }
        
        // 1. Try high-quality hi-res texture
        try {
            var loc = DescriptionTextures.getAbilityCardTexture(stack, tmpl.getId());
            if (loc != null) return loc;
        } catch (Throwable ignored) {}

        // 2. Try hardcoded standard path lookup
        try {
            var itemKey = BuiltInRegistries.ITEM.getKey(stack.getItem());
            String iconName = tmpl.getId();
            var player = Minecraft.getInstance().player;
            // A template icon function, when present and a player exists, can replace the ability
            // id as the file name.
            if (tmpl.getIcon() != null && player != null) {
                iconName = tmpl.getIcon().apply(player, stack, tmpl.getId());
            }
            
            ResourceLocation candidate = ResourceLocation.fromNamespaceAndPath(itemKey.getNamespace(), 
                    "textures/abilities/" + itemKey.getPath() + "/" + iconName + ".png");
            
            // Checks that the resource exists, because blitting a location with no resource would
            // not reach the fallback.
            if (Minecraft.getInstance().getResourceManager().getResource(candidate).isPresent()) {
                return candidate;
            }
        } catch (Throwable ignored) {}

        // 3. Fallback to safe missing texture
        return MISSING_ABILITY_ICON;
    }

    /**
     * Height is max(76, 38 + 11 * stats). Example: 3 stats give 71, raised to 76; 5 stats give 93.
     * The floor of 76 fits the 66-high icon box plus 5 pixels of margin above and below.
     */
    private int cardHpx(AbilityTemplate tmpl, AbilityData ab) {
        int stats = 0;
        if (tmpl != null && tmpl.getStats() != null) {
            stats = tmpl.getStats().size();
        } else if (ab != null && ab.getTemplate() != null && ab.getTemplate().getStats() != null) {
            stats = ab.getTemplate().getStats().size();
        }
        return Math.max(76, 32 + stats * 11 + 6);
    }

    /**
     * Convenience overload that takes the template from the ability data; with null data it yields
     * the 76 minimum.
     */
    private int cardHpx(AbilityData ab) {
        return cardHpx(ab != null ? ab.getTemplate() : null, ab);
    }

    // =========================================================================
    // CONSOLE PANE — 2-column command bars + categorized filterable Log Viewer
    // =========================================================================
    private void drawConsolePane(GuiGraphics gg, RelicTarget target, RelicData data) {
        int paneX = sx(PAD);

        // --- LAYER 1: Top 2-column command bar dashboard ---
        int topBoxY = sy(52);
        int paneW = sw(940);
        int topBoxH = sy(120) - topBoxY;

        gg.fill(paneX, topBoxY, paneX + paneW, topBoxY + topBoxH, 0xF0181522);
        gg.renderOutline(paneX, topBoxY, paneW, topBoxH, 0xFF6B45A0);
        
        // Render the values as text for each field in the 2-column setup
        if (data != null) {
            LevelingData lev = data.getLevelingData();
            // Here the maxima come straight from the data, unlike the raised limits
            // buildConsoleWidgets uses for enabling buttons.
            int curLvl = lev.getLevel(), maxLvl = data.calculateMaxLevel();
            int curRank = lev.getRank(), maxRank = data.getTemplate().getLeveling().getMaxRank();
            int curPts = lev.getPoints();
            double curXp = lev.getExperience();
            double maxExp = lev.getTotalExperienceBetweenLevels(curLvl, curLvl + 1);

            // Rank Row
            int rY1 = sy(52 + 14);
            gg.drawString(font, Component.literal("Rank:").withStyle(ChatFormatting.GRAY), paneX + 8, rY1, 0xAAAAAA);
            // Rank is shown from 1, as on the overview, centred at x 132 between the counter
            // buttons.
            gg.drawCenteredString(font, Component.literal((curRank + 1) + " / " + (maxRank + 1)).withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD), sx(132), rY1, 0xFFFFFF);

            // Points Row
            int ptsRowX = 380;
            gg.drawString(font, Component.literal("Points:").withStyle(ChatFormatting.GRAY), sx(ptsRowX - 54), rY1, 0xAAAAAA);
            gg.drawCenteredString(font, Component.literal(curPts + " pts").withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD), sx(ptsRowX + 72), rY1, 0xFFFFFF);

            // Level Row
            int rY2 = sy(52 + 42);
            gg.drawString(font, Component.literal("Level:").withStyle(ChatFormatting.GRAY), paneX + 8, rY2, 0xAAAAAA);
            gg.drawCenteredString(font, Component.literal(curLvl + " / " + maxLvl).withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD), sx(132), rY2, 0xFFFFFF);

            // XP Progress Bar
            int xpRowX = 320;
            int xpStartX = sx(xpRowX + 54);
            int xpEndX = sx(xpRowX + 332);
            int xpW = xpEndX - xpStartX;
            int xpBarH = sw(12);
            // The bar runs from x 374 to 652 at y 93, between the -100 and +100 buttons built at
            // the same reference positions.
            int xpY = sy(93);

            double pct = maxExp > 0 ? Math.min(1.0, curXp / maxExp) : 1.0;
            gg.fill(xpStartX, xpY, xpEndX, xpY + xpBarH, 0xFF1E1B2E);
            int filled = (int)(xpW * pct);
            if (filled > 0) gg.fill(xpStartX, xpY, xpStartX + filled, xpY + xpBarH, 0xFF27AE60);
            gg.renderOutline(xpStartX, xpY, xpW, xpBarH, 0xFF3C2E58);

            String xpStr = String.format(Locale.US, "%.1f / %.1f XP (%.0f%%)", curXp, maxExp, pct * 100);
            // Text is centred vertically using 8 as the text height.
            gg.drawCenteredString(font, Component.literal(xpStr).withStyle(ChatFormatting.WHITE), xpStartX + xpW / 2, xpY + (xpBarH - 8) / 2, 0xFFFFFF);
        }

        // --- LAYER 2: Event Log View ---
        int logBoxY = topBoxY + topBoxH + sw(4);
        int logBoxEY = sy(PANE_BOTTOM);
        int logBoxH = logBoxEY - logBoxY;
        gg.fill(paneX, logBoxY, paneX + paneW, logBoxEY, 0xF0120F1D);
        gg.renderOutline(paneX, logBoxY, paneW, logBoxH, 0xFF6B45A0);

        // Log header strip
        int logHeaderH = sw(22);
        gg.fill(paneX + 1, logBoxY + 1, paneX + paneW - 1, logBoxY + logHeaderH, 0xFF1B162B);
        gg.fill(paneX + 1, logBoxY + logHeaderH, paneX + paneW - 1, logBoxY + logHeaderH + 1, 0xFF35264F);

        // Scroll mask window
        int logAreaX = paneX + 6, logAreaY = logBoxY + logHeaderH + 4;
        int logAreaW = paneW - 12, logAreaH = logBoxEY - logAreaY - 4;
        gg.fill(logAreaX, logAreaY, logAreaX + logAreaW, logAreaY + logAreaH, 0xFF0A0814);
        gg.renderOutline(logAreaX, logAreaY, logAreaW, logAreaH, 0xFF261D36);

        List<RelicLogManager.LogEntry> entries = RelicLogManager.getEntries(logFilter);

        // Compute scrolling requirements
        final int lineH = 11;
        // Scroll range in screen pixels at 11 per entry. Example: 100 entries in a 300-pixel area
        // give 1100 - 300 = 800.
        int totalH = entries.size() * lineH;
        consoleMaxScroll = Math.max(0, totalH - logAreaH);

        gg.enableScissor(logAreaX + 1, logAreaY + 1, logAreaX + logAreaW - 1, logAreaY + logAreaH - 1);

        if (entries.isEmpty()) {
            gg.drawCenteredString(font,
                    Component.literal("No logged events for this filter. Relic actions and events will stream here live.").withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC),
                    logAreaX + logAreaW / 2, logAreaY + logAreaH / 2 - 4, 0x555555);
        } else {
            // Only entries at least partly inside the area are drawn, but entryY still advances
            // for every entry so positions stay correct.
            int entryY = logAreaY + 3 - consoleScrollOffset;
            for (RelicLogManager.LogEntry e : entries) {
                // Scissor cull
                if (entryY + lineH > logAreaY && entryY < logAreaY + logAreaH) {
                    // Timestamp
                    gg.drawString(font, Component.literal("[" + e.timeStr() + "]").withStyle(ChatFormatting.DARK_GRAY), logAreaX + 4, entryY, 0x666666);
                    // Category badge with designated color
                    String catStr = "[" + e.category().label + "]";
                    int catColor = e.category().badgeColor;
                    gg.drawString(font, Component.literal(catStr), logAreaX + 60, entryY, catColor);
                    // Event text
                    int msgX = logAreaX + 60 + font.width(catStr) + 6;
                    gg.drawString(font, Component.literal(e.message()), msgX, entryY, e.colorHex());
                }
                entryY += lineH;
            }
        }
        gg.disableScissor();

        // Console Scroller
        if (consoleMaxScroll > 0) {
            // Same thumb formula as the abilities scrollbar, applied to the log area.
            int sbH = Math.max(14, logAreaH * logAreaH / (logAreaH + consoleMaxScroll));
            int sbY = logAreaY + (logAreaH - sbH) * consoleScrollOffset / consoleMaxScroll;
            gg.fill(logAreaX + logAreaW - 4, sbY, logAreaX + logAreaW - 1, sbY + sbH, 0xFF7A55B2);
        }
    }

    /**
     * Only static text and dividers are drawn here; the toggles and action buttons come from
     * buildSettingsWidgets.
     */
    private void drawSettingsPane(GuiGraphics gg) {
        int x = sx(PAD), y = sy(52);
        int endX = sx(PAD + 940), endY = sy(PANE_BOTTOM);
        int w = endX - x, h = endY - y;

        gg.fill(x, y, endX, endY, 0xF0181522);
        gg.renderOutline(x, y, w, h, 0xFF6B45A0);

        // Configuration title header
        int titleY = y + 8;
        gg.drawString(font, Component.literal("MOD CONFIGURATION & SETTINGS").withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD), x + 16, titleY, 0xFFFFFF);
        gg.drawString(font, Component.literal("Configure log destinations, live event collectors, and inspection controls.").withStyle(ChatFormatting.DARK_GRAY), x + 16, titleY + 12, 0x888888);

        // Divider headers
        int leftColX = sx(30);
        int rightColX = sx(490);
        int headerY = sy(94);
        gg.drawString(font, Component.literal("OUTPUT & LOGGING DESTINATIONS").withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD), leftColX, headerY, 0xFFFFFF);
        gg.drawString(font, Component.literal("ACTIVE EVENT MONITORS").withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD), rightColX, headerY, 0xFFFFFF);

        // Slight dividing row
        gg.fill(x + 14, headerY + 13, leftColX + sw(420), headerY + 14, 0xFF35264F);
        gg.fill(rightColX, headerY + 13, endX - 14, headerY + 14, 0xFF35264F);

        // Information texts
        int botDivY = sy(484);
        gg.fill(x + 14, botDivY, endX - 14, botDivY + 1, 0xFF35264F);
        gg.drawString(font, Component.literal("Active Config File: .minecraft/config/relicsdebugger.toml").withStyle(ChatFormatting.DARK_GRAY), x + 16, botDivY + 6, 0x777777);
    }

    // -----------------------------------------------------------------------
    // NETWORK ACTION DISPATCH
    // -----------------------------------------------------------------------

    private void sendAct(String action, int amount, double xp, String id, RelicTarget t) {
        // The packet carries the target's slot type, index and Curios identifier so the server can
        // find the same stack. The immediate rebuild uses client data that may not yet reflect the
        // change; the tick rebuild follows within 10 ticks.
        PacketDistributor.sendToServer(new C2SDebugActionPayload(action, amount, xp, id, t.slotType(), t.slotIndex(), t.curioIdentifier()));
        rebuildButtons();
    }

    // -----------------------------------------------------------------------
    // NATIVE RELICS SCREEN
    // -----------------------------------------------------------------------

    private void openResearchScreen(RelicTarget target) {
        if (target == null) return;
        if (minecraft != null && minecraft.player != null) {
            Player player = minecraft.player;
            int containerId = player.containerMenu.containerId;
            // Inventory menu slot ids: hotbar starts at 36, offhand is 45
            int slotId = 36 + player.getInventory().selected;
            if ("offhand".equalsIgnoreCase(target.slotType())) {
                slotId = 45;
            }
            try {
                RelicDescriptionScreen screen = new RelicDescriptionScreen(player, containerId, slotId, this);
                // If the slot-derived stack is missing or differs from the inspected one, the
                // screen's stack field is overwritten so it describes the selected relic.
                if (screen.stack == null || screen.stack.isEmpty() || !ItemStack.matches(screen.stack, target.stack())) {
                    screen.stack = target.stack();
                }
                minecraft.setScreen(screen);
            } catch (Throwable t) {
                // Any failure while building or opening the screen is reported in chat instead of
                // propagating out of the button callback.
                player.sendSystemMessage(Component.literal("[Relics Debugger] Could not open Relics research screen: " + t.getMessage()).withStyle(ChatFormatting.RED));
            }
        }
    }

    /**
     * Writes one key:value line per fact, then one line per ability and indented lines for its
     * stats. Unlike the UI, rank is written as stored, from 0. Nothing is copied when no relic
     * data is found.
     */
    private void copyRelicInfo(RelicTarget target) {
        if (minecraft == null) return;
        Player player = minecraft.player;
        RelicData data = RelicHelper.getRelicData(target.stack(), player);
        if (data == null) return;

        LevelingData lev = data.getLevelingData();
        StringBuilder sb = new StringBuilder();
        sb.append("id:").append(RelicHelper.getItemId(target.stack())).append('\n');
        sb.append("lvl:").append(lev.getLevel()).append('/').append(data.calculateMaxLevel()).append('\n');
        sb.append("rank:").append(lev.getRank()).append('/').append(data.getTemplate().getLeveling().getMaxRank()).append('\n');
        sb.append("xp:").append(lev.getExperience()).append('/').append(lev.getTotalExperienceBetweenLevels(lev.getLevel(), lev.getLevel() + 1)).append('\n');
        sb.append("points:").append(lev.getPoints()).append('\n');
        sb.append("points_mismatch:").append(RelicHelper.isPointsMismatch(data)).append('\n');
        sb.append("quality:").append(data.calculateQuality()).append("/10\n");
        sb.append("flawless:").append(data.isFlawless()).append('\n');
        for (AbilityTemplate tmpl : data.getTemplate().getAbilities().getAbilities().values()) {
            AbilityData ab = data.getAbilitiesData().getAbilityData(tmpl.getId());
            boolean levelable = RelicHelper.isLevelable(tmpl, ab);
            int maxLvl = RelicHelper.getMaxLevel(tmpl, ab);
            // Uses the same level text rules as the overview summary, with "N/A" for non-levelable
            // abilities.
            String lvlStr = levelable ? (ab != null ? ab.getLevel() : 0) + (maxLvl > 0 ? "/" + maxLvl : "") : "N/A";
            
            sb.append("ability:").append(tmpl.getId())
                    .append(" unlocked:").append(ab != null && ab.isUnlocked())
                    .append(" lvl:").append(lvlStr)
                    .append(" quality:").append(ab != null ? ab.calculateQuality() : 0).append("/10")
                    .append(" mode:").append(RelicHelper.getSafeMode(ab)).append('\n');
            // Stats are read only with ability data present. Each read is guarded so one failing
            // stat does not abort the copy.
            if (ab != null) {
                for (Map.Entry<String, AbilityStatTemplate> e : tmpl.getStats().entrySet()) {
                    try {
                        AbilityStatData sd = ab.getStatData(e.getKey());
                        if (sd != null) {
                            sb.append("  stat:").append(e.getKey()).append(" val:").append(sd.getValue())
                                    .append(" q:").append(sd.getQuality()).append('/').append(sd.getMaxQuality()).append('\n');
                        }
                    } catch (Throwable ignored) {}
                }
            }
        }
        // The clipboard is written before the chat confirmation, which is skipped without a
        // player.
        minecraft.keyboardHandler.setClipboard(sb.toString());
        if (player != null) {
            player.sendSystemMessage(Component.literal("[Relics Debugger] Raw diagnostic copied to clipboard.").withStyle(ChatFormatting.GREEN));
        }
    }

    /**
     * Left empty because render paints its own opaque full-screen fill on every frame.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {}

    /**
     * Returning false keeps a singleplayer world running while the inspector is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public boolean mouseClicked(double mx, double my, int btn) {
        // Widgets get the click first. A left click is then checked in two ways: as the start of a
        // preview drag on the overview tab, and as a constellation toggle on the abilities tab.
        if (closing) return false;
        if (super.mouseClicked(mx, my, btn)) return true;
        if (btn == 0 && currentTab == Tab.OVERVIEW) {
            // The pedestal test is in reference units via rmx/rmy, matching the rectangle
            // drawEntityScreenSpace clips to.
            double rx = rmx(mx), ry = rmy(my);
            if (rx >= PAD + 2 && rx <= PAD + OVERVIEW_LEFT_W - 2 &&
                    ry >= PANE_TOP + 2 && ry <= PANE_TOP + PEDESTAL_H) {
                isDragging = true;
                lastMX = mx;
                lastMY = my;
                return true;
            }
        }
        // Click to hide/show ability constellation
        if (btn == 0 && currentTab == Tab.ABILITIES) {
            RelicTarget target = getLiveTarget();
            if (target != null) {
                Player player = Minecraft.getInstance().player;
                RelicData data = RelicHelper.getRelicData(target.stack(), player);
                if (data != null) {
                    // Repeats drawAbilitiesPane's card walk so the icon boxes hit here line up
                    // with those drawn and highlighted.
                    int paneY = sy(PANE_TOP);
                    int paneEY = sy(PANE_BOTTOM);
                    int cardY = paneY + 6 - abilitiesScrollOffset;
                    int x = sx(PAD);
                    for (AbilityTemplate tmpl : data.getTemplate().getAbilities().getAbilities().values()) {
                        AbilityData ab = data.getAbilitiesData().getAbilityData(tmpl.getId());
                        int cardH = cardHpx(tmpl, ab);
                        // Skips cards entirely outside the pane, but cardY still advances so later
                        // cards keep their positions.
                        if (cardY + cardH > paneY && cardY < paneEY) {
                            int iconBoxX = x + 11;
                            int iconBoxY = cardY + 5;
                            if (mx >= iconBoxX && mx <= iconBoxX + 48 &&
                                    my >= iconBoxY && my <= iconBoxY + 66 &&
                                    my >= paneY && my <= paneEY) {
                                // Only abilities with a research template toggle, and a handled
                                // click plays the standard UI click sound.
                                if (tmpl.getResearchTemplate() != null) {
                                    String id = tmpl.getId();
                                    if (hiddenConstellations.contains(id)) {
                                        hiddenConstellations.remove(id);
                                    } else {
                                        hiddenConstellations.add(id);
                                    }
                                    if (this.minecraft != null && this.minecraft.getSoundManager() != null) {
                                        this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                                    }
                                    return true;
                                }
                            }
                        }
                        cardY += cardH + 6;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mx, double my, int btn) {
        // Any left release ends a drag, even outside the pedestal.
        if (btn == 0) isDragging = false;
        return super.mouseReleased(mx, my, btn);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int btn, double dX, double dY) {
        if (closing) return false;
        if (isDragging && currentTab == Tab.OVERVIEW) {
            // Dividing by guiScl makes the rotation follow reference units, not pixels. Example:
            // at guiScl 2, a 20-pixel move right lowers yaw by 10.
            modelYaw -= (float) ((mx - lastMX) / guiScl);
            // Dragging up raises pitch, clamped to -45..45 so the model cannot flip over.
            modelPitch = Mth.clamp(modelPitch - (float) ((my - lastMY) / guiScl), -45f, 45f);
            lastMX = mx;
            lastMY = my;
            return true;
        }
        return super.mouseDragged(mx, my, btn, dX, dY);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        if (closing) return false;
        if (abilitiesMaxScroll > 0 && currentTab == Tab.ABILITIES) {
            // 18 pixels per wheel notch, clamped to the measured range. The rebuild is needed
            // because ability buttons are created at scrolled positions.
            abilitiesScrollOffset = Mth.clamp(abilitiesScrollOffset - (int)(scrollY * 18), 0, abilitiesMaxScroll);
            rebuildButtons();
            return true;
        }
        if (consoleMaxScroll > 0 && currentTab == Tab.CONSOLE) {
            // Console widgets do not move with the scroll, so no rebuild is needed here.
            consoleScrollOffset = Mth.clamp(consoleScrollOffset - (int)(scrollY * 18), 0, consoleMaxScroll);
            return true;
        }
        return super.mouseScrolled(mx, my, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (closing) return false;
        // The open-inspector key also closes it. It is checked before the inherited handling,
        // which deals with other keys such as Escape.
        if (ModKeyBinds.OPEN_INSPECTOR.get().matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void onClose() {
        // The first call only starts the fade; render calls the inherited close once the fade
        // completes. Input handlers return early while closing, so buttons cannot trigger a second
        // call during the fade.
        if (!closing) {
            closing = true;
            closeStartTime = Util.getMillis();
            return;
        }
        super.onClose();
    }
}
