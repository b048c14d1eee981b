/*
 * Static helpers that read relic state from item stacks and ability data, catching any Throwable
 * from the relics API and returning a neutral default instead (null, false, 0, "none" or an empty
 * list). getRelicData builds on getRelicItem, and getMaxLevel consults isLevelable first. The
 * one-argument overloads take the template from the ability itself. The last three methods build
 * chat components for a header followed by bullet lines.
 */
package com.velvidor.relicsdebugger.util;

import it.hurts.sskirillss.relics.api.relics.IRelicItem;
import it.hurts.sskirillss.relics.api.relics.abilities.AbilityTemplate;
import it.hurts.sskirillss.relics.api.relics.data.AbilityData;
import it.hurts.sskirillss.relics.api.relics.data.RelicData;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class RelicHelper {

    /**
     * Null and empty stacks count as non-relics, so callers can pass any slot contents.
     */
    public static boolean isRelic(@Nullable ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        return stack.getItem() instanceof IRelicItem;
    }

    @Nullable
    public static IRelicItem getRelicItem(@Nullable ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        return stack.getItem() instanceof IRelicItem relicItem ? relicItem : null;
    }

    /**
     * The bearer may be null and is passed through unchanged; any failure inside the relic item
     * yields null, the same result as a non-relic stack.
     */
    @Nullable
    public static RelicData getRelicData(@Nullable ItemStack stack, @Nullable LivingEntity bearer) {
        IRelicItem relicItem = getRelicItem(stack);
        if (relicItem == null) return null;
        try {
            return relicItem.getRelicData(bearer, stack);
        } catch (Throwable t) {
            return null;
        }
    }

    public static boolean hasModes(@Nullable AbilityData ability) {
        if (ability == null || ability.getTemplate() == null) return false;
        try {
            List<String> modes = ability.getTemplate().getModes();
            return modes != null && !modes.isEmpty();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Returns the component's current mode, or the template's first mode when that is null or
     * empty. For example, modes ["a","b"] with an empty current mode give "a"; a template with no
     * modes gives "none".
     */
    public static String getSafeMode(@Nullable AbilityData ability) {
        if (ability == null || ability.getTemplate() == null) return "none";
        try {
            List<String> modes = ability.getTemplate().getModes();
            if (modes == null || modes.isEmpty()) return "none";
            String mode = ability.getComponent().getMode();
            return mode != null && !mode.isEmpty() ? mode : modes.get(0);
        } catch (Throwable t) {
            return "none";
        }
    }

    public static boolean isPointsMismatch(@Nullable RelicData data) {
        if (data == null) return false;
        try {
            return data.getLevelingData().isPointsMismatch();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * A template with a non-positive initial max level or no stats vetoes leveling outright.
     * Otherwise the ability's canBeUpgraded decides. Only if the ability is null or that call
     * throws does the template check decide, and that check is false when the template is null.
     * For example, max level 3 with stats but canBeUpgraded false gives false.
     */
    public static boolean isLevelable(@Nullable AbilityTemplate tmpl, @Nullable AbilityData ab) {
        if (tmpl != null && (tmpl.getInitialMaxLevel() <= 0 || tmpl.getStats() == null || tmpl.getStats().isEmpty())) {
            return false;
        }
        if (ab != null) { try { return ab.canBeUpgraded(); } catch (Throwable e) {} }
        return tmpl != null && tmpl.getInitialMaxLevel() > 0 && tmpl.getStats() != null && !tmpl.getStats().isEmpty();
    }

    public static boolean isLevelable(@Nullable AbilityData ab) {
        return isLevelable(ab != null ? ab.getTemplate() : null, ab);
    }

    public static int getMaxLevel(@Nullable AbilityTemplate tmpl, @Nullable AbilityData ab) {
        if (!isLevelable(tmpl, ab)) return 0;
        if (tmpl != null && tmpl.getInitialMaxLevel() > 0) return tmpl.getInitialMaxLevel();
        if (ab != null && ab.getTemplate() != null) return Math.max(0, ab.getTemplate().getInitialMaxLevel());
        return 0;
    }

    public static int getMaxLevel(@Nullable AbilityData ab) {
        return getMaxLevel(ab != null ? ab.getTemplate() : null, ab);
    }

    public static ResourceLocation getItemId(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem());
    }

    /**
     * Each item tag in the curios namespace gives one slot name: "curios:ring" becomes "ring".
     * Tags in other namespaces are skipped, and a failure part-way returns the names collected so
     * far.
     */
    public static List<String> getCompatibleCurioSlots(ItemStack stack) {
        List<String> slots = new ArrayList<>();
        try {
            // Slot names come from the item's tags in the "curios" namespace
            BuiltInRegistries.ITEM.wrapAsHolder(stack.getItem()).tags().forEach(tag -> {
                String loc = tag.location().toString();
                if (loc.startsWith("curios:")) {
                    slots.add(loc.substring("curios:".length()));
                }
            });
        } catch (Throwable ignored) {}
        return slots;
    }

    /**
     * Produces "=== title ===" in bold dark purple.
     */
    public static MutableComponent formatHeader(String title) {
        return Component.literal("=== " + title + " ===")
                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD);
    }

    /**
     * The "• label: " prefix is gray; the appended value keeps its own style, since append does
     * not restyle it.
     */
    public static MutableComponent formatLine(String label, Component value) {
        return Component.literal("• " + label + ": ")
                .withStyle(ChatFormatting.GRAY)
                .append(value);
    }

    /**
     * Convenience form that colors a plain string value before delegating.
     */
    public static MutableComponent formatLine(String label, String value, ChatFormatting color) {
        return formatLine(label, Component.literal(value).withStyle(color));
    }
}
