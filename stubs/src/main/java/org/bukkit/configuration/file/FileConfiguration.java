// Stand-in for the Bukkit API, not the real one: only the members that nPunish calls.
package org.bukkit.configuration.file;

import org.yaml.snakeyaml.Yaml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Values read from YAML, looked up by dotted paths such as "ban.durations". A path missing here is
 * looked up in the defaults.
 */
public class FileConfiguration {

    private final Map<?, ?> values;
    private final FileConfiguration defaults;

    /**
     * A null stream gives an empty configuration; the stream is closed.
     */
    public FileConfiguration(InputStream yaml, FileConfiguration defaults) {
        Object loaded = null;
        if (yaml != null) {
            try (yaml) {
                loaded = new Yaml().load(yaml);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        this.values = loaded instanceof Map<?, ?> map ? map : Map.of();
        this.defaults = defaults;
    }

    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> section ? section.get(key) : null;
        }
        if (value == null && defaults != null) {
            return defaults.get(path);
        }
        return value;
    }

    /**
     * Any value as text; null when the path is missing.
     */
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Each entry as text; empty when the path is missing or not a list.
     */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> entries) {
            for (Object entry : entries) {
                list.add(String.valueOf(entry));
            }
        }
        return list;
    }

    /**
     * False when the path is missing or not a boolean.
     */
    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean value && value;
    }
}
