package com.alnelia;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.alnelia.config.AlneLiaConfig;
import com.alnelia.config.AlneLiaConfigScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.ClientTooltipComponentCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.inventory.ChestMenu;

import org.lwjgl.glfw.GLFW;

/**
 * Client entry point: registers the inspect key, the config command, the tooltip
 * components and the tooltip line that shows how many of an item the player holds
 * across inventory, shulker boxes, the open container and the ender chest.
 */
public class AlneLiaClient implements ClientModInitializer {

    public static final String MOD_ID = "alnelia";

    /**
     * Nicely formats large numbers without spacing or commas
     * (e.g. 64000 -> "64K", 12500000 -> "12.5M")
     */
    public static String formatCount(long count) {
        // Values below 1000, including negatives, are printed unchanged. For example, 1500 becomes
        // "1.5K", 2000 becomes "2K" and 150000 becomes "150K".
        if (count < 1000L) return String.valueOf(count);
        // Counts that would round up to "1000K" or "1000M" take the next suffix instead.
        if (count < 999500L) return formatWithSuffix(count, 1000.0, "K");
        if (count < 999500000L) return formatWithSuffix(count, 1000000.0, "M");
        return formatWithSuffix(count, 1000000000.0, "B");
    }

    private static String formatWithSuffix(long count, double divisor, String suffix) {
        double val = count / divisor;
        // Three-digit values drop the decimal, so 123456 becomes "123K".
        if (val >= 100.0) {
            return String.format(java.util.Locale.ROOT, "%.0f%s", val, suffix);
        } else {
            String s = String.format(java.util.Locale.ROOT, "%.1f", val);
            // Removing ".0" turns "2.0K" into "2K".
            if (s.endsWith(".0")) {
                s = s.substring(0, s.length() - 2);
            }
            return s + suffix;
        }
    }

    /** 
     * Delta-time based progress of the inspect animation.
     */
    private static float inspectAnimationProgress = 0.0f;
    private static long lastProgressUpdateTime = 0L;

    /**
     * This advances state on every call, so it should be called once per tooltip frame. The first
     * call has a delta of 0, and the delta is capped at 50 ms. With a 200 ms duration the speed is
     * 5 per second, so the full sweep takes 0.2 s.
     */
    public static float updateAndGetInspectProgress() {
        Minecraft client = Minecraft.getInstance();
        boolean isDown = checkInspectKeyDown(client);
        
        long now = System.currentTimeMillis();
        if (lastProgressUpdateTime == 0L) lastProgressUpdateTime = now;
        float deltaSeconds = Math.min((now - lastProgressUpdateTime) / 1000.0f, 0.05f);
        lastProgressUpdateTime = now;

        int durationMs = AlneLiaConfig.getInstance().animationDurationMs;
        // When animation is off or the duration is not positive, progress snaps straight to 0 or
        // 1.
        if (!AlneLiaConfig.getInstance().tooltipAnimation || durationMs <= 0) {
            inspectAnimationProgress = isDown ? 1.0f : 0.0f;
            return inspectAnimationProgress;
        }

        float speed = 1000.0f / durationMs;
        if (isDown) {
            inspectAnimationProgress = Math.min(1.0f, inspectAnimationProgress + deltaSeconds * speed);
        } else {
            inspectAnimationProgress = Math.max(0.0f, inspectAnimationProgress - deltaSeconds * speed);
        }
        return inspectAnimationProgress;
    }

    public static float getInspectAnimationProgress() {
        return inspectAnimationProgress;
    }

    /**
     * Any progress above 0.001 keeps the tooltip visible while it fades out. This call also
     * advances the animation.
     */
    public static boolean shouldShowInspectTooltip() {
        return updateAndGetInspectProgress() > 0.001f;
    }

    /**
     * Verifies if the configured inspect key is currently pressed.
     */
    public static boolean isInspectKeyDown(Minecraft client) {
        return checkInspectKeyDown(client);
    }

    /**
     * The binding's state is polled directly from the window rather than taken from the mapping's
     * pressed flag. Before registration, left Alt (the default binding) is assumed.
     */
    private static boolean checkInspectKeyDown(Minecraft client) {
        if (client == null || client.getWindow() == null) return false;
        if (INSPECT_KEY == null) return InputConstants.isKeyDown(client.getWindow(), InputConstants.KEY_LALT);

        InputConstants.Key bound = KeyMappingHelper.getBoundKeyOf(INSPECT_KEY);
        if (bound.getType() == InputConstants.Type.KEYSYM) {
            // An unbound key never counts as pressed.
            if (bound.getValue() == InputConstants.UNKNOWN.getValue()) return false;
            return InputConstants.isKeyDown(client.getWindow(), bound.getValue());
        } else if (bound.getType() == InputConstants.Type.MOUSE) {
            return GLFW.glfwGetMouseButton(client.getWindow().handle(), bound.getValue()) == GLFW.GLFW_PRESS;
        }
        return INSPECT_KEY.isDown();
    }

