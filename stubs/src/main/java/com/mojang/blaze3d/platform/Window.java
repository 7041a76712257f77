/* Stand-in for the game window: its GUI size and the keys and mouse buttons held down on it. */
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

/**
 * The GUI size is fixed at construction with no GUI scaling, and handle() is always 0, unlike the
 * real window, which returns its GLFW handle.
 */
public class Window {
    private final Set<Integer> keysDown = new HashSet<>();
    private final Set<Integer> mouseButtonsDown = new HashSet<>();
    private final int width;
    private final int height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public long handle() { return 0L; }
    public int getGuiScaledWidth() { return width; }
    public int getGuiScaledHeight() { return height; }

    public boolean isKeyDown(int key) { return keysDown.contains(key); }
    public void setKeyDown(int key, boolean down) {
        if (down) keysDown.add(key); else keysDown.remove(key);
    }

    public boolean isMouseButtonDown(int button) { return mouseButtonsDown.contains(button); }
    public void setMouseButtonDown(int button, boolean down) {
        if (down) mouseButtonsDown.add(button); else mouseButtonsDown.remove(button);
    }
}
