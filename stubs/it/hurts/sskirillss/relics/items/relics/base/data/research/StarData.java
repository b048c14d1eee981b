// Stand-in for Relics (small working replacement): one star of a research constellation: its position.
package it.hurts.sskirillss.relics.items.relics.base.data.research;

public class StarData {
    private final int x, y;

    public StarData(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() { return x; }
    public int getY() { return y; }
}
