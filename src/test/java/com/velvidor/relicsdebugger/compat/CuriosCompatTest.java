/*
 * Checks how curio slot changes are reported and how CuriosCompat picks a relic's primary slot and
 * the armor slot it clashes with. Tests change slots through setEquippedCurio on Dev's curios
 * handler and then read two outputs: the messages Dev received and RelicLogManager entries by
 * category. Chat and log wording differ for the same event. The log is cleared before each test,
 * so only entries from the test itself are checked.
 */
package com.velvidor.relicsdebugger.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.velvidor.relicsdebugger.ModTestBase;
import com.velvidor.relicsdebugger.config.DebuggerConfig;
import com.velvidor.relicsdebugger.example.ExampleHost;
import com.velvidor.relicsdebugger.log.RelicLogManager;
import com.velvidor.relicsdebugger.log.RelicLogManager.Category;

import it.hurts.sskirillss.relics.api.relics.RelicTemplate;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

class CuriosCompatTest extends ModTestBase {

    @BeforeEach
    void dropStartupLog() {
        RelicLogManager.clear(); // the world start logs the ring equip
    }

    private ICuriosItemHandler curios() {
        return CuriosApi.getCuriosInventory(player).orElseThrow();
    }

    private List<String> received() {
        // Returns the plain text of every message Dev has received.
        return player.received.stream().map(Component::getString).toList();
    }

    private static List<String> logged(Category category) {
        return RelicLogManager.getEntries(category).stream().map(RelicLogManager.LogEntry::message).toList();
    }

    /**
     * Each call returns a fresh stack, so two calls give two distinct rings.
     */
    private ItemStack mismatchedRing() {
        ItemStack ring = new ItemStack(ExampleHost.RING);
        data(ring, player).getLevelingData().setLevel(2); // two levels, no points
        return ring;
    }

    /**
     * Creates a new sample relic and binds it to curios:<slot> item tags in the order given. With
     * no slots it gets no tags.
     */
    private static ItemStack relicFor(String name, String... slots) {
        ExampleHost.SampleRelic relic = new ExampleHost.SampleRelic(name, RelicTemplate::new);
        for (String slot : slots) BuiltInRegistries.ITEM.bindTag(ResourceLocation.parse("curios:" + slot), relic);
        return new ItemStack(relic);
    }

    @Test
    void equipUnequipAndSwapOfRelicsAreReported() {
        // ring:1 starts empty, giving an equip followed by an unequip. ring:0 already holds the
        // startup Ember Ring, so the third call counts as a swap.
        curios().setEquippedCurio("ring", 1, new ItemStack(ExampleHost.RING));
        curios().setEquippedCurio("ring", 1, ItemStack.EMPTY);
        curios().setEquippedCurio("ring", 0, new ItemStack(ExampleHost.AMULET));
        assertEquals(List.of(
                "[Relics Debugger] [Dev] Equipped Ember Ring into Curio slot ring:1",
                "[Relics Debugger] [Dev] Unequipped Ember Ring from Curio slot ring:1",
                "[Relics Debugger] [Dev] Swapped in slot ring:0: Ember Ring -> Arcane Amulet"), received());
        assertEquals(List.of(
                "[Relics Debugger] [Dev] Curio slot ring:1 update: Empty -> Ember Ring",
                "[Relics Debugger] [Dev] Curio slot ring:1 update: Ember Ring -> Empty",
                "[Relics Debugger] [Dev] Curio slot ring:0 update: Ember Ring -> Arcane Amulet"), logged(Category.ALL));
    }

    @Test
    void nonRelicSameItemAndUntrackedChangesAreSilent() {
        // An apple is not a relic, so both its equip and its removal are silent.
        curios().setEquippedCurio("ring", 1, new ItemStack(ExampleHost.APPLE));
        curios().setEquippedCurio("ring", 1, ItemStack.EMPTY);
        // Replacing the Ember Ring in ring:0 with another Ember Ring produces nothing, not even a
        // mismatch warning.
        curios().setEquippedCurio("ring", 0, mismatchedRing());
        // With curio tracking off, equipping a mismatched ring into ring:1 and emptying ring:0 are
        // both silent.
        DebuggerConfig.TRACK_CURIOS.set(false);
        curios().setEquippedCurio("ring", 1, mismatchedRing());
        curios().setEquippedCurio("ring", 0, ItemStack.EMPTY);
        assertEquals(List.of(), received());
        assertEquals(List.of(), logged(Category.ALL));
    }

    @Test
    void mismatchedRelicWarnsItsHolderAtMostOnceInTenSeconds() {
        DebuggerConfig.SEND_TO_CHAT.set(false); // the warning goes to the holder regardless
        ItemStack ring = mismatchedRing();
        // Equip, remove and re-equip of the same mismatched ring happen within ten seconds, yet
        // only one warning appears. With chat output off, the equip and unequip reports do not
        // reach Dev.
        curios().setEquippedCurio("ring", 1, ring);
        curios().setEquippedCurio("ring", 1, ItemStack.EMPTY);
        curios().setEquippedCurio("ring", 1, ring);
        assertEquals(List.of("[Relics Debugger] !! WARNING: Ember Ring has a LEVEL/POINTS MISMATCH (potential desync/duplication)!"),
                received());
        assertEquals(List.of("[Relics Debugger] !! WARNING: Ember Ring has a LEVEL/POINTS MISMATCH!"), logged(Category.WARNINGS));
    }

    @Test
    void armorClashAndPrimarySlotFollowTheItemsSlotsInOrder() {
        // The first slot tag decides both results. Boots on feet clash with FEET. The cloak lists
        // back first, giving CHEST with primary "back". The sash lists belt first, giving LEGS
        // with primary "belt". A gem with no tags gets null and "curio".
        ItemStack boots = relicFor("Swift Boots", "feet");
        ItemStack cloak = relicFor("Cloak", "back", "belt");
        ItemStack sash = relicFor("Sash", "belt", "back");
        ItemStack gem = relicFor("Loose Gem");
        assertEquals(EquipmentSlot.FEET, CuriosCompat.getClashingArmorSlot(boots));
        assertEquals("feet", CuriosCompat.getPrimarySlot(boots));
        assertEquals(EquipmentSlot.CHEST, CuriosCompat.getClashingArmorSlot(cloak));
        assertEquals("back", CuriosCompat.getPrimarySlot(cloak));
        assertEquals(EquipmentSlot.LEGS, CuriosCompat.getClashingArmorSlot(sash));
        assertEquals("belt", CuriosCompat.getPrimarySlot(sash));
        assertNull(CuriosCompat.getClashingArmorSlot(gem));
        assertEquals("curio", CuriosCompat.getPrimarySlot(gem));
    }
}