    /**
     * The value is compared with InputConstants.KEY_LALT elsewhere to tell whether left Alt is the
     * inspect key.
     */
    public static int getBoundKeyValue() {
        if (INSPECT_KEY == null) return InputConstants.KEY_LALT;
        return KeyMappingHelper.getBoundKeyOf(INSPECT_KEY).getValue();
    }

    /**
     * This stays null until onInitializeClient runs, and every reader checks for that.
     */
    public static KeyMapping INSPECT_KEY;

    /** This runs once when Minecraft boots up on the client. */
    @Override
    public void onInitializeClient() {
        // Register the "Inspect" keybind (default hold LALT)
        // in category KeyMapping.Category.INVENTORY
        INSPECT_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.alnelia.inspect",
                InputConstants.Type.KEYSYM,
                InputConstants.KEY_LALT,
                KeyMapping.Category.INVENTORY
        ));

        // Load or initialize config
        AlneLiaConfig.getInstance();

        // Register the standalone config command "/alnelia", allowing in-game GUI loading.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
            dispatcher.register(
                LiteralArgumentBuilder.<FabricClientCommandSource>literal(MOD_ID)
                    .executes(context -> {
                        Minecraft client = Minecraft.getInstance();
                        // The screen change is deferred to the client thread. The current screen
                        // is passed as the parent.
                        client.execute(() -> client.setScreenAndShow(new AlneLiaConfigScreen(client.gui != null ? client.gui.screen() : null)));
                        return 1;
                    })
            )
        );

        // Other tooltip data gets null, leaving it to other handlers.
        ClientTooltipComponentCallback.EVENT.register(tooltipData -> {
            if (tooltipData instanceof AlneLiaTooltipData data) {
                return new AlneLiaClientTooltipComponent(data);
            }
            return null;
        });

        ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> {
            if (stack == null || stack.isEmpty()) return;

            Minecraft client = Minecraft.getInstance();
            if (client.getWindow() == null) return;
            LocalPlayer player = client.player;
            if (player == null) return;

            // Load or persistence cache for the current player
            EnderChestCache.ensureLoadedForPlayer(player.getName().getString());

            // Fill the ender cache from the player's ender inventory until the session is verified
            if (!EnderChestCache.isSessionVerified() && player.getEnderChestInventory() != null && !player.getEnderChestInventory().isEmpty()) {
                // Until the session is verified, the live ender inventory is copied into the cache
                // whenever it is non-empty.
                EnderChestCache.updateFromContainer(player.getEnderChestInventory());
            }

            // ---------------------------------------------------------
            // POSITIVE HINT LOGIC: If key is NOT pressed, 
            // check if we have this item to show the little hint line.
            // ---------------------------------------------------------
            boolean isInspectDown = isInspectKeyDown(client);

            if (!isInspectDown) {
                // The hint appears only for items the player actually has, so it is not shown on
                // every tooltip.
                if (ItemCounter.hasAnyPossessedItem(player.getInventory(), player.containerMenu, stack)) {
                    // Index 1 is just below the item name, and the min keeps the insert in range
                    // for an empty list.
                    int insertIndex = Math.min(1, lines.size());
                    String keyName = INSPECT_KEY != null 
                        ? INSPECT_KEY.getTranslatedKeyMessage().getString() 
                        : "LALT";
                    lines.add(
                        insertIndex,
                        Component.translatable("alnelia.hint", keyName)
                            .withStyle(ChatFormatting.DARK_GRAY)
                    );
                }
                return; // Show only the hint, no heavy inventory pipeline
            }

            // The count line is only added while no screen is open
            if (client.gui == null || client.gui.screen() != null) return;

            // ---------------------------------------------------------
            // HEAVY CALCULATION LOGIC: Runs ONLY when the inspect key is down.
            // ---------------------------------------------------------
            AlneLiaConfig config = AlneLiaConfig.getInstance();
            
            // Strict state overrides: Shift or configurable secondary modifiers
            boolean isShiftDown = InputConstants.isKeyDown(client.getWindow(), InputConstants.KEY_LSHIFT) || InputConstants.isKeyDown(client.getWindow(), InputConstants.KEY_RSHIFT);
            boolean isAltDown = InputConstants.isKeyDown(client.getWindow(), InputConstants.KEY_LALT) || InputConstants.isKeyDown(client.getWindow(), InputConstants.KEY_RALT);
            // Shift or Alt force exact matching. Alt counts only when it is not the inspect key
            // itself.
            boolean exactMatch = config.matchExactComponents || isShiftDown || (isAltDown && getBoundKeyValue() != InputConstants.KEY_LALT);

            // Disabled sources count as 0 and are never scanned.
            int invLoose = config.showInventory ? ItemCounter.countLooseInInventoryAndCrafting(player.getInventory(), player.containerMenu, stack, exactMatch) : 0;
            int invShulker = config.showShulkers ? ItemCounter.countInInventoryShulkers(player.getInventory(), player.containerMenu, stack, exactMatch) : 0;
            int openContainer = config.showOpenContainer ? ItemCounter.countInOpenContainer(player.containerMenu, stack, exactMatch) : 0;
            int enderTotal = config.showEnderChest ? ItemCounter.countInEnderChest(stack, exactMatch) : 0;

            int grandTotal = invLoose + invShulker + openContainer + enderTotal;
            // When nothing is found, no line is added at all.
            if (grandTotal <= 0) return;

            MutableComponent formula = Component.empty();
            boolean first = true;

            if (invLoose > 0) {
                formula.append(Component.literal(formatCount(invLoose)).withStyle(ChatFormatting.WHITE))
                       .append(Component.literal(" 🎒").withStyle(ChatFormatting.GRAY));
                first = false;
            }
            
            if (invShulker > 0) {
                if (!first) formula.append(Component.literal(" + ").withStyle(ChatFormatting.GRAY));
                formula.append(Component.literal(formatCount(invShulker)).withStyle(ChatFormatting.WHITE))
                       .append(Component.literal(" 🐚").withStyle(ChatFormatting.GRAY));
                first = false;
            }

            if (openContainer > 0) {
                if (!first) formula.append(Component.literal(" + ").withStyle(ChatFormatting.GRAY));
                formula.append(Component.literal(formatCount(openContainer)).withStyle(ChatFormatting.WHITE))
                       .append(Component.literal(" 📦").withStyle(ChatFormatting.GRAY));
                first = false;
            }

            if (enderTotal > 0) {
                if (!first) formula.append(Component.literal(" + ").withStyle(ChatFormatting.GRAY));
                // The "!" marks an ender count taken from the cache before the session was
                // verified.
                String enderIcon = EnderChestCache.isSessionVerified() ? " 👁" : " 👁!";

                formula.append(Component.literal(formatCount(enderTotal)).withStyle(ChatFormatting.WHITE))
                       .append(Component.literal(enderIcon).withStyle(ChatFormatting.GRAY));
                first = false;
            }

            // Only show the grand total equals if there's more than one term
            int termCount = (invLoose > 0 ? 1 : 0) + (invShulker > 0 ? 1 : 0) + (openContainer > 0 ? 1 : 0) + (enderTotal > 0 ? 1 : 0);
            if (termCount > 1) {
                formula.append(Component.literal(" = ").withStyle(ChatFormatting.GRAY))
                       .append(Component.literal(formatCount(grandTotal)).withStyle(ChatFormatting.WHITE));
            }



            if (config.showStacks) {
                String stacks = AlneLiaClientTooltipComponent.formatStacks(grandTotal, stack.getMaxStackSize());
                // formatStacks may return an empty string, and nothing is appended in that case.
                if (!stacks.isEmpty()) {
                    formula.append(Component.literal(stacks).withStyle(ChatFormatting.GRAY));
                }
            }

            if (exactMatch) {
                formula.append(Component.translatable("alnelia.exact.tag")
                       .withStyle(ChatFormatting.AQUA));
            }

            int insertIndex = Math.min(1, lines.size());
            lines.add(insertIndex, formula);
        });

        // Refresh the ender chest cache while a chest menu is open
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The cache is refreshed every tick while any chest menu is open.
            // checkAndUpdateFromMenu decides whether that menu applies.
            if (client.player != null &&
                    client.player.containerMenu instanceof ChestMenu chestMenu) {
                // The player's name must be known, or the snapshot is never saved to disk.
                EnderChestCache.ensureLoadedForPlayer(client.player.getName().getString());
                EnderChestCache.checkAndUpdateFromMenu(chestMenu);
            }
        });

        // Clear the ender chest cache on disconnect
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
                EnderChestCache.onDisconnect());
    }
}
