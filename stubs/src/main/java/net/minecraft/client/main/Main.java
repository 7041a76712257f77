/*
 * Stand-in for the game's start: boots the stand-in client with the mods on the class path (their
 * `client` entrypoints, the game options, client commands), then plays one short example session
 * and prints what each frame drew.
 */
package net.minecraft.client.main;

import java.nio.file.Path;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import com.terraformersmc.modmenu.gui.ModsScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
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

public final class Main {
    private Main() {}

    public static Minecraft boot(Path gameDir) {
        Minecraft client = new Minecraft(gameDir);
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        client.options.load();
        ClientCommandRegistrationCallback.EVENT.invoker().register(client.commands, new CommandBuildContext() {});
        return client;
    }

    /**
     * Plays a scripted session and returns, unlike the game's Main, which starts the client and
     * its loop.
     */
    public static void main(String[] args) throws InterruptedException {
        // Reads --gameDir only when it is the first argument, while the game's option parser
        // accepts its options in any order.
        Path gameDir = Path.of(args.length > 1 && args[0].equals("--gameDir") ? args[1] : ".");
        Minecraft client = boot(gameDir);
        System.out.println("Booted in " + gameDir.toAbsolutePath() + "; key mappings: " + java.util.Arrays.toString(
                net.minecraft.client.KeyMapping.ALL.values().stream().map(k -> k.getName() + "=" + k.getTranslatedKeyMessage().getString()).toArray()));

        join(client);
        client.tick();

        tooltip("Tooltips with the key up: diamond, torch (in the shulker box), ender pearl (not had)",
                new ItemStack(Items.DIAMOND), new ItemStack(Items.TORCH), new ItemStack(Items.ENDER_PEARL));

        openEnderChest(client, new ItemStack(Items.DIAMOND, 64), ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY,
                new ItemStack(Items.DIAMOND, 36));
        show("Ender chest open, hovering its first slot", frames(client, 13, 24, 1));
        client.setKeyDown(InputConstants.KEY_ESCAPE, true);
        client.setKeyDown(InputConstants.KEY_ESCAPE, false);

        client.setKeyDown(InputConstants.KEY_LALT, true);
        tooltip("Left Alt held, no screen open", new ItemStack(Items.DIAMOND));
        client.setKeyDown(InputConstants.KEY_LSHIFT, true);
        tooltip("Left Alt and Shift held: exact matches", new ItemStack(Items.DIAMOND));
        client.setKeyDown(InputConstants.KEY_LSHIFT, false);
        for (int i = 0; i < 60; i++) client.tick();
        show("HUD after 60 ticks with Left Alt held", client.frame());
        client.setKeyDown(InputConstants.KEY_LALT, false);
        for (int i = 0; i < 40; i++) client.tick();
        show("HUD 40 ticks after release", client.frame());

        client.setScreenAndShow(new InventoryScreen(client.player));
        show("Inventory, hovering the diamonds, key up", frames(client, 10, 144, 1));
        client.setKeyDown(InputConstants.KEY_LALT, true);
        show("First frame with Left Alt held", frames(client, 10, 144, 1));
        show("Left Alt held, 200 ms later", frames(client, 10, 144, 5));
        client.setKeyDown(InputConstants.KEY_LSHIFT, true);
        show("Left Alt and Shift held", frames(client, 10, 144, 3));
        client.setKeyDown(InputConstants.KEY_LSHIFT, false);
        client.setKeyDown(InputConstants.KEY_LALT, false);
        show("Left Alt released, 200 ms later", frames(client, 10, 144, 5));
        client.setKeyDown(InputConstants.KEY_ESCAPE, true);
        client.setKeyDown(InputConstants.KEY_ESCAPE, false);

        client.disconnect();
        client.player = new LocalPlayer("Steve Jr");
        client.setKeyDown(InputConstants.KEY_LALT, true);
        tooltip("New session, empty inventory, Left Alt held: the ender count comes from the file", new ItemStack(Items.DIAMOND));
        client.setKeyDown(InputConstants.KEY_LALT, false);

        client.chat("/alnelia");
        client.tick();
        show("/alnelia", client.frame());
        click(client, "Shulker boxes: ON");
        show("Shulker boxes switched off", client.frame());
        click(client, "Shulker boxes: OFF");
        click(client, "Visuals");
        click(client, "Inspect key");
        client.setKeyDown(71, true);
        client.setKeyDown(71, false);
        show("Visuals tab, inspect key set to G", client.frame());
        click(client, "Inspect key: G");
        client.setKeyDown(InputConstants.KEY_LALT, true);
        client.setKeyDown(InputConstants.KEY_LALT, false);
        click(client, "Done");
        System.out.println("== Done: screen " + client.gui.screen());

        client.setScreenAndShow(new ModsScreen());
        click(client, "Configure ModMenuApiImpl");
        click(client, "Highlight");
        show("Mod Menu's config button, Highlight tab", client.frame());
        click(client, "Done");
        show("Done: back in Mod Menu", client.frame());
    }

