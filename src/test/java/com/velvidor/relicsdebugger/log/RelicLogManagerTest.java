/*
 * Checks the relic log: each entry is kept in memory under its own category and under ALL, only
 * entries logged while LOG_TO_FILE is on reach relics_debugger.log, memory holds the newest 300,
 * and init shifts older files up one number. File lines land off the test thread, so tests poll
 * with awaitLine before reading or reseeding the file.
 */
package com.velvidor.relicsdebugger.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.velvidor.relicsdebugger.ModTestBase;
import com.velvidor.relicsdebugger.config.DebuggerConfig;
import com.velvidor.relicsdebugger.log.RelicLogManager.Category;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RelicLogManagerTest extends ModTestBase {

    @BeforeEach
    void dropStartupLog() {
        RelicLogManager.clear(); // the world start logs the ring equip
    }

    /**
     * Resolves a name inside the logs folder of the game directory from ModTestBase.
     */
    private static Path logFile(String name) {
        return gameDir().resolve("logs").resolve(name);
    }

    private static List<String> messages(Category category) {
        return RelicLogManager.getEntries(category).stream().map(RelicLogManager.LogEntry::message).toList();
    }

    /** Waits up to 2 s for the writer thread to append a line ending with the given text, and returns it. */
    private static String awaitLine(String ending) throws Exception {
        Path file = logFile("relics_debugger.log");
        // Rereads the whole file every 20 ms until the deadline, so the match can be any line, not
        // just the newest.
        for (long deadline = System.currentTimeMillis() + 2000; System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            if (!Files.exists(file)) continue;
            for (String line : Files.readAllLines(file)) {
                if (line.endsWith(ending)) return line;
            }
        }
        // fail always throws; the return only gives the method its String type.
        return fail("no line ending with '" + ending + "' in " + file);
    }

    @Test
    void loggedLineIsKeptInMemoryAndAppendedToTheFile() throws Exception {
        String id = UUID.randomUUID().toString();
        // The test expects the flag to apply per call: the SYSTEM entry, logged while it is off,
        // must stay in memory only.
        DebuggerConfig.LOG_TO_FILE.set(false);
        RelicLogManager.log(Category.SYSTEM, "memory only " + id, 0xAAAAAA);
        DebuggerConfig.LOG_TO_FILE.set(true);
        RelicLogManager.log(Category.CURIOS, "equipped " + id, 0xFFAA00);

        assertEquals(List.of("equipped " + id), messages(Category.CURIOS));
        // ALL holds both entries in logging order, whatever their file setting.
        assertEquals(List.of("memory only " + id, "equipped " + id), messages(Category.ALL));
        String line = awaitLine("] [CURIOS] equipped " + id);
        assertTrue(line.matches("\\[\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}] \\[CURIOS] equipped " + id), line);
        // Read only after the later CURIOS line has landed, so with lines appended in order the
        // earlier entry would already show if it had been written.
        assertFalse(Files.readString(logFile("relics_debugger.log")).contains("memory only " + id));
    }

    @Test
    void memoryKeepsOnlyTheNewest300Entries() {
        DebuggerConfig.LOG_TO_FILE.set(false);
        // 305 entries against a limit of 300 drop the oldest five, entries 0 to 4, leaving entry 5
        // first and entry 304 at index 299.
        for (int i = 0; i < 305; i++) RelicLogManager.log(Category.SYSTEM, "entry " + i, 0xAAAAAA);
        List<String> kept = messages(Category.ALL);
        assertEquals(300, kept.size());
        assertEquals("entry 5", kept.get(0));
        assertEquals("entry 304", kept.get(299));
    }

    @Test
    void initShiftsOldLogsAndStartsAnEmptyFile() throws Exception {
        String marker = UUID.randomUUID().toString();
        RelicLogManager.log(Category.SYSTEM, marker, 0xAAAAAA);
        awaitLine(marker); // earlier writes have landed, so none can reach the files seeded below
        Files.writeString(logFile("relics_debugger.log"), "current");
        Files.writeString(logFile("relics_debugger.1.log"), "first");
        Files.writeString(logFile("relics_debugger.2.log"), "second");
        Files.writeString(logFile("relics_debugger.3.log"), "third");

        RelicLogManager.init();

        // Each file moves up one number and the base file restarts empty, so "third" from .3 is no
        // longer in any of these four files.
        assertEquals("", Files.readString(logFile("relics_debugger.log")));
        assertEquals("current", Files.readString(logFile("relics_debugger.1.log")));
        assertEquals("first", Files.readString(logFile("relics_debugger.2.log")));
        assertEquals("second", Files.readString(logFile("relics_debugger.3.log")));
    }
}
