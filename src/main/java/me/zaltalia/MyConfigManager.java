/*
 * Hands out MyConfig objects for files in the plugin's data folder; when creating the file fails,
 * the error is only logged and the file is loaded anyway.
 */
package me.zaltalia;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class MyConfigManager {

    private final JavaPlugin plugin;

    public MyConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    //Make the data folder and file where missing
    public MyConfig getNewConfig(String fileName) {
        File file = new File(plugin.getDataFolder(), fileName);
        try {
            plugin.getDataFolder().mkdirs();
            // Leaves an existing file untouched, so saved values survive.
            file.createNewFile();
        } catch (IOException e) {
            Bukkit.getLogger().severe("Could not create " + file + ": " + e.getMessage());
        }
        return new MyConfig(file);
    }
}
