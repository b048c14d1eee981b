// Stand-in for Minecraft (plain host stand-in): a player on the logical server.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(MinecraftServer server, String name) {
        super(name, server.overworld(), server);
        // Self-registers here; Minecraft's constructor does not.
        server.getPlayerList().getPlayers().add(this);
    }
}
