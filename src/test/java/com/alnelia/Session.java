package com.alnelia;

import com.alnelia.config.AlneLiaConfig;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;

/** The stand-in client, booted once per test JVM in target/game, and the player a test plays. */
final class Session {
    static final int LEFT_ALT = 342, LEFT_SHIFT = 340, ESCAPE = 256;
    static final Path GAME_DIR = Path.of("target", "game");
    static final Minecraft client = Main.boot(clean(GAME_DIR));

    private Session() {}

    private static Path clean(Path dir) {
        try (Stream<Path> files = Files.exists(dir) ? Files.walk(dir) : Stream.empty()) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return dir;
    }

    static ItemStack stack(Item item, int count) {
        return new ItemStack(item, count);
    }

    static ItemStack shulker(ItemStack... contents) {
        ItemStack box = new ItemStack(Items.SHULKER_BOX);
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(contents)));
        return box;
    }

    static ItemStack named(ItemStack stack, String name) {
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return stack;
    }

    /**
     * Default config, keys up, no screen, no ender chest cache, and a new player "Steve Jr" holding 40
     * diamonds (selected, at 8,142), a shulker box of 128 diamonds and 32 torches, a bundle of 10
     * diamonds and 8 cobblestone, and 5 diamonds named "Shiny Diamond" (at 8,84).
     */
    static LocalPlayer fresh() throws Exception {
        AlneLiaConfig config = AlneLiaConfig.getInstance();
        for (Field f : AlneLiaConfig.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) f.set(config, f.get(new AlneLiaConfig()));
        }
        config.save();
        for (int key : new int[] {LEFT_ALT, LEFT_SHIFT, 344, 346}) client.getWindow().setKeyDown(key, false);
        AlneLiaClient.INSPECT_KEY.setKey(com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM.getOrCreate(LEFT_ALT));
        client.getLanguageManager().setSelected("en_us");
        client.disconnect();
        Files.deleteIfExists(GAME_DIR.resolve("config/alnelia/cache_Steve_Jr.json"));
        Thread.sleep(90); // outlasts the summary row's 80 ms cache
        return relog();
    }

    /** A new session of the same player with the same inventory; the ender chest cache stays on disk. */
    static LocalPlayer relog() {
        client.disconnect();
        client.player = new LocalPlayer("Steve Jr");
        Inventory inv = client.player.getInventory();
        inv.setItem(0, stack(Items.DIAMOND, 40));
        inv.setItem(1, shulker(stack(Items.DIAMOND, 64), stack(Items.DIAMOND, 64), stack(Items.TORCH, 32)));
        ItemStack bundle = new ItemStack(Items.BUNDLE);
        bundle.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(List.of(
                ItemStackTemplate.of(stack(Items.DIAMOND, 10)), ItemStackTemplate.of(stack(Items.COBBLESTONE, 8)))));
        inv.setItem(2, bundle);
        inv.setItem(9, named(stack(Items.DIAMOND, 5), "Shiny Diamond"));
        return client.player;
    }

    /** Opens the ender chest (its screen titled "Ender Chest") holding the stacks, and ticks once. */
    static ChestMenu openEnderChest(ItemStack... stacks) {
        SimpleContainer chest = new SimpleContainer(27);
        for (int i = 0; i < stacks.length; i++) chest.setItem(i, stacks[i]);
        ChestMenu menu = new ChestMenu(1, client.player.getInventory(), chest, 3);
        client.player.containerMenu = menu;
        client.setScreenAndShow(new ContainerScreen(menu, Component.translatable("container.enderchest")));
        client.tick();
        return menu;
    }

    static void key(int key, boolean down) {
        client.setKeyDown(key, down);
    }

    static List<String> tooltip(Item item) {
        return new ItemStack(item).getTooltipLines(Item.TooltipContext.EMPTY, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    /** Draws frames 40 ms apart with the mouse at (x, y); returns what the last one drew. */
    static List<String> frames(int x, int y, int count) throws InterruptedException {
        client.moveMouse(x, y);
        List<String> drawn = client.frame();
        for (int i = 1; i < count; i++) {
            Thread.sleep(40);
            drawn = client.frame();
        }
        return drawn;
    }

    static List<String> matching(List<String> drawn, String start) {
        return drawn.stream().filter(line -> line.startsWith(start)).toList();
    }

    /** Clicks dx px right of the left edge of the widget whose message starts with the text. */
    static void click(String message, int dx) {
        AbstractWidget widget = client.gui.screen().children().stream()
                .filter(w -> w.getMessage().getString().startsWith(message)).findFirst().orElseThrow();
        client.moveMouse(widget.getX() + dx, widget.getY() + 5);
        client.click();
    }

    static void click(String message) {
        click(message, 5);
    }
}
