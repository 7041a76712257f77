/* Stand-in for a menu: its slots and the stack carried on the cursor. */
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected void addSlot(Slot slot) {
        slots.add(slot);
    }

    /** The 27 main slots, then the hotbar 58 px lower. */
    protected void addStandardInventorySlots(Inventory inventory, int x, int y) {
        for (int i = 0; i < 27; i++) addSlot(new Slot(inventory, 9 + i, x + i % 9 * 18, y + i / 9 * 18));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, x + i * 18, y + 58));
    }

    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }
}
