// Stand-in for Relics (small working replacement): a stat's template: id, value range and initial quality.
package it.hurts.sskirillss.relics.api.relics.abilities.stats;

public class AbilityStatTemplate {
    private final String id;
    private final double min, max;
    private int initialQuality;

    public AbilityStatTemplate(String id, double min, double max) {
        this.id = id;
        this.min = min;
        this.max = max;
    }

    /** Host setup: quality new stat data starts with (clamped 0..10 by the data). */
    public AbilityStatTemplate initialQuality(int q) {
        initialQuality = q;
        return this;
    }

    public String getId() { return id; }
    public double getMin() { return min; }
    public double getMax() { return max; }
    public int getInitialQuality() { return initialQuality; }
}
