/*
 * Checks what the client start leaves behind: a config.json with the defaults, the inspect key
 * registered as key.alnelia.inspect in the inventory category and bound to Left Alt, the /alnelia
 * command, and the item stack mixin's summary tooltip.
 */
package com.alnelia;

import static com.alnelia.Session.*;
import static org.junit.jupiter.api.Assertions.*;

import com.alnelia.config.AlneLiaConfigScreen;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void startRegistersTheKeyWritesTheConfigAddsTheCommandAndAppliesTheMixins() throws Exception {
        JsonObject config = JsonParser.parseString(Files.readString(GAME_DIR.resolve("config/alnelia/config.json"))).getAsJsonObject();
        assertTrue(config.get("showInventory").getAsBoolean());
        assertEquals(100, config.get("animationDurationMs").getAsInt());
        assertEquals("EMERALD", config.get("highlightColor").getAsString());

        KeyMapping inspect = KeyMapping.ALL.get("key.alnelia.inspect");
        assertSame(AlneLiaClient.INSPECT_KEY, inspect);
        assertEquals("Left Alt", inspect.getTranslatedKeyMessage().getString());
        assertEquals(KeyMapping.Category.INVENTORY, inspect.getCategory());

        fresh();
        client.chat("/alnelia");
        client.tick();
        assertInstanceOf(AlneLiaConfigScreen.class, client.gui.screen());

        // ItemStackMixin: with the key held, the tooltip image becomes the mod's summary.
        key(LEFT_ALT, true);
        // The second call, 60 ms later, returns the mod's data, whose total is 55 loose plus 128
        // in shulkers = 183.
        new ItemStack(Items.DIAMOND).getTooltipImage(); // the inspect animation starts
        Thread.sleep(60);
        AlneLiaTooltipData data = (AlneLiaTooltipData) new ItemStack(Items.DIAMOND).getTooltipImage().orElseThrow();
        assertEquals(183, data.grandTotal());
    }
}
