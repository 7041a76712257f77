package com.alnelia.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * AlneLia configuration. Loaded/saved as JSON in config/alnelia/config.json
 */
public class AlneLiaConfig {

    /**
     * Pretty printing keeps the JSON readable for hand editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Filled lazily on first getInstance call, then shared by every caller.
     */
    private static AlneLiaConfig INSTANCE = null;

    // === Config sources ===
    public boolean showStacks = true;
    public boolean showInventory = true;
    public boolean showShulkers = true;
    public boolean showOpenContainer = true;
    public boolean showEnderChest = true;
    public boolean matchExactComponents = false;

    // === Visual Highlighting ===
    public boolean enableItemHighlight = true;
    
    // === Tooltip Animation ===
    public boolean tooltipAnimation = true;
    public int animationDurationMs = 100;

    // === Configurable Highlight Color Preset ===
    public String highlightColor = "EMERALD";

    // === Pulse Effect Settings ===
    public boolean pulseHighlight = true; 
    public float pulseSpeed = 1.0f; 
    public float pulseIntensity = 0.55f;

    /**
     * The first call reads from disk; later calls return the same object, so edits made through it
     * are seen everywhere.
     */
    public static AlneLiaConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = load();
        }
        return INSTANCE;
    }

    private static Path getConfigPath() {
        // Creates the directory as a side effect so save can open the file without a
        // missing-parent error.
        Path dir = FabricLoader.getInstance().getConfigDir().resolve("alnelia");
        File dirFile = dir.toFile();
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dir.resolve("config.json");
    }

    public static AlneLiaConfig load() {
        Path path = getConfigPath();
        File file = path.toFile();
        // A missing file, unreadable or malformed JSON, or an empty file (Gson yields null) all
        // fall through to defaults; a file that fails to read or parse is left as it is.
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                // Fields absent from the JSON keep their initializer values, because Gson uses the
                // no-arg constructor.
                AlneLiaConfig loaded = GSON.fromJson(reader, AlneLiaConfig.class);
                if (loaded != null) {
                    return loaded;
                }
            } catch (Exception ignored) {
                // Defaults for this session, without writing over the user's file
                return new AlneLiaConfig();
            }
        }
        // Writing the defaults out means the file exists after the first launch.
        AlneLiaConfig config = new AlneLiaConfig();
        config.save();
        return config;
    }

    /**
     * Failures are swallowed: the in-memory value stays changed but is not persisted.
     */
    public void save() {
        Path path = getConfigPath();
        try (FileWriter writer = new FileWriter(path.toFile())) {
            GSON.toJson(this, writer);
        } catch (Exception ignored) {
            // Silent file saving safety
        }
    }
}
