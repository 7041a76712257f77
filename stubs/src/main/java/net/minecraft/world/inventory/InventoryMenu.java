/* Stand-in for the player's own menu: crafting result, the 2x2 grid, then the inventory. */
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        super(0);
        addSlot(new Slot(new ResultContainer(), 0, 154, 28));
        TransientCraftingContainer grid = new TransientCraftingContainer(2, 2);
        for (int i = 0; i < 4; i++) addSlot(new Slot(grid, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        addStandardInventorySlots(inventory, 8, 84);
    }
}
