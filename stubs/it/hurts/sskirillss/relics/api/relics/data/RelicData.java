// Stand-in for Relics (small working replacement): the data kept with one relic stack: its bearer, leveling and abilities.
package it.hurts.sskirillss.relics.api.relics.data;

import it.hurts.sskirillss.relics.api.relics.IRelicItem;
import it.hurts.sskirillss.relics.api.relics.RelicTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.AbilityTemplate;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class RelicData {
    // Keyed by stack object (ItemStack has identity equality); the data holds its stack weakly so entries can go.
    private static final Map<ItemStack, RelicData> STORE = Collections.synchronizedMap(new WeakHashMap<>());

    private final RelicTemplate template;
    private final WeakReference<ItemStack> stack;
    private volatile LivingEntity bearer;
    private final LevelingData leveling;
    private final AbilitiesData abilities;

    private RelicData(RelicTemplate template, ItemStack stack) {
        this.template = template;
        this.stack = new WeakReference<>(stack);
        this.leveling = new LevelingData(this);
        this.abilities = new AbilitiesData(this);
    }

    /** The data of this stack object, created from the item's template on first use; the bearer is updated every call. */
    public static RelicData of(IRelicItem item, LivingEntity bearer, ItemStack stack) {
        RelicData data = STORE.computeIfAbsent(stack, s -> new RelicData(item.getRelicTemplate(), s));
        data.bearer = bearer;
        return data;
    }

    public RelicTemplate getTemplate() { return template; }
    public ItemStack getStack() { return stack.get(); }
    public LivingEntity getBearer() { return bearer; }
    public LevelingData getLevelingData() { return leveling; }
    public AbilitiesData getAbilitiesData() { return abilities; }

    /** Sum over abilities of initial max level x required points. */
    public int calculateMaxLevel() {
        int sum = 0;
        for (AbilityTemplate a : template.getAbilities().getAbilities().values()) sum += a.getInitialMaxLevel() * a.getRequiredPoints();
        return sum;
    }

    /** Rounded average quality of the unlocked, upgradable abilities; 0 when none. */
    public int calculateQuality() {
        int sum = 0, n = 0;
        for (AbilityData a : abilities.getAbilities().values()) {
            if (a.isUnlocked() && a.canBeUpgraded()) { sum += a.calculateQuality(); n++; }
        }
        return n == 0 ? 0 : (int) Math.round((double) sum / n);
    }

    public boolean isFlawless() {
        return calculateQuality() == AbilityStatData.MAX_QUALITY;
    }
}
