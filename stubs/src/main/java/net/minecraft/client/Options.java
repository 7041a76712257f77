/* Stand-in for the game options: the key mappings, saved as key_<name>:<key> lines in options.txt. */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class Options {
    private final Path file;

    public Options(Path file) {
        this.file = file;
    }

    public void load() {
        if (!Files.exists(file)) return;
        try {
            for (String line : Files.readAllLines(file)) {
                int colon = line.indexOf(':');
                KeyMapping mapping = line.startsWith("key_") && colon > 0 ? KeyMapping.ALL.get(line.substring(4, colon)) : null;
                if (mapping != null) mapping.setKey(InputConstants.getKey(line.substring(colon + 1)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save() {
        List<String> lines = new ArrayList<>();
        // Only key lines are written and the whole file is replaced, so any other lines in
        // options.txt are lost; the real options save every setting.
        KeyMapping.ALL.forEach((name, mapping) -> lines.add("key_" + name + ":" + mapping.boundKey().getName()));
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
