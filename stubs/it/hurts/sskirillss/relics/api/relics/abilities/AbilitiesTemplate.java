// Stand-in for Relics (small working replacement): a relic's abilities by id, in declaration order.
package it.hurts.sskirillss.relics.api.relics.abilities;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AbilitiesTemplate {
    private final Map<String, AbilityTemplate> abilities = new LinkedHashMap<>();

    public void add(AbilityTemplate ability) {
        abilities.put(ability.getId(), ability);
    }

    public Map<String, AbilityTemplate> getAbilities() {
        return Collections.unmodifiableMap(abilities);
    }
}
