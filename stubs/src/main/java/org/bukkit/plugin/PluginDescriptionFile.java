// Stand-in for the Paper API: only what BrileRio calls (Paper is on no registry we reach).
package org.bukkit.plugin;

import org.bukkit.configuration.file.YamlConfiguration;

/** The plug-in's plugin.yml. */
public class PluginDescriptionFile {
    private final YamlConfiguration yaml;

    public PluginDescriptionFile(YamlConfiguration yaml) { this.yaml = yaml; }

    public String getName() { return yaml.getString("name", ""); }

    public String getVersion() { return yaml.getString("version", ""); }

    public String getMain() { return yaml.getString("main", ""); }
}
