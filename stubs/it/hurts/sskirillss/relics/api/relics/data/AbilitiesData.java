// Stand-in for Relics (small working replacement): a relic's per-ability data, one entry per template ability.
package it.hurts.sskirillss.relics.api.relics.data;

import it.hurts.sskirillss.relics.api.relics.abilities.AbilityTemplate;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AbilitiesData {
    private final Map<String, AbilityData> abilities = new LinkedHashMap<>();

    AbilitiesData(RelicData relic) {
        for (AbilityTemplate t : relic.getTemplate().getAbilities().getAbilities().values()) abilities.put(t.getId(), new AbilityData(relic, t));
    }

    /** Null for an unknown ability id. */
    public AbilityData getAbilityData(String ability) { return abilities.get(ability); }

    public Map<String, AbilityData> getAbilities() { return Collections.unmodifiableMap(abilities); }
}
