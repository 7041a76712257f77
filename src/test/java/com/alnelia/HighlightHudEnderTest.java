/*
 * Checks the slot highlight drawn in inventory screens while the inspect key is held, the held
 * item's name shown with no screen open, and the ender chest cache. The cache is written to a
 * per-player JSON file when the chest closes, read back after a relog and marked unverified until
 * the chest is opened again. The fresh() player holds 50 plain diamonds, 5 named Shiny Diamond and
 * 128 in shulker boxes.
 */
package com.alnelia;

import static com.alnelia.Session.*;
import static org.junit.jupiter.api.Assertions.*;

import com.alnelia.ItemHighlightRenderer.ColorPreset;
import com.alnelia.config.AlneLiaConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class HighlightHudEnderTest {
    /**
     * The player is Steve Jr; the space in the name becomes an underscore in this file name.
     */
    private static final Path CACHE = GAME_DIR.resolve("config/alnelia/cache_Steve_Jr.json");

    private static List<String> fills(List<String> drawn) {
        return matching(drawn, "fill");
    }

    @Test
    void matchingSlotsLightUpInThePresetColourAndFade() throws Exception {
        fresh();
        AlneLiaConfig config = AlneLiaConfig.getInstance();
        // With pulsing off the fill colour settles, so whole fill lines can be compared from one
        // frame to the next.
        config.pulseHighlight = false;
        client.setScreenAndShow(new InventoryScreen(client.player));
        assertEquals(List.of(), fills(frames(10, 144, 1)));

        key(LEFT_ALT, true);
        String fadingIn = fills(frames(10, 144, 1)).get(0);
        List<String> drawn = frames(10, 144, 4);
        assertEquals(List.of("fill 16x16 6946DC5F at 8.0,84.0", "fill 16x16 6946DC5F at 8.0,142.0"), fills(drawn));
        assertEquals(List.of("outline 16x16 DC6EFF87 at 8.0,84.0", "outline 16x16 DC6EFF87 at 8.0,142.0"), matching(drawn, "outline"));
        // The first frame after the key goes down is still fading in, so its colour text sorts
        // below the settled fill's leading 69.
        assertTrue(fadingIn.compareTo("fill 16x16 69") < 0, fadingIn);

        config.highlightColor = "GOLD";
        assertTrue(fills(frames(10, 144, 1)).get(0).startsWith("fill 16x16 69F0C832"));
        config.highlightColor = "CHROMA";
        String chroma = fills(frames(10, 144, 1)).get(0);
        Thread.sleep(500);
        // Chroma shifts colour over time, so the same slot is drawn differently half a second
        // later.
        assertNotEquals(chroma, fills(frames(10, 144, 1)).get(0));

        key(LEFT_SHIFT, true);
        assertEquals(1, fills(frames(10, 144, 1)).size()); // the named diamonds differ
        key(LEFT_SHIFT, false);

        key(LEFT_ALT, false);
        // After release the two fills fade out over a few frames; six frames later none is drawn.
        assertEquals(2, fills(frames(10, 144, 1)).size()); // fading out
        assertEquals(List.of(), fills(frames(10, 144, 6)));

        config.enableItemHighlight = false;
        key(LEFT_ALT, true);
        assertEquals(List.of(), fills(frames(10, 144, 3)));
    }

    @Test
    void heldItemNameStaysShownWhileTheKeyIsHeldWithNoScreen() throws Exception {
        fresh();
        key(LEFT_ALT, true);
        // The name stays drawn for as long as the key is held, here 100 ticks, and for 30 ticks
        // after release, but it is gone by tick 40.
        for (int i = 0; i < 100; i++) client.tick();
        assertEquals(1, matching(client.frame(), "text \"Diamond\"").size());
        key(LEFT_ALT, false);
        for (int i = 0; i < 30; i++) client.tick();
        assertEquals(1, matching(client.frame(), "text \"Diamond\"").size());
        for (int i = 0; i < 10; i++) client.tick();
        assertEquals(List.of(), matching(client.frame(), "text \"Diamond\""));

        client.setScreenAndShow(new InventoryScreen(client.player));
        key(LEFT_ALT, true);
        for (int i = 0; i < 45; i++) client.tick();
        assertEquals(List.of(), matching(frames(0, 0, 1), "text \"Diamond\""));
    }

    @Test
    void enderChestContentsAreCachedOnDiskAndMarkedUntilOpenedAgain() throws Exception {
        fresh();
        ItemStack[] chest = {stack(Items.DIAMOND, 64), ItemStack.EMPTY, shulker(stack(Items.DIAMOND, 10))};
        openEnderChest(chest);
        key(ESCAPE, true);
        JsonArray items = JsonParser.parseString(Files.readString(CACHE)).getAsJsonObject().getAsJsonArray("items");
        // All 27 slots are written: an empty one as an empty object, and a shulker's contents
        // under container with their counts.
        assertEquals(27, items.size());
        assertEquals("minecraft:diamond", items.get(0).getAsJsonObject().get("id").getAsString());
        assertEquals(new JsonObject(), items.get(1));
        assertEquals(10, items.get(2).getAsJsonObject().getAsJsonArray("container").get(0).getAsJsonObject().get("count").getAsInt());

        relog();
        key(LEFT_ALT, true);
        // After the relog the ender count, 64 loose plus 10 in the shulker = 74, comes from the
        // file and carries a ! mark; 257 is 4.02 stacks, shown as 4. Opening the chest again
        // verifies it, and the mark goes.
        assertEquals("55 🎒 + 128 🐚 + 74 👁! = 257 (4 stacks)", tooltip(Items.DIAMOND).get(1));
        openEnderChest(chest);
        key(ESCAPE, true);
        assertEquals("55 🎒 + 128 🐚 + 74 👁 = 257 (4 stacks)", tooltip(Items.DIAMOND).get(1));
    }

    @Test
    void colorPresetNamesIgnoreCaseAndFallBackToEmerald() {
        assertEquals(ColorPreset.GOLD, ColorPreset.fromString("gold"));
        assertEquals(ColorPreset.CHROMA, ColorPreset.fromString("ChRoMa"));
        assertEquals(ColorPreset.EMERALD, ColorPreset.fromString("teal"));
        assertEquals(ColorPreset.EMERALD, ColorPreset.fromString(null));
    }

    @Test
    void cacheFileKeepsShulkerContentsAndSkipsUnknownItems() throws Exception {
        fresh();
        openEnderChest(ItemStack.EMPTY, stack(Items.DIAMOND, 3), shulker(stack(Items.DIAMOND, 10), stack(Items.TORCH, 4)));
        key(ESCAPE, true);
        // Replaces the first empty object, slot 0, with an id that matches no item, so loading has
        // to skip that entry.
        Files.writeString(CACHE, Files.readString(CACHE).replaceFirst("\\{\\s*}", "{\"id\": \"minecraft:nope\", \"count\": 9}"));
        relog();
        EnderChestCache.ensureLoadedForPlayer("Steve Jr");
        assertFalse(EnderChestCache.isSessionVerified());
        // 3 loose plus 10 in the shulker give 13; the unknown entry's 9 are not counted, and data
        // read from the file is unverified.
        assertEquals(13, EnderChestCache.getMatchingCount(new ItemStack(Items.DIAMOND)));
        assertEquals(4, EnderChestCache.getMatchingCount(new ItemStack(Items.TORCH)));
    }

    @Test
    void cachedContainersCountByTypeOrExactly() throws Exception {
        fresh();
        ItemStack shiny = named(stack(Items.DIAMOND, 1), "Shiny Diamond");
        openEnderChest(named(stack(Items.DIAMOND, 4), "Shiny Diamond"), shulker(named(stack(Items.DIAMOND, 3), "Shiny Diamond"), stack(Items.DIAMOND, 6), stack(Items.COBBLESTONE, 1)));
        // By type every diamond counts, 4 + 3 + 6 = 13. Exactly, a plain diamond matches only the
        // 6 plain ones, and the named one matches 4 + 3 = 7. Opening the chest fills the cache
        // without closing it.
        assertEquals(13, EnderChestCache.getMatchingCount(new ItemStack(Items.DIAMOND), false));
        assertEquals(6, EnderChestCache.getMatchingCount(new ItemStack(Items.DIAMOND), true));
        assertEquals(7, EnderChestCache.getMatchingCount(shiny, true));
        assertTrue(EnderChestCache.hasMatchingItem(new ItemStack(Items.COBBLESTONE)));
        assertFalse(EnderChestCache.hasMatchingItem(new ItemStack(Items.TORCH)));
    }

    @Test
    void disconnectClearsTheCache() throws Exception {
        fresh();
        openEnderChest(stack(Items.DIAMOND, 8));
        assertTrue(EnderChestCache.isSessionVerified());
        // Disconnecting drops both the cached contents and the verified flag.
        client.disconnect();
        assertFalse(EnderChestCache.hasData());
        assertFalse(EnderChestCache.isSessionVerified());
        assertEquals(0, EnderChestCache.getMatchingCount(new ItemStack(Items.DIAMOND)));
    }
}
