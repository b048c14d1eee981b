// Stand-in for Relics (small working replacement): one star of a research constellation: its index and position.
package it.hurts.sskirillss.relics.items.relics.base.data.research;

public class StarData {
    private final int index, x, y;

    public StarData(int index, int x, int y) {
        this.index = index;
        this.x = x;
        this.y = y;
    }

    public int getIndex() { return index; }
    public int getX() { return x; }
    public int getY() { return y; }
}
