// Stand-in for Minecraft (plain host stand-in): the client: its player, the open screen (a 960x540 window), font, options, clipboard and resources.
package net.minecraft.client;

import java.util.Optional;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    public static final int WINDOW_WIDTH = 960, WINDOW_HEIGHT = 540;
    private static final Minecraft INSTANCE = new Minecraft();

    /** In the integrated example this is the server's player object. */
    public Player player;
    public Level level;
    public Screen screen;
    public final Font font = new Font();
    public final Options options = new Options();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    /** Host setup: false stands for a client connected to a remote server. */
    public boolean singleplayer = true;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike Minecraft, the old screen gets no removed() call, and null stays null instead of
     * becoming the title screen when no level is loaded.
     */
    public void setScreen(Screen next) {
        screen = next;
        if (next != null) next.init(this, WINDOW_WIDTH, WINDOW_HEIGHT);
    }

    public boolean hasSingleplayerServer() {
        return singleplayer;
    }

    public ResourceManager getResourceManager() {
        return new ResourceManager();
    }

    public SoundManager getSoundManager() {
        return new SoundManager();
    }

    public RenderBuffers renderBuffers() {
        return new RenderBuffers();
    }

    public ItemRenderer getItemRenderer() {
        return new ItemRenderer();
    }

    public static class Options {}

    public static class KeyboardHandler {
        private String clipboard = "";

        public void setClipboard(String text) {
            clipboard = text;
        }

        public String getClipboard() {
            return clipboard;
        }
    }

    /** Looks a resource up as assets/<namespace>/<path> on the class path. */
    public static class ResourceManager {
        public Optional<java.net.URL> getResource(ResourceLocation id) {
            return Optional.ofNullable(Minecraft.class.getClassLoader().getResource("assets/" + id.getNamespace() + "/" + id.getPath()));
        }
    }

    /** No sound device here: playing does nothing. */
    public static class SoundManager {
        public void play(SimpleSoundInstance sound) {}
    }

    public static class RenderBuffers {
        public MultiBufferSource.BufferSource bufferSource() {
            return new MultiBufferSource.BufferSource();
        }
    }

    /** No renderer here: drawing an item does nothing. */
    public static class ItemRenderer {
        public void renderStatic(net.minecraft.world.item.ItemStack stack, net.minecraft.world.item.ItemDisplayContext context, int light, int overlay,
                                 com.mojang.blaze3d.vertex.PoseStack pose, MultiBufferSource buffers, Level level, int seed) {}
    }
}
