/* Stand-in for a chest menu: the chest's rows, then the player's inventory. */
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int rows;

    public ChestMenu(int containerId, Inventory inventory, Container container, int rows) {
        super(containerId);
        this.container = container;
        this.rows = rows;
        // Unlike Minecraft's ChestMenu, nothing checks that the container has rows times 9 slots.
        for (int i = 0; i < rows * 9; i++) addSlot(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        addStandardInventorySlots(inventory, 8, 31 + rows * 18);
    }

    public int getRowCount() { return rows; }
    public Container getContainer() { return container; }
}
