// Stand-in for Relics (small working replacement): a relic's template, its abilities and leveling, built with fluent setters.
package it.hurts.sskirillss.relics.api.relics;

import it.hurts.sskirillss.relics.api.relics.abilities.AbilitiesTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.AbilityTemplate;
import it.hurts.sskirillss.relics.api.relics.leveling.LevelingTemplate;

public class RelicTemplate {
    private final AbilitiesTemplate abilities = new AbilitiesTemplate();
    private LevelingTemplate leveling = new LevelingTemplate(4, 100, 50);

    /** Host setup: adds an ability (kept in declaration order). */
    public RelicTemplate ability(AbilityTemplate ability) {
        abilities.add(ability);
        return this;
    }

    /** Host setup: max rank and XP cost of level l to l+1 = initialCost + step * l. */
    public RelicTemplate leveling(int maxRank, double initialCost, double step) {
        leveling = new LevelingTemplate(maxRank, initialCost, step);
        return this;
    }

    public AbilitiesTemplate getAbilities() {
        return abilities;
    }

    public LevelingTemplate getLeveling() {
        return leveling;
    }
}