    /**
     * Joins as "Steve Jr" holding 40 diamonds (selected, at 8,142), a shulker box of 128 diamonds and
     * 32 torches, a bundle of 10 diamonds and 8 cobblestone, and 5 diamonds named "Shiny Diamond" (at 8,84).
     */
    public static LocalPlayer join(Minecraft client) {
        client.player = new LocalPlayer("Steve Jr");
        Inventory inv = client.player.getInventory();
        inv.setItem(0, new ItemStack(Items.DIAMOND, 40));
        ItemStack box = new ItemStack(Items.SHULKER_BOX);
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.DIAMOND, 64),
                new ItemStack(Items.DIAMOND, 64), new ItemStack(Items.TORCH, 32))));
        inv.setItem(1, box);
        ItemStack bundle = new ItemStack(Items.BUNDLE);
        bundle.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(List.of(
                ItemStackTemplate.of(new ItemStack(Items.DIAMOND, 10)), ItemStackTemplate.of(new ItemStack(Items.COBBLESTONE, 8)))));
        inv.setItem(2, bundle);
        ItemStack named = new ItemStack(Items.DIAMOND, 5);
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Shiny Diamond"));
        inv.setItem(9, named);
        return client.player;
    }

    /** Opens the ender chest (its screen titled "Ender Chest") holding the stacks, and ticks once. */
    public static ChestMenu openEnderChest(Minecraft client, ItemStack... stacks) {
        SimpleContainer chest = new SimpleContainer(27);
        for (int i = 0; i < stacks.length; i++) chest.setItem(i, stacks[i]);
        ChestMenu menu = new ChestMenu(1, client.player.getInventory(), chest, 3);
        client.player.containerMenu = menu;
        client.setScreenAndShow(new ContainerScreen(menu, Component.translatable("container.enderchest")));
        client.tick();
        return menu;
    }

    /** The stack's tooltip as plain text, a line each. */
    public static List<String> tooltipLines(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    private static void show(String title, List<String> lines) {
        System.out.println("== " + title);
        for (String line : lines) System.out.println("   " + line);
    }

    private static void tooltip(String title, ItemStack... stacks) {
        System.out.println("== " + title);
        for (ItemStack stack : stacks) {
            System.out.println("   " + tooltipLines(stack));
        }
    }

    /** Draws some frames 40 ms apart with the mouse at (x, y), and returns what the last one drew. */
    public static List<String> frames(Minecraft client, int x, int y, int count) throws InterruptedException {
        client.moveMouse(x, y);
        List<String> drawn = client.frame();
        for (int i = 1; i < count; i++) {
            Thread.sleep(40);
            drawn = client.frame();
        }
        return drawn;
    }

    /** Clicks dx px right of the left edge of the widget whose message starts with the text. */
    public static void click(Minecraft client, String message, int dx) {
        var widget = client.gui.screen().children().stream().filter(w -> w.getMessage().getString().startsWith(message)).findFirst().orElseThrow();
        client.moveMouse(widget.getX() + dx, widget.getY() + 5);
        client.click();
    }

    private static void click(Minecraft client, String message) {
        click(client, message, 5);
    }
}
