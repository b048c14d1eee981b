// Stand-in for Relics (small working replacement): an ability's template: stats, levels, requirements, modes, research, icon.
package it.hurts.sskirillss.relics.api.relics.abilities;

import it.hurts.sskirillss.relics.api.relics.abilities.stats.AbilityStatTemplate;
import it.hurts.sskirillss.relics.items.relics.base.data.research.ResearchTemplate;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AbilityTemplate {
    private final String id;
    private final Map<String, AbilityStatTemplate> stats = new LinkedHashMap<>();
    private int initialMaxLevel, requiredLevel, requiredRank, requiredPoints = 1, maxUnlocks;
    private List<String> modes = List.of();
    private ActivationType activationType = ActivationType.PASSIVE;
    private ResearchTemplate researchTemplate;
    private AbilityIcon icon;

    public AbilityTemplate(String id) {
        this.id = id;
    }

    // Host setup (fluent).
    public AbilityTemplate stat(AbilityStatTemplate stat) { stats.put(stat.getId(), stat); return this; }
    public AbilityTemplate stat(String id, double min, double max) { return stat(new AbilityStatTemplate(id, min, max)); }
    public AbilityTemplate maxLevel(int v) { initialMaxLevel = v; return this; }
    public AbilityTemplate requiredLevel(int v) { requiredLevel = v; return this; }
    public AbilityTemplate requiredRank(int v) { requiredRank = v; return this; }
    public AbilityTemplate requiredPoints(int v) { requiredPoints = v; return this; }
    public AbilityTemplate maxUnlocks(int v) { maxUnlocks = v; return this; }
    public AbilityTemplate modes(String... v) { modes = List.of(v); return this; }
    public AbilityTemplate activation(ActivationType v) { activationType = v; return this; }
    public AbilityTemplate research(ResearchTemplate v) { researchTemplate = v; return this; }
    public AbilityTemplate icon(AbilityIcon v) { icon = v; return this; }

    public String getId() { return id; }
    public Map<String, AbilityStatTemplate> getStats() { return Collections.unmodifiableMap(stats); }
    public int getInitialMaxLevel() { return initialMaxLevel; }
    public int getRequiredLevel() { return requiredLevel; }
    public int getRequiredRank() { return requiredRank; }
    public int getRequiredPoints() { return requiredPoints; }
    public int getMaxUnlocks() { return maxUnlocks; }
    public List<String> getModes() { return modes; }
    public ActivationType getActivationType() { return activationType; }
    /** Null when the ability has no research. */
    public ResearchTemplate getResearchTemplate() { return researchTemplate; }
    /** Null when the ability has no icon function. */
    public AbilityIcon getIcon() { return icon; }
}
