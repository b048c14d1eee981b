// Stand-in for Relics (small working replacement): one ability's data on a relic: level, mode, stats, locks, research, cooldown.
package it.hurts.sskirillss.relics.api.relics.data;

import it.hurts.sskirillss.relics.api.events.relic.abilities.ability.AbilityModeSwitchEvent;
import it.hurts.sskirillss.relics.api.relics.abilities.AbilityTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.ActivationType;
import it.hurts.sskirillss.relics.api.relics.abilities.stats.AbilityStatTemplate;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;

public class AbilityData {
    private final RelicData relic;
    private final AbilityTemplate template;
    private final Map<String, AbilityStatData> stats = new LinkedHashMap<>();
    private final AbilityComponent component = new AbilityComponent();
    private final LockData lockData;
    private final ResearchData researchData;
    private int level, cooldown, cooldownCap;

    AbilityData(RelicData relic, AbilityTemplate template) {
        this.relic = relic;
        this.template = template;
        for (AbilityStatTemplate s : template.getStats().values()) stats.put(s.getId(), new AbilityStatData(s));
        this.lockData = new LockData(template.getMaxUnlocks());
        this.researchData = template.getResearchTemplate() == null ? null : new ResearchData(template.getResearchTemplate());
    }

    public AbilityTemplate getTemplate() { return template; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = Math.max(0, level); }

    /** Relic level and rank meet the requirements, all locks are opened and the research (if any) is done. */
    public boolean isUnlocked() {
        LevelingData lev = relic.getLevelingData();
        return lev.getLevel() >= template.getRequiredLevel() && lev.getRank() >= template.getRequiredRank()
                && lockData.getUnlocks() >= lockData.getMaxUnlocks() && (researchData == null || researchData.isResearched());
    }

    public boolean canBeUpgraded() {
        return template.getInitialMaxLevel() > 0 && !template.getStats().isEmpty();
    }

    public AbilityComponent getComponent() { return component; }

    /** Posts AbilityModeSwitchEvent, then stores the next mode (wrapping); nothing when the template has no modes. */
    public void cycleMode(Player player) {
        List<String> modes = template.getModes();
        if (modes.isEmpty()) return;
        String from = component.getMode().isEmpty() ? modes.get(0) : component.getMode();
        String to = modes.get((modes.indexOf(from) + 1) % modes.size());
        NeoForge.EVENT_BUS.post(new AbilityModeSwitchEvent(player, relic.getStack(), template.getId(), from, to));
        component.setMode(to);
    }

    /** Null for an unknown stat. */
    public AbilityStatData getStatData(String stat) { return stats.get(stat); }

    /** Rounded average of the stats' qualities; 0 when none. */
    public int calculateQuality() {
        if (stats.isEmpty()) return 0;
        int sum = 0;
        for (AbilityStatData s : stats.values()) sum += s.getQuality();
        return (int) Math.round((double) sum / stats.size());
    }

    public int getMaxQuality() { return AbilityStatData.MAX_QUALITY; }

    public ActivationType getActivationType() { return template.getActivationType(); }
    public boolean isActivationOnCooldown() { return cooldown > 0; }
    public int getActivationCooldown() { return cooldown; }
    public int getActivationCooldownCap() { return cooldownCap; }
    /** Host setup: the ability was used and is cooling down. */
    public void setActivationCooldown(int ticks, int cap) { cooldown = Math.max(0, ticks); cooldownCap = Math.max(0, cap); }

    public LockData getLockData() { return lockData; }
    /** Null when the template has no research. */
    public ResearchData getResearchData() { return researchData; }
}
