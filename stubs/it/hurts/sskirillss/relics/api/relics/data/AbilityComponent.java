// Stand-in for Relics (small working replacement): an ability's stored state shown to players: its current mode.
package it.hurts.sskirillss.relics.api.relics.data;

public class AbilityComponent {
    private String mode = "";

    /** The stored mode; "" until set. */
    public String getMode() { return mode; }

    public void setMode(String mode) { this.mode = mode == null ? "" : mode; }
}
