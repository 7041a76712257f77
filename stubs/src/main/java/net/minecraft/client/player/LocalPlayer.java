/* Stand-in for the client's player: name, inventory, ender chest inventory and open menu. */
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer {
    private final String name;
    private final Inventory inventory = new Inventory();
    private final PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;

    public LocalPlayer(String name) {
        this.name = name;
    }

    public Component getName() { return Component.literal(name); }
    public Inventory getInventory() { return inventory; }
    public PlayerEnderChestContainer getEnderChestInventory() { return enderChestInventory; }
    public ItemStack getMainHandItem() { return inventory.getSelectedItem(); }

    /**
     * Only resets the menu in this stub, unlike Minecraft's LocalPlayer, which also tells the
     * server that the container closed.
     */
    public void closeContainer() {
        containerMenu = inventoryMenu;
    }
}
