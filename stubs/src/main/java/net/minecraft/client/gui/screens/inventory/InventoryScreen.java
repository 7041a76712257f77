/* Stand-in for the player's inventory screen. */
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    public InventoryScreen(LocalPlayer player) {
        super(player.inventoryMenu, Component.translatable("container.crafting"));
    }
}
