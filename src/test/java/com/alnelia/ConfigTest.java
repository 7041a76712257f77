/*
 * Drives the config screen through the booted client: opening it by chat command and from the mod
 * list, clicking its tabs, toggles, sliders and colour button, rebinding the inspect key, and
 * reading config.json back. Each test starts with fresh(), so the defaults and a Left Alt binding
 * hold at the start. saved() re-reads the file on every call, so an assertion on it proves a click
 * reached disk at once.
 */
package com.alnelia;

import static com.alnelia.Session.*;
import static org.junit.jupiter.api.Assertions.*;

import com.alnelia.config.AlneLiaConfig;
import com.alnelia.config.AlneLiaConfigScreen;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.terraformersmc.modmenu.gui.ModsScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

import org.junit.jupiter.api.Test;

class ConfigTest {
    private static final Path CONFIG = GAME_DIR.resolve("config/alnelia/config.json");

    /**
     * Labels of the open screen's child widgets in order, so index 3 is the inventory toggle on
     * Sources and the inspect key button on Visuals.
     */
    private static List<String> messages() {
        return client.gui.screen().children().stream().map(w -> w.getMessage().getString()).toList();
    }

    private static JsonObject saved() throws Exception {
        return JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
    }

    @Test
    void commandOpensTheConfigOverTheCurrentScreenAndDoneReturnsToIt() throws Exception {
        fresh();
        InventoryScreen inventory = new InventoryScreen(client.player);
        client.setScreenAndShow(inventory);
        client.chat("/alnelia");
        assertSame(inventory, client.gui.screen()); // deferred to the next tick
        client.tick();
        assertInstanceOf(AlneLiaConfigScreen.class, client.gui.screen());
        assertTrue(client.frame().contains("text \"AlneLia Settings\" FFFFFFFF at 152.0,12.0"));
        // Done goes back to the screen the config was opened over, here the inventory rather than
        // no screen.
        click("Done");
        assertSame(inventory, client.gui.screen());
    }

    @Test
    void modMenuConfigButtonOpensTheConfigWithModMenuAsParent() throws Exception {
        fresh();
        ModsScreen mods = new ModsScreen();
        client.setScreenAndShow(mods);
        click("Configure ModMenuApiImpl");
        assertInstanceOf(AlneLiaConfigScreen.class, client.gui.screen());
        click("Done");
        assertSame(mods, client.gui.screen());
    }

    @Test
    void screenTabsTogglesSlidersColourAndKeySaveAtOnce() throws Exception {
        fresh();
        client.setScreenAndShow(new AlneLiaConfigScreen(null));
        // Sources is the first tab and is marked with > <; its first setting is the inventory
        // toggle, on by default.
        assertEquals(List.of("> Sources <", "Visuals", "Highlight", "Inventory: ON"), messages().subList(0, 4));
        click("Inventory: ON");
        assertEquals("Inventory: OFF", messages().get(3));
        assertFalse(saved().get("showInventory").getAsBoolean());

        click("Visuals");
        assertEquals(List.of("Sources", "> Visuals <", "Highlight", "Inspect key: Left Alt"), messages().subList(0, 4));
        // Offset 0 clicks the slider's left end and 239 its right end, giving its range of 30 to
        // 300 ms; each value is saved as soon as it is set.
        click("Animation duration", 0);
        assertEquals(30, saved().get("animationDurationMs").getAsInt());
        click("Animation duration", 239);
        assertEquals("Animation duration: 300 ms", messages().get(5));
        assertEquals(300, saved().get("animationDurationMs").getAsInt());

        click("Inspect key");
        assertEquals("> Press a key (Esc unbinds) <", messages().get(3));
        key(71, true); // G
        key(71, false);
        assertEquals("Inspect key: G", messages().get(3));
        // Putting Left Alt back in memory and then loading options.txt proves G was written to
        // that file, not only to the mapping in memory.
        AlneLiaClient.INSPECT_KEY.setKey(InputConstants.Type.KEYSYM.getOrCreate(LEFT_ALT));
        new Options(GAME_DIR.resolve("options.txt")).load(); // as the next start does
        assertEquals("G", AlneLiaClient.INSPECT_KEY.getTranslatedKeyMessage().getString());

        click("Highlight");
        click("Pulse speed", 0);
        // Pulse speed runs from 0.5x to 3.0x, and pulse intensity from 0.1 to 1.0, shown as a
        // percent, so 0.1 reads 10%.
        assertEquals("Pulse speed: 0.5x", messages().get(6));
        click("Pulse speed", 239);
        assertEquals(3.0f, saved().get("pulseSpeed").getAsFloat());
        click("Pulse intensity", 0);
        assertEquals("Pulse intensity: 10%", messages().get(7));
        assertEquals(0.1f, saved().get("pulseIntensity").getAsFloat());
        click("Pulse intensity", 239);
        assertEquals(1.0f, saved().get("pulseIntensity").getAsFloat());

        click("Highlight color");
        assertEquals("Highlight color: Diamond", messages().get(4));
        assertEquals("DIAMOND", saved().get("highlightColor").getAsString());
        // From the default Emerald, one click gives Diamond, seven more reach Chroma and one more
        // returns to Emerald, so the cycle holds nine presets.
        for (int i = 0; i < 7; i++) click("Highlight color");
        assertEquals("Highlight color: Chroma", messages().get(4));
        click("Highlight color");
        assertEquals("Highlight color: Emerald", messages().get(4)); // wraps
    }

    @Test
    void switchingTabsCancelsKeyCapture() throws Exception {
        fresh();
        client.setScreenAndShow(new AlneLiaConfigScreen(null));
        click("Visuals");
        click("Inspect key");
        // Leaving Visuals while it waits for a key drops the capture, so G pressed after coming
        // back leaves Left Alt bound.
        click("Sources");
        click("Visuals");
        key(71, true);
        assertEquals("Inspect key: Left Alt", messages().get(3));
    }

    @Test
    void escapeWhileListeningUnbindsTheKeyInsteadOfClosing() throws Exception {
        fresh();
        AlneLiaConfigScreen screen = new AlneLiaConfigScreen(null);
        client.setScreenAndShow(screen);
        click("Visuals");
        click("Inspect key");
        // Escape while capturing binds the key to nothing and keeps the screen open; only the next
        // Escape closes it, to no screen since the parent is null.
        key(ESCAPE, true);
        key(ESCAPE, false);
        assertSame(screen, client.gui.screen());
        assertEquals("Inspect key: Not Bound", messages().get(3));
        key(LEFT_ALT, true);
        assertFalse(AlneLiaClient.isInspectKeyDown(client));
        key(ESCAPE, true);
        assertNull(client.gui.screen());
    }

    @Test
    void configFileKeepsChangesAndFallsBackToDefaults() throws Exception {
        fresh();
        AlneLiaConfig.getInstance().animationDurationMs = 250;
        AlneLiaConfig.getInstance().save();
        assertEquals(250, AlneLiaConfig.load().animationDurationMs); // as the next start reads it

        Files.writeString(CONFIG, "{ not json");
        // Unreadable JSON gives the default 100 ms and leaves the file as it was; an empty file
        // also gives defaults, and afterwards config.json holds them.
        assertEquals(100, AlneLiaConfig.load().animationDurationMs);
        assertEquals("{ not json", Files.readString(CONFIG)); // a broken hand edit is not written over
        Files.writeString(CONFIG, "");
        assertEquals(100, AlneLiaConfig.load().animationDurationMs);
        assertEquals(100, saved().get("animationDurationMs").getAsInt());
    }
}
