// Stand-in for Relics (small working replacement): how many of an ability's locks are opened, out of the template's maximum.
package it.hurts.sskirillss.relics.api.relics.data;

public class LockData {
    private final int maxUnlocks;
    private int unlocks;

    LockData(int maxUnlocks) {
        this.maxUnlocks = Math.max(0, maxUnlocks);
    }

    public int getMaxUnlocks() { return maxUnlocks; }
    public int getUnlocks() { return unlocks; }
    public void setUnlocks(int unlocks) { this.unlocks = Math.max(0, unlocks); }
}
