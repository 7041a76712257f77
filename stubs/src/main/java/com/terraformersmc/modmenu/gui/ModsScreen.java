/*
 * Stand-in for Mod Menu's mod list: one config button per `modmenu` entrypoint, which opens the
 * factory's screen with this screen as its parent.
 */
package com.terraformersmc.modmenu.gui;

import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ModsScreen extends Screen {
    public ModsScreen() {
        super(Component.literal("Mods"));
    }

    @Override
    protected void init() {
        int y = 30;
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            addRenderableWidget(Button.builder(Component.literal("Configure " + api.getClass().getSimpleName()),
                    b -> minecraft.setScreenAndShow(api.getModConfigScreenFactory().create(this))).bounds(10, y, 200, 20).build());
            y += 24;
        }
    }
}
