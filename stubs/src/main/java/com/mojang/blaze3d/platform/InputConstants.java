/* Stand-in for Minecraft's input constants: keys by GLFW code and by name, and the window's key state. */
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;

public final class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_LALT = 342;
    public static final int KEY_RSHIFT = 344;
    public static final int KEY_RALT = 346;

    /**
     * Other keys get their number as their name here, unlike Minecraft, which names every GLFW
     * key, such as key.keyboard.f1.
     */
    private static final Map<Integer, String> NAMED = Map.of(32, "space", 256, "escape", 340, "left.shift",
            341, "left.control", 342, "left.alt", 344, "right.shift", 345, "right.control", 346, "right.alt");

    public enum Type {
        KEYSYM, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int value) {
            Key key = keys.get(value);
            if (key == null) keys.put(value, key = new Key(this, value));
            return key;
        }
    }

    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    public static final class Key {
        private final Type type;
        private final int value;
        private final String name;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
            // Buttons 0 to 2 get key.mouse.1 to .3 here, where Minecraft names them
            // key.mouse.left, .right and .middle.
            if (type == Type.MOUSE) name = "key.mouse." + (value + 1);
            else if (value == -1) name = "key.keyboard.unknown";
            else if ((value >= 'A' && value <= 'Z') || (value >= '0' && value <= '9'))
                name = "key.keyboard." + String.valueOf((char) value).toLowerCase(Locale.ROOT);
            else name = "key.keyboard." + NAMED.getOrDefault(value, String.valueOf(value));
        }

        public Type getType() { return type; }
        public int getValue() { return value; }
        public String getName() { return name; }

        public Component getDisplayName() {
            if (type == Type.MOUSE) return Component.translatable("key.mouse", value + 1);
            String last = name.substring(name.lastIndexOf('.') + 1);
            return last.length() == 1 ? Component.literal(last.toUpperCase(Locale.ROOT)) : Component.translatable(name);
        }
    }

    private InputConstants() {}

    public static Key getKey(String name) {
        for (Type type : Type.values()) {
            for (int value = -1; value <= 348; value++) {
                Key key = type.getOrCreate(value);
                if (key.getName().equals(name)) return key;
            }
        }
        return UNKNOWN;
    }

    public static boolean isKeyDown(Window window, int key) {
        return window.isKeyDown(key);
    }
}
