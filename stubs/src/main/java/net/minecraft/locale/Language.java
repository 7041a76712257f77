/*
 * Stand-in for Minecraft's language table: English strings from assets/<namespace>/lang/en_us.json
 * on the class path, for "minecraft" and for every mod.
 */
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class Language {
    private static Language instance;
    private final Map<String, String> strings = new HashMap<>();

    /**
     * Loads English only, once, from the class path, while the game reloads its table from
     * resource packs for the selected language.
     */
    private Language() {
        List<String> namespaces = new ArrayList<>(FabricLoader.getInstance().getModIds());
        namespaces.add(0, "minecraft");
        try {
            for (String ns : namespaces) {
                String path = "assets/" + ns + "/lang/en_us.json";
                for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources(path))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                                .forEach(e -> strings.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the language files", e);
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    public String getOrDefault(String key) {
        return strings.getOrDefault(key, key);
    }
}
