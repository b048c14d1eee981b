// Stand-in for NeoForge/FML (plain host stand-in): the game folder, which the host sets.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    private Path path = Path.of("run");

    public Path get() {
        return path;
    }

    public void set(Path path) {
        this.path = path;
    }
}
