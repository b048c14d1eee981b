/*
 * Shared setup for tests that need the loaded mod. The static initializer loads the host once,
 * using a temporary game folder. Before each test, freshWorld puts every debugger option back to
 * its default, clears the debug stats, the log and the platform's list of opened files, and starts
 * a new world. Tests therefore see none of each other's state. The helpers forward chat lines,
 * relic-data lookups and the game folder.
 */
package com.velvidor.relicsdebugger;

import com.velvidor.relicsdebugger.config.DebuggerConfig;
import com.velvidor.relicsdebugger.event.RelicDebugEventHandler;
import com.velvidor.relicsdebugger.example.ExampleHost;
import com.velvidor.relicsdebugger.log.RelicLogManager;
import com.velvidor.relicsdebugger.util.RelicHelper;

import it.hurts.sskirillss.relics.api.relics.data.RelicData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.BeforeEach;

/** Loads the mod once through the example host, and gives each test a fresh world with default settings. */
public abstract class ModTestBase {
    protected static final ExampleHost HOST;

    static {
        try {
            // load runs once per JVM, so the first temporary folder made here becomes the game
            // folder for every test class.
            HOST = ExampleHost.load(Files.createTempDirectory("relics_debugger_game"));
        } catch (Exception e) {
            // A checked exception from creating the folder is rethrown as an initializer error, so
            // the test classes fail to load.
            throw new ExceptionInInitializerError(e);
        }
    }

    protected ServerPlayer player;

    @BeforeEach
    void freshWorld() {
        // Options changed by one test would otherwise persist, because the spec values are static.
        for (ModConfigSpec.BooleanValue v : DebuggerConfig.SPEC.getValues()) v.set(v.getDefault());
        RelicDebugEventHandler.resetStats();
        RelicLogManager.clear();
        Util.getPlatform().opened.clear();
        player = HOST.startWorld();
        // Drops whatever startWorld sent to the player, so chat returns only the replies to a
        // test's own command.
        player.received.clear();
    }

    protected List<String> chat(String line) {
        return HOST.chat(player, line);
    }

    protected static RelicData data(ItemStack stack, ServerPlayer bearer) {
        return RelicHelper.getRelicData(stack, bearer);
    }

    protected static Path gameDir() {
        return FMLPaths.GAMEDIR.get();
    }
}
