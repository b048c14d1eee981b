// Stand-in for Relics (small working replacement): a relic's leveling rules: max rank and per-level XP cost.
package it.hurts.sskirillss.relics.api.relics.leveling;

public class LevelingTemplate {
    private final int maxRank;
    private final double initialCost;
    private final double step;

    public LevelingTemplate(int maxRank, double initialCost, double step) {
        this.maxRank = Math.max(0, maxRank);
        this.initialCost = initialCost;
        this.step = step;
    }

    public int getMaxRank() {
        return maxRank;
    }

    /** XP needed to go from level to level + 1. */
    public double getCost(int level) {
        return Math.max(0, initialCost + step * level);
    }
}
