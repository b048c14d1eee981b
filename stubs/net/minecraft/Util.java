// Stand-in for Minecraft (plain host stand-in): a real millisecond clock, and a platform that records the files it is asked to open (no desktop here).
package net.minecraft;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Util {
    private static final OS PLATFORM = new OS();

    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }

    public static OS getPlatform() {
        return PLATFORM;
    }

    public static class OS {
        public final List<File> opened = new ArrayList<>();

        public void openFile(File file) {
            opened.add(file);
            System.out.println("[host] open " + file);
        }
    }
}
