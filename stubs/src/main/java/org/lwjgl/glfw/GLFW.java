/*
 * Stand-in for LWJGL's GLFW binding (org.lwjgl:lwjgl-glfw), which needs its native library and a real
 * window: the mouse buttons held down on the stand-in client's window.
 */
package org.lwjgl.glfw;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;

public final class GLFW {
    public static final int GLFW_PRESS = 1;

    private GLFW() {}

    /** GLFW_PRESS while the button is held down on the window, else 0 (GLFW_RELEASE). */
    public static int glfwGetMouseButton(long window, int button) {
        Window open = Minecraft.getInstance().getWindow();
        return open.handle() == window && open.isMouseButtonDown(button) ? GLFW_PRESS : 0;
    }
}
