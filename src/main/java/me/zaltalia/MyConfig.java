/*
 * Keeps one YAML file as a configuration in memory: the constructor loads it, set and the getters
 * work on that copy, and only saveConfig writes it back, logging a failed write instead of
 * throwing.
 */
package me.zaltalia;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class MyConfig {

    private final File file;
    private FileConfiguration config;

    public MyConfig(File file) {
        this.file = file;
        reloadConfig();
    }

    public void set(String path, Object value) {
        config.set(path, value);
    }

    public void saveConfig() {
        try {
            config.save(file);
        } catch (IOException e) {
            Bukkit.getLogger().severe("Could not save " + file + ": " + e.getMessage());
        }
    }

    //Read the file again, so lines edited by hand take effect
    public void reloadConfig() {
        // Swaps in a new object, so set calls not yet saved are dropped and a section fetched
        // earlier keeps the old values.
        config = YamlConfiguration.loadConfiguration(file);
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return config.getConfigurationSection(path);
    }

    public String getString(String path) {
        return config.getString(path);
    }
}
