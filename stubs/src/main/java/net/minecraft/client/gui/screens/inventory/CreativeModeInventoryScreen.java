/* Stand-in for the creative inventory: a picker of every item over the player's hotbar. */
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    public CreativeModeInventoryScreen(LocalPlayer player) {
        super(new ItemPickerMenu(player.getInventory()), Component.translatable("itemGroup.search"));
        player.containerMenu = menu;
    }

    public static class ItemPickerMenu extends AbstractContainerMenu {
        public ItemPickerMenu(Inventory inventory) {
            super(0);
            // Only three stacks fill the 45 picker slots in this stub, unlike Minecraft's picker,
            // which lists the selected tab's items and scrolls.
            SimpleContainer picker = new SimpleContainer(45);
            picker.setItem(0, new ItemStack(Items.DIAMOND, 64));
            picker.setItem(1, new ItemStack(Items.TORCH, 64));
            picker.setItem(2, new ItemStack(Items.COBBLESTONE, 64));
            for (int i = 0; i < 45; i++) addSlot(new Slot(picker, i, 9 + i % 9 * 18, 18 + i / 9 * 18));
            for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, 9 + i * 18, 112));
        }
    }
}
