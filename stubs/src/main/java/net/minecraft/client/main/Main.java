/*
 * Stand-in for the game's start: boots the stand-in client with the mods on the class path (their
 * `client` entrypoints, the game options, client commands), then plays one short example session
 * and prints what each frame drew.
 */
package net.minecraft.client.main;

import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;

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

    public static void main(String[] args) {
        Path gameDir = Path.of(args.length > 1 && args[0].equals("--gameDir") ? args[1] : ".");
        Minecraft client = boot(gameDir);
        System.out.println("booted in " + gameDir.toAbsolutePath());
    }
}
