// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    void set(String path, Object value);

    String getString(String path);

    ConfigurationSection getConfigurationSection(String path);

    void addDefault(String path, Object value);
}
