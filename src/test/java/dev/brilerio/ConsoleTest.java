package dev.brilerio;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Starts BrileRio from target/classes on the stand-in console, in a fresh server folder. */
public abstract class ConsoleTest {
    /**
     * Nine materials, row by row, for the default recipe. Tests replace BEACON to change the B
     * slots.
     */
    protected static final String GRID = "NETHERITE_BLOCK BEACON NETHERITE_BLOCK DIAMOND_BLOCK HEAVY_CORE DIAMOND_BLOCK "
            + "NETHERITE_BLOCK BEACON NETHERITE_BLOCK";

    @TempDir
    protected File root;
    protected Console console;

    @BeforeEach
    void start() throws Exception {
        // Each test gets a new server folder and a fresh plugin start.
        console = new Console(root, new File("target/classes"));
    }

    /** Runs the console lines; returns what the server showed meanwhile. */
    protected String run(String... lines) {
        // Output only grows, so slicing from the size before the call keeps just this call's
        // lines.
        int from = console.server.output.size();
        for (String line : lines) console.line(line);
        return String.join("\n", console.server.output.subList(from, console.server.output.size()));
    }

    protected YamlConfiguration file(String name) {
        return YamlConfiguration.loadConfiguration(new File(root, "plugins/BrileRio/" + name));
    }

    /** Edits config.yml on disk, then /bh reload. */
    protected void setConfig(String path, Object value) throws IOException {
        YamlConfiguration config = file("config.yml");
        config.set(path, value);
        config.save(new File(root, "plugins/BrileRio/config.yml"));
        // The reload puts the edited file in force, since the plugin does not watch the file.
        run("/bh reload");
    }

    protected BrileRio plugin() {
        return (BrileRio) console.plugin;
    }
}
