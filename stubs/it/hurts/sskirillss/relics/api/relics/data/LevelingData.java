// Stand-in for Relics (small working replacement): a relic's level, experience, points and rank; add* methods post events first.
package it.hurts.sskirillss.relics.api.relics.data;

import it.hurts.sskirillss.relics.api.events.relic.leveling.RelicExperienceChangeEvent;
import it.hurts.sskirillss.relics.api.events.relic.leveling.RelicLevelChangeEvent;
import it.hurts.sskirillss.relics.api.events.relic.leveling.RelicLevelingPointsChangeEvent;
import it.hurts.sskirillss.relics.api.relics.leveling.LevelingTemplate;

import net.neoforged.neoforge.common.NeoForge;

public class LevelingData {
    private final RelicData relic;
    private int level, points, rank;
    private double experience;

    LevelingData(RelicData relic) {
        this.relic = relic;
    }

    public int getLevel() { return level; }
    public double getExperience() { return experience; }
    public int getPoints() { return points; }
    public int getRank() { return rank; }

    public void setLevel(int level) { this.level = Math.max(0, level); }
    public void setExperience(double experience) { this.experience = Math.max(0, experience); }
    public void setPoints(int points) { this.points = Math.max(0, points); }
    public void setRank(int rank) { this.rank = Math.max(0, rank); }

    /** Limits the delta to 0..max level; when it still moves the level, posts RelicLevelChangeEvent, changes the level, then adds the same points. */
    public void addLevel(int delta) {
        delta = Math.max(0, Math.min(relic.calculateMaxLevel(), level + delta)) - level;
        if (delta == 0) return;
        RelicLevelChangeEvent event = new RelicLevelChangeEvent(relic.getBearer(), relic.getStack(), delta);
        NeoForge.EVENT_BUS.post(event);
        level += event.getDelta();
        addPoints(event.getDelta());
    }

    /** Posts RelicLevelingPointsChangeEvent, adds the points, takes a shortfall back from levelled abilities one level at a time; ends within 0..max level. */
    public void addPoints(int delta) {
        RelicLevelingPointsChangeEvent event = new RelicLevelingPointsChangeEvent(relic.getBearer(), relic.getStack(), delta);
        NeoForge.EVENT_BUS.post(event);
        points += event.getDelta();
        for (AbilityData a : relic.getAbilitiesData().getAbilities().values()) {
            while (points < 0 && a.getLevel() > 0) {
                a.setLevel(a.getLevel() - 1);
                points += a.getTemplate().getRequiredPoints();
            }
        }
        points = Math.max(0, Math.min(relic.calculateMaxLevel(), points));
    }

    /** Posts RelicExperienceChangeEvent, adds the XP, then levels up while the XP covers the next level's cost (up to max level). */
    public void addExperience(String ability, String source, double amount) {
        NeoForge.EVENT_BUS.post(new RelicExperienceChangeEvent(relic.getBearer(), relic.getStack(), ability, source, amount));
        experience = Math.max(0, experience + amount);
        LevelingTemplate t = relic.getTemplate().getLeveling();
        while (level < relic.calculateMaxLevel() && experience >= t.getCost(level)) {
            experience -= t.getCost(level);
            addLevel(1);
        }
    }

    /** Sum of the per-level costs from level `from` up to level `to`. */
    public double getTotalExperienceBetweenLevels(int from, int to) {
        LevelingTemplate t = relic.getTemplate().getLeveling();
        double sum = 0;
        for (int l = Math.max(0, from); l < to; l++) sum += t.getCost(l);
        return sum;
    }

    /** True when unspent points + points invested in abilities differ from the level. */
    public boolean isPointsMismatch() {
        int invested = 0;
        for (AbilityData a : relic.getAbilitiesData().getAbilities().values()) invested += a.getLevel() * a.getTemplate().getRequiredPoints();
        return points + invested != level;
    }
}
