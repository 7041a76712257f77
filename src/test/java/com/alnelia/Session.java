/*
 * Boots one client per test JVM in target/game, emptied first, and keeps it in a static field that
 * every test class imports together with these helpers. fresh() puts the config, keys, language,
 * binding and ender chest cache back to their start state and then relogs, so each test starts the
 * same whatever ran before it. The other helpers pass straight through to the client and Main.
 */
package com.alnelia;

import com.alnelia.config.AlneLiaConfig;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;

/** The stand-in client, booted once per test JVM in target/game, and the player a test plays. */
final class Session {
    static final int LEFT_ALT = InputConstants.KEY_LALT, LEFT_SHIFT = InputConstants.KEY_LSHIFT, ESCAPE = InputConstants.KEY_ESCAPE;
    static final Path GAME_DIR = Path.of("target", "game");
    /**
     * Runs when Session is first used, so clean() empties the folder before boot, and all later
     * tests share this client.
     */
    static final Minecraft client = Main.boot(clean(GAME_DIR));

    private Session() {}

    private static Path clean(Path dir) {
        try (Stream<Path> files = Files.exists(dir) ? Files.walk(dir) : Stream.empty()) {
            // Deepest paths come first, because a folder can only be deleted once its files are
            // gone.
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

    /** Default config, keys up, no screen, no ender chest cache, and the start's example player (Main.join). */
    static LocalPlayer fresh() throws Exception {
        AlneLiaConfig config = AlneLiaConfig.getInstance();
        for (Field f : AlneLiaConfig.class.getFields()) {
            // Copies each public instance field from a new AlneLiaConfig, so every setting takes
            // its default; static fields are skipped.
            if (!Modifier.isStatic(f.getModifiers())) f.set(config, f.get(new AlneLiaConfig()));
        }
        // Saving makes config.json hold the defaults too.
        config.save();
        // Both Alt keys and both Shift keys are released, since tests press Left Alt to inspect
        // and Left Shift to count exactly.
        for (int key : new int[] {LEFT_ALT, LEFT_SHIFT, InputConstants.KEY_RSHIFT, InputConstants.KEY_RALT}) client.getWindow().setKeyDown(key, false);
        AlneLiaClient.INSPECT_KEY.setKey(InputConstants.Type.KEYSYM.getOrCreate(LEFT_ALT));
        client.getLanguageManager().setSelected("en_us");
        client.disconnect();
        // Disconnect clears the cache in memory; deleting the file keeps a later relog from
        // reading an earlier test's chest back.
        Files.deleteIfExists(GAME_DIR.resolve("config/alnelia/cache_Steve_Jr.json"));
        Thread.sleep(90); // outlasts the summary row's 80 ms cache
        return relog();
    }

    /** A new session of the same player with the same inventory; the ender chest cache stays on disk. */
    static LocalPlayer relog() {
        client.disconnect();
        return Main.join(client);
    }

    /** Opens the ender chest (its screen titled "Ender Chest") holding the stacks, and ticks once. */
    static ChestMenu openEnderChest(ItemStack... stacks) {
        return Main.openEnderChest(client, stacks);
    }

    static void key(int key, boolean down) {
        client.setKeyDown(key, down);
    }

    static List<String> tooltip(Item item) {
        return Main.tooltipLines(new ItemStack(item));
    }

    static List<String> frames(int x, int y, int count) throws InterruptedException {
        return Main.frames(client, x, y, count);
    }

    static List<String> matching(List<String> drawn, String start) {
        return drawn.stream().filter(line -> line.startsWith(start)).toList();
    }

    static void click(String message, int dx) {
        Main.click(client, message, dx);
    }

    static void click(String message) {
        click(message, 5);
    }
}
