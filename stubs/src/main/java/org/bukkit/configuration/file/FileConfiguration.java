// Stand-in for the Paper API: only what BrileRio calls (Paper is on no registry we reach).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

@SuppressWarnings("unchecked")
public abstract class FileConfiguration extends ConfigurationSection {
    private FileConfiguration defaults;

    protected FileConfiguration(Map<String, Object> map) { super(map); }

    public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }

    /** The stand-in's options are the configuration itself: options().copyDefaults(true). */
    public FileConfiguration options() { return this; }

    /** With true, every default that this configuration lacks is copied in, at any depth. */
    public void copyDefaults(boolean copy) {
        // Copies once, at this call; Bukkit keeps a flag instead, so later defaults also count.
        if (copy && defaults != null) merge(defaults.map, map);
    }

    private static void merge(Map<String, Object> from, Map<String, Object> into) {
        from.forEach((key, value) -> {
            Object own = into.putIfAbsent(key, value);
            if (own instanceof Map && value instanceof Map) merge((Map<String, Object>) value, (Map<String, Object>) own);
        });
    }

    public abstract void save(File file) throws IOException;
}
