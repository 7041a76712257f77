/*
 * Covers the counts the mod adds to item tooltips: the hint line for items the player holds
 * anywhere, the count line and summary row built from the sources the config allows, an inspect
 * key on a mouse button, the scale-in and width animations, the number and stack formatters, and
 * ItemCounter's per-source counts. The fresh() player has 55 diamonds loose (50 plain, 5 named
 * Shiny Diamond), 128 in shulker boxes, torches in a shulker and cobblestone in a bundle.
 */
package com.alnelia;

import static com.alnelia.Session.*;
import static org.junit.jupiter.api.Assertions.*;

import com.alnelia.config.AlneLiaConfig;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class TooltipTest {
    private static final ItemStack DIAMOND = new ItemStack(Items.DIAMOND);

    @Test
    void hintLineShowsForItemsThePlayerHasAnywhere() throws Exception {
        LocalPlayer player = fresh();
        String hint = "Hold Left Alt to count";
        assertEquals(List.of("Diamond", hint), tooltip(Items.DIAMOND));
        assertEquals(List.of("Torch", hint), tooltip(Items.TORCH)); // in the shulker box
        assertEquals(List.of("Cobblestone", hint), tooltip(Items.COBBLESTONE)); // in the bundle
        // Ender pearls are held nowhere, so no hint appears; a stack carried on the cursor counts
        // as held.
        assertEquals(List.of("Ender Pearl"), tooltip(Items.ENDER_PEARL));

        player.containerMenu.setCarried(stack(Items.ENDER_PEARL, 2));
        assertEquals(List.of("Ender Pearl", hint), tooltip(Items.ENDER_PEARL));
        player.containerMenu.setCarried(ItemStack.EMPTY);

        // Once the ender chest has been opened and closed, its contents count as held too.
        openEnderChest(stack(Items.ENDER_EYE, 3));
        key(ESCAPE, true);
        assertEquals(List.of("Eye of Ender", hint), tooltip(Items.ENDER_EYE));
    }

    @Test
    void countLineAddsTheSourcesTheConfigAllows() throws Exception {
        fresh();
        key(LEFT_ALT, true);
        // 183 is 2.86 stacks of 64, rounded to the nearest half, so 3; the pearl gets no count
        // line.
        assertEquals("55 🎒 + 128 🐚 = 183 (3 stacks)", tooltip(Items.DIAMOND).get(1));
        assertEquals(List.of("Ender Pearl"), tooltip(Items.ENDER_PEARL));

        AlneLiaConfig.getInstance().showShulkers = false;
        // With shulkers off only the 55 loose diamonds count, 0.86 stacks, shown as 1.
        assertEquals("55 🎒 (1 stack)", tooltip(Items.DIAMOND).get(1));
        AlneLiaConfig.getInstance().showStacks = false;
        key(LEFT_SHIFT, true);
        // Shift switches to exact matching, which leaves the 50 plain diamonds; with stacks off
        // the stack text goes, and [exact] marks the mode.
        assertEquals("50 🎒 [exact]", tooltip(Items.DIAMOND).get(1));

        client.setScreenAndShow(new InventoryScreen(client.player));
        assertEquals(List.of("Diamond"), tooltip(Items.DIAMOND)); // a screen is open
    }

    @Test
    void summaryRowDrawsCountsIconsTotalAndUnverifiedMark() throws Exception {
        fresh();
        // 64 + 36 = 100 go into the ender chest; after the relog that count is read from the cache
        // file and so carries the ! mark.
        openEnderChest(stack(Items.DIAMOND, 64), stack(Items.DIAMOND, 36));
        relog(); // the ender count now comes from disk
        client.setScreenAndShow(new InventoryScreen(client.player));
        key(LEFT_ALT, true);
        List<String> drawn = frames(10, 144, 6);
        // The summary row runs from the first scissor line to the end of the frame; its text
        // tokens are taken from between the quotes.
        List<String> row = drawn.subList(drawn.indexOf(matching(drawn, "scissor").get(0)), drawn.size());
        // 55 + 128 + 100 = 283, or 4.42 stacks, which rounds to 4.5.
        assertEquals(List.of("55", "+", "128", "+", "100", "!", "=", "283", " (4.5 stacks)"),
                matching(row, "text \"").stream().map(l -> l.split("\"")[1]).toList());
        assertEquals(1, matching(drawn, "sprite minecraft:statistics/item_picked_up").size());
        assertEquals(1, matching(drawn, "icon minecraft:shulker_shell").size());
        assertEquals(1, matching(drawn, "icon minecraft:ender_eye").size());

        key(LEFT_SHIFT, true);
        drawn = frames(10, 144, 1);
        // Exact mode drops the 5 named diamonds: 283 - 5 = 278.
        assertTrue(drawn.stream().anyMatch(l -> l.startsWith("text \"278\"")));
        assertTrue(drawn.stream().anyMatch(l -> l.startsWith("text \" [exact]\"")));
    }

    @Test
    void inspectKeyBoundToAMouseButtonCounts() throws Exception {
        fresh();
        // key.mouse.4 is mouse button index 3, which is why setMouseButtonDown(3) below counts as
        // holding the key.
        Files.writeString(GAME_DIR.resolve("options.txt"), "key_key.alnelia.inspect:key.mouse.4\n");
        client.options.load();
        assertEquals(List.of("Diamond", "Hold Button 4 to count"), tooltip(Items.DIAMOND));
        client.setMouseButtonDown(3, true);
        assertEquals("55 🎒 + 128 🐚 = 183 (3 stacks)", tooltip(Items.DIAMOND).get(1));
        client.setScreenAndShow(new InventoryScreen(client.player));
        assertEquals(1, matching(frames(10, 144, 2), "text \"183\"").size());
        client.setMouseButtonDown(3, false);
        client.setScreenAndShow(null);
        assertEquals(List.of("Diamond", "Hold Button 4 to count"), tooltip(Items.DIAMOND));
    }

    @Test
    void summaryRowGrowsWithTheInspectAnimation() throws Exception {
        fresh();
        client.setScreenAndShow(new InventoryScreen(client.player));
        frames(10, 144, 4); // any earlier inspect animation runs out
        key(LEFT_ALT, true);
        String first = matching(frames(10, 144, 2), "tooltip").get(0);
        String full = matching(frames(10, 144, 5), "tooltip").get(0);
        // The row's width grows during the animation, so the first frame's size sorts below the
        // full 166x20, and the later frames reach it.
        assertTrue(first.compareTo("tooltip 166x20") < 0, first); // "55 🎒 + 128 🐚 = 183 (3 stacks)" is 166 px
        assertTrue(full.startsWith("tooltip 166x20"), full);
    }

    @Test
    void tooltipScalesInAfterTheHoveredSlotChanges() throws Exception {
        fresh();
        client.setScreenAndShow(new InventoryScreen(client.player));
        // Just after the hovered slot changes, the tooltip is drawn at scale 0.940 and after 110
        // ms without a scale; with the animation off, moving to another slot gives no scale.
        assertTrue(matching(frames(10, 144, 1), "tooltip").get(0).endsWith("scale 0.940"));
        Thread.sleep(110);
        assertFalse(matching(frames(10, 144, 1), "tooltip").get(0).contains("scale"));

        AlneLiaConfig.getInstance().tooltipAnimation = false;
        assertFalse(matching(frames(28, 144, 1), "tooltip").get(0).contains("scale"));
    }

    @Test
    void formatCountShortensLargeNumbers() {
        // As the cases show, 1500 gives 1.5K, 2000 gives 2K with no .0, 123456 gives 123K with no
        // decimal, and -1500 is left as it is.
        assertEquals("999", AlneLiaClient.formatCount(999));
        assertEquals("-1500", AlneLiaClient.formatCount(-1500));
        assertEquals("1.5K", AlneLiaClient.formatCount(1500));
        assertEquals("2K", AlneLiaClient.formatCount(2000));
        assertEquals("123K", AlneLiaClient.formatCount(123_456));
        assertEquals("12.5M", AlneLiaClient.formatCount(12_500_000));
        assertEquals("3B", AlneLiaClient.formatCount(3_000_000_000L));
    }

    @Test
    void formatStacksRoundsToHalfStacksInTheSelectedLanguage() throws Exception {
        fresh();
        // Stacks round to the nearest half: 15/64 is 0.23, rounding to 0, so nothing is shown;
        // 16/64 is 0.25, rounding up to 0.5; 100/64 is 1.56, giving 1.5. An item with a stack size
        // of 1 gets no text even at 5, and 32 items with a stack size of 16 make 2 stacks.
        assertEquals("", AlneLiaClientTooltipComponent.formatStacks(15, 64));
        assertEquals("", AlneLiaClientTooltipComponent.formatStacks(5, 1));
        assertEquals(" (0.5 stacks)", AlneLiaClientTooltipComponent.formatStacks(16, 64));
        assertEquals(" (1 stack)", AlneLiaClientTooltipComponent.formatStacks(64, 64));
        assertEquals(" (1.5 stacks)", AlneLiaClientTooltipComponent.formatStacks(100, 64));
        assertEquals(" (2 stacks)", AlneLiaClientTooltipComponent.formatStacks(32, 16));

        client.getLanguageManager().setSelected("ru_ru");
        // Russian picks the word by number: 21 takes стак, 3 takes стака, 12 takes стаков, and
        // fractions such as 0.5 and 2.5 take стака.
        assertEquals(" (0.5 стака)", AlneLiaClientTooltipComponent.formatStacks(32, 64));
        assertEquals(" (21 стак)", AlneLiaClientTooltipComponent.formatStacks(21 * 64, 64));
        assertEquals(" (3 стака)", AlneLiaClientTooltipComponent.formatStacks(3 * 64, 64));
        assertEquals(" (12 стаков)", AlneLiaClientTooltipComponent.formatStacks(12 * 64, 64));
        assertEquals(" (2.5 стака)", AlneLiaClientTooltipComponent.formatStacks(160, 64));
        client.getLanguageManager().setSelected("zh_cn");
        assertEquals(" (2组)", AlneLiaClientTooltipComponent.formatStacks(128, 64));
        client.getLanguageManager().setSelected("ja_jp");
        assertEquals(" (1.5スタック)", AlneLiaClientTooltipComponent.formatStacks(96, 64));
        client.getLanguageManager().setSelected("ko_kr");
        assertEquals(" (0.5세트)", AlneLiaClientTooltipComponent.formatStacks(32, 64));
    }

    @Test
    void itemCounterSplitsTheSources() throws Exception {
        LocalPlayer player = fresh();
        Inventory inv = player.getInventory();
        InventoryMenu menu = player.inventoryMenu;
        // Slot 0 is the crafting result and is not counted, so loose means the 55 in the
        // inventory, the 7 in the grid and the 3 carried; the shulker in grid slot 2 adds its 6 to
        // the 128.
        menu.slots.get(0).set(stack(Items.DIAMOND, 9)); // crafting result
        menu.slots.get(1).set(stack(Items.DIAMOND, 7)); // crafting grid
        menu.slots.get(2).set(shulker(stack(Items.DIAMOND, 6)));
        menu.setCarried(stack(Items.DIAMOND, 3));
        assertEquals(55 + 7 + 3, ItemCounter.countLooseInInventoryAndCrafting(inv, menu, DIAMOND));
        assertEquals(128 + 6, ItemCounter.countInInventoryShulkers(inv, menu, DIAMOND));
        assertEquals(0, ItemCounter.countInOpenContainer(menu, DIAMOND));

        SimpleContainer chest = new SimpleContainer(27);
        chest.setItem(0, stack(Items.DIAMOND, 20));
        chest.setItem(1, shulker(stack(Items.DIAMOND, 30)));
        ChestMenu chestMenu = new ChestMenu(2, inv, chest, 3);
        player.containerMenu = chestMenu;
        client.setScreenAndShow(new ContainerScreen(chestMenu, Component.translatable("container.chest")));
        // 20 loose plus 30 in the shulker. The grid and the carried stack belong to the inventory
        // menu, not to this chest menu, so loose falls back to 55.
        assertEquals(50, ItemCounter.countInOpenContainer(chestMenu, DIAMOND));
        assertEquals(55, ItemCounter.countLooseInInventoryAndCrafting(inv, chestMenu, DIAMOND));

        ChestMenu ender = openEnderChest(stack(Items.DIAMOND, 11));
        // An open ender chest counts 0 as a container; its 11 diamonds come through
        // countInEnderChest instead.
        assertEquals(0, ItemCounter.countInOpenContainer(ender, DIAMOND));
        assertEquals(11, ItemCounter.countInEnderChest(DIAMOND));

        CreativeModeInventoryScreen creative = new CreativeModeInventoryScreen(player);
        client.setScreenAndShow(creative);
        creative.getMenu().setCarried(stack(Items.DIAMOND, 2));
        // The creative menu is not counted as a container either, but its 2 carried diamonds join
        // the 55, making 57.
        assertEquals(0, ItemCounter.countInOpenContainer(creative.getMenu(), DIAMOND));
        assertEquals(57, ItemCounter.countLooseInInventoryAndCrafting(inv, creative.getMenu(), DIAMOND));
    }

    @Test
    void exactMatchingComparesComponentsWhereTypeMatchingDoesNot() throws Exception {
        LocalPlayer player = fresh();
        ItemStack shiny = named(stack(Items.DIAMOND, 1), "Shiny Diamond");
        assertTrue(ItemCounter.isMatching(DIAMOND, shiny, false));
        assertFalse(ItemCounter.isMatching(DIAMOND, shiny, true));
        // With a null menu only the inventory counts: by type all 55, exactly the 50 plain, and
        // for the named stack its 5.
        assertEquals(55, ItemCounter.countLooseInInventoryAndCrafting(player.getInventory(), null, DIAMOND, false));
        assertEquals(50, ItemCounter.countLooseInInventoryAndCrafting(player.getInventory(), null, DIAMOND, true));
        assertEquals(5, ItemCounter.countLooseInInventoryAndCrafting(player.getInventory(), null, shiny, true));

        ItemStack box = shulker(named(stack(Items.DIAMOND, 4), "Shiny Diamond"), stack(Items.DIAMOND, 6));
        // Inside the box, exact matching finds the 4 named diamonds, and type matching finds all 4
        // + 6 = 10.
        assertEquals(4, ItemCounter.countInsideShulker(box, shiny, true));
        assertEquals(10, ItemCounter.countInsideShulker(box, DIAMOND, false));
    }
}
