/*
 * Stand-in for Forge's Configuration: reads and writes a .cfg file in Forge's format
 * ("category {", "    # comment", "    B:name=true", "    D:name=16.0", "}").
 */
package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class Configuration {
    private final File file;
    private final Map<String, Map<String, Property>> categories = new LinkedHashMap<>();
    private boolean changed;

    /**
     * Forge's Configuration loads the file in its constructor; this stub reads nothing until
     * load() is called.
     */
    public Configuration(File file) {
        this.file = file;
    }

    public void load() {
        if (!file.exists()) return;
        try {
            String category = null;
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.endsWith("{")) {
                    category = line.substring(0, line.length() - 1).trim();
                } else if (line.equals("}")) {
                    category = null;
                } else if (category != null && eq > 2 && line.charAt(1) == ':') {
                    String name = line.substring(2, eq);
                    props(category).put(name, new Property(name, line.substring(eq + 1), line.charAt(0)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean getBoolean(String name, String category, boolean defaultValue, String comment) {
        String value = get(category, name, String.valueOf(defaultValue), comment, 'B').value;
        return value.equalsIgnoreCase("true") || (defaultValue && !value.equalsIgnoreCase("false"));
    }

    public Property get(String category, String key, double defaultValue, String comment) {
        return get(category, key, String.valueOf(defaultValue), comment, 'D');
    }

    private Property get(String category, String name, String defaultValue, String comment, char type) {
        Property p = props(category).get(name);
        if (p == null) {
            p = new Property(name, defaultValue, type);
            props(category).put(name, p);
            changed = true;
        }
        p.defaultValue = defaultValue;
        p.comment = comment;
        return p;
    }

    private Map<String, Property> props(String category) {
        return categories.computeIfAbsent(category, c -> new LinkedHashMap<>());
    }

    /**
     * Only properties added by get count here; Forge also reports properties whose values were set
     * after loading.
     */
    public boolean hasChanged() {
        return changed;
    }

    public void save() {
        StringBuilder out = new StringBuilder("# Configuration file\n");
        for (Map.Entry<String, Map<String, Property>> c : categories.entrySet()) {
            out.append('\n').append(c.getKey()).append(" {\n");
            for (Property p : c.getValue().values()) {
                if (p.comment != null) out.append("    # ").append(p.comment).append('\n');
                out.append("    ").append(p.type).append(':').append(p.name).append('=').append(p.value).append('\n');
            }
            out.append("}\n");
        }
        try {
            file.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
