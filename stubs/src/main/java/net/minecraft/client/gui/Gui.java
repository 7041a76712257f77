/* Stand-in for the client's GUI state: the open screen and the HUD. */
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final Hud hud;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.hud = new Hud(minecraft);
    }

    public Screen screen() { return screen; }
    public void setScreen(Screen screen) { this.screen = screen; }
    public Hud hud() { return hud; }
}
