// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

// Keys keep their order; a dotted path reaches into nested sections, held as maps
public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> values;
    protected final Map<String, Object> defaults = new LinkedHashMap<>();

    public MemorySection() {
        this(new LinkedHashMap<>());
    }

    protected MemorySection(Map<String, Object> values) {
        this.values = values;
    }

    // This section's keys: deep ones are never asked for
    @Override
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        MemorySection section = (MemorySection) getConfigurationSection(path.substring(0, dot));
        return section == null ? null : section.get(path.substring(dot + 1));
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            // Stores null under the key, unlike Bukkit, which removes the key on null.
            values.put(path, value);
            return;
        }
        String head = path.substring(0, dot);
        if (!(values.get(head) instanceof Map)) {
            values.put(head, new LinkedHashMap<String, Object>());
        }
        ((MemorySection) getConfigurationSection(head)).set(path.substring(dot + 1), value);
    }

    @Override
    public String getString(String path) {
        Object value = get(path);
        if (value == null) {
            value = defaults.get(path);
        }
        return value == null ? null : value.toString();
    }

    @Override
    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        // Wraps the map in a new section on each call, unlike Bukkit, which returns the section it
        // stores.
        return value instanceof Map ? new MemorySection((Map<String, Object>) value) : null;
    }

    @Override
    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }
}
