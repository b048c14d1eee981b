/*
 * Keeps a bounded in-memory history of debugger messages and mirrors each one to a dedicated log
 * file in the game's logs folder. log() stamps an entry and appends it to a concurrent deque
 * capped at 300 entries. When file logging is enabled, or the config cannot be read, it also hands
 * a formatted line to a single background writer thread. init() rotates earlier log files and
 * empties the current one, and the writer calls it lazily if no path is set yet. Readers iterate
 * the deque directly, and clear() empties only memory, never the file.
 */
package com.velvidor.relicsdebugger.log;

import com.velvidor.relicsdebugger.config.DebuggerConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.neoforged.fml.loading.FMLPaths;

public class RelicLogManager {

    /**
     * When a 301st entry is added, log() drops the oldest, so the history holds at most 300.
     */
    private static final int MAX_MEMORY_ENTRIES = 300;
    private static final DateTimeFormatter TIME_FMT = DateTimeFormatter.ofPattern("HH:mm:ss");
    /**
     * File lines carry the full date, while on-screen entries use TIME_FMT's time of day only.
     */
    private static final DateTimeFormatter FILE_FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * ALL is a filter value: getEntries treats it as matching every category.
     */
    public enum Category {
        ALL         ("All",       0xFFFFFF),
        XP_LEVEL    ("XP/Level",  0x55FF55),
        ABILITIES   ("Abilities", 0xFF55FF),
        CURIOS      ("Curios",    0xFFAA00),
        WARNINGS    ("Warnings",  0xFF5555),
        SYSTEM      ("System",    0xAAAAAA);

        public final String label;
        public final int badgeColor;
        Category(String label, int badgeColor) { this.label = label; this.badgeColor = badgeColor; }
    }

    /**
     * colorHex is kept with the entry for display; file lines and clipboard text omit it.
     */
    public record LogEntry(String timeStr, Category category, String message, int colorHex) {}

    private static final ConcurrentLinkedDeque<LogEntry> MEMORY_LOG = new ConcurrentLinkedDeque<>();
    /**
     * One daemon thread runs submitted writes in the order they were submitted, and it does not
     * keep the process alive.
     */
    private static final ExecutorService FILE_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "RelicsDebugger-LogWriter");
        t.setDaemon(true);
        return t;
    });

    /**
     * Volatile because the writer thread and caller threads both read it; it is only set inside
     * the class lock that init() holds.
     */
    private static volatile Path logFilePath = null;

    public static synchronized void init() {
        try {
            Path logsDir = FMLPaths.GAMEDIR.get().resolve("logs");
            if (!Files.exists(logsDir)) {
                Files.createDirectories(logsDir);
            }
            logFilePath = logsDir.resolve("relics_debugger.log");

            // Rotation shifts the oldest file first (2 to 3, then 1 to 2, then current to 1) so no
            // move targets an existing file. At most three old logs are kept; any failure partway
            // stops the remaining moves and keeps the current file, which this session appends to.
            if (Files.exists(logFilePath)) {
                Path log3 = logsDir.resolve("relics_debugger.3.log");
                Path log2 = logsDir.resolve("relics_debugger.2.log");
                Path log1 = logsDir.resolve("relics_debugger.1.log");
                try {
                    Files.deleteIfExists(log3);
                    if (Files.exists(log2)) Files.move(log2, log3);
                    if (Files.exists(log1)) Files.move(log1, log2);
                    Files.move(logFilePath, log1);
                } catch (Throwable ignored) {
                    return;
                }
            }

            // Leaves an empty current file for this session, which later writes append to.
            Files.writeString(logFilePath, "", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
        } catch (Throwable t) {
            System.err.println("[Relics Debugger] Failed to initialize dedicated log file: " + t.getMessage());
        }
    }

    public static void log(Category category, String message, int colorHex) {
        LocalDateTime now = LocalDateTime.now();
        String timeStr = now.format(TIME_FMT);
        // Both strings come from one clock reading, so the screen and the file show the same
        // moment.
        String fileTimeStr = now.format(FILE_FMT);

        LogEntry entry = new LogEntry(timeStr, category, message, colorHex);
        
        MEMORY_LOG.addLast(entry);
        // Trims from the head, where the oldest entries sit, until the cap holds again.
        while (MEMORY_LOG.size() > MAX_MEMORY_ENTRIES) {
            MEMORY_LOG.pollFirst();
        }

        try {
            if (DebuggerConfig.LOG_TO_FILE.get()) {
                writeLineToFile(String.format("[%s] [%s] %s", fileTimeStr, category.name(), message));
            }
        } catch (Throwable ignored) {
            // If config is not loaded, we still want to log to file as fallback
            writeLineToFile(String.format("[%s] [%s] %s", fileTimeStr, category.name(), message));
        }
    }

    private static void writeLineToFile(String line) {
        FILE_EXECUTOR.submit(() -> {
            try {
                // A write can arrive before init() has run, or after init() failed to set a path;
                // in that case rotation and truncation happen lazily on the writer thread, once.
                synchronized (RelicLogManager.class) { if (logFilePath == null) init(); }
                if (logFilePath != null) {
                    // The file is opened in append mode for each line and closed right after, so
                    // no handle stays open between writes.
                    try (BufferedWriter writer = Files.newBufferedWriter(logFilePath, StandardCharsets.UTF_8, 
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
                        writer.write(line);
                        writer.newLine();
                    }
                }
            } catch (IOException ignored) {
            }
        });
    }

    /**
     * Returns a new list, oldest first, so callers can keep it while logging continues.
     */
    public static List<LogEntry> getEntries(Category filter) {
        List<LogEntry> list = new ArrayList<>();
        for (LogEntry e : MEMORY_LOG) {
            if (filter == Category.ALL || e.category() == filter) {
                list.add(e);
            }
        }
        return list;
    }

    public static void clear() {
        // Only the in-memory history is emptied; the log file keeps its lines.
        MEMORY_LOG.clear();
    }

    public static void copyAllToClipboard() {
        // Ignores any category filter and uses the short time, so the copied text differs from the
        // file's lines.
        StringBuilder sb = new StringBuilder();
        for (LogEntry e : MEMORY_LOG) {
            sb.append('[').append(e.timeStr()).append("] [").append(e.category().name()).append("] ")
              .append(e.message()).append('\n');
        }
        Minecraft.getInstance().keyboardHandler.setClipboard(sb.toString());
    }

    public static void openLogFile() {
        // May run init() on the calling thread if no path has been set yet.
        synchronized (RelicLogManager.class) { if (logFilePath == null) init(); }
        if (logFilePath != null) {
            File f = logFilePath.toFile();
            if (f.exists()) {
                Util.getPlatform().openFile(f);
            }
        }
    }

    public static void openLogsFolder() {
        try {
            Path logsDir = FMLPaths.GAMEDIR.get().resolve("logs");
            // Does nothing if the folder is missing, and any failure to open it is swallowed.
            if (Files.exists(logsDir)) {
                Util.getPlatform().openFile(logsDir.toFile());
            }
        } catch (Throwable ignored) {}
    }
}
