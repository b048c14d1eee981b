// Stand-in for Relics (small working replacement): one stat of an ability: its quality (0..10) and value, optionally overridden.
package it.hurts.sskirillss.relics.api.relics.data;

import it.hurts.sskirillss.relics.api.relics.abilities.stats.AbilityStatTemplate;

public class AbilityStatData {
    static final int MAX_QUALITY = 10;

    private final AbilityStatTemplate template;
    private int quality;
    private Double overrideValue;

    AbilityStatData(AbilityStatTemplate template) {
        this.template = template;
        setInitialQuality(template.getInitialQuality());
    }

    public AbilityStatTemplate getTemplate() { return template; }
    public int getQuality() { return quality; }
    public int getMaxQuality() { return MAX_QUALITY; }
    public void setInitialQuality(int quality) { this.quality = Math.max(0, Math.min(MAX_QUALITY, quality)); }
    public void setOverrideValue(double value) { overrideValue = value; }

    /** The stat's range interpolated linearly: min + (max - min) * q / 10. */
    public double getValueFromQuality(int quality) {
        return template.getMin() + (template.getMax() - template.getMin()) * quality / MAX_QUALITY;
    }

    /** The override value when set, else the value from the current quality. */
    public double getValue() {
        return overrideValue != null ? overrideValue : getValueFromQuality(quality);
    }
}
