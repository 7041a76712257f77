/* Stand-in for a key binding: a name, a category, a default and a bound key. */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    /** Registered mappings by name; the game options save these. */
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final Category category;
    private InputConstants.Key key;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.category = category;
        this.key = type.getOrCreate(keyCode);
    }

    public String getName() { return name; }
    public Category getCategory() { return category; }
    public InputConstants.Key boundKey() { return key; }
    public void setKey(InputConstants.Key key) { this.key = key; }

    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }

    public boolean isDown() {
        // This reads the window's key set on each call, even for a mouse-type key, while the real
        // mapping keeps a down flag that input events set.
        return Minecraft.getInstance().getWindow().isKeyDown(key.getValue());
    }

    public record Category(Identifier id) {
        public static final Category INVENTORY = new Category(Identifier.withDefaultNamespace("inventory"));
    }
}
