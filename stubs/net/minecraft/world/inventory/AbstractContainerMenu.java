// Stand-in for Minecraft (plain host stand-in): an open container; syncing it to the client is the host's work.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public final int containerId;

    public AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    public void broadcastChanges() {}
}
