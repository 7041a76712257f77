/*
 * Stand-in for the Minecraft client: the player, the screen, the window's keys and mouse, queued
 * tasks, the client tick, a frame that records what it drew, chat commands and disconnect.
 */
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.world.item.Items;

public class Minecraft {
    private static Minecraft instance;

    public final Options options;
    public final Gui gui;
    public final Font font = new Font();
    public final CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();
    public LocalPlayer player;
    private final Window window = new Window(400, 240);
    private final LanguageManager languageManager = new LanguageManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int mouseX;
    private int mouseY;

    public Minecraft(Path gameDir) {
        instance = this;
        Items.AIR.getClass(); // bootstrap: fills the item registry
        FabricLoader.getInstance().setGameDir(gameDir);
        options = new Options(gameDir.resolve("options.txt"));
        gui = new Gui(this);
    }

    public static Minecraft getInstance() { return instance; }
    public Window getWindow() { return window; }
    public LanguageManager getLanguageManager() { return languageManager; }

    public void execute(Runnable task) {
        // Here a task is always queued until the next tick(); the real client can run it at once
        // when called on its own thread.
        tasks.add(task);
    }

    public void setScreenAndShow(Screen screen) {
        gui.setScreen(screen);
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public void tick() {
        while (!tasks.isEmpty()) tasks.poll().run();
        gui.hud().tick(false);
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public List<String> frame() {
        GuiGraphicsExtractor extractor = new GuiGraphicsExtractor();
        gui.hud().extract(extractor);
        if (gui.screen() != null) gui.screen().extractRenderState(extractor, mouseX, mouseY, 0.0f);
        return extractor.drawn();
    }

    public void setKeyDown(int key, boolean down) {
        window.setKeyDown(key, down);
        if (down && gui.screen() != null) gui.screen().keyPressed(new KeyEvent(key, 0, 0));
    }

    /** A mouse button of the window, 0-based as GLFW counts them (button 4 is 3). */
    public void setMouseButtonDown(int button, boolean down) {
        window.setMouseButtonDown(button, down);
    }

    public void moveMouse(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    public void click() {
        if (gui.screen() != null) gui.screen().mouseClicked(mouseX, mouseY);
    }

    /** A chat line: "/name" runs a client command. */
    public void chat(String message) {
        // Plain messages do nothing here, and an unknown command throws rather than showing an
        // error in chat as the real client does.
        if (message.startsWith("/")) commands.execute(message.substring(1), new FabricClientCommandSource() {});
    }

    public void disconnect() {
        // The handler passed is a new empty ClientPacketListener, not the connection's own
        // listener as under Fabric API.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ClientPacketListener(), this);
        player = null;
        gui.setScreen(null);
    }
}
