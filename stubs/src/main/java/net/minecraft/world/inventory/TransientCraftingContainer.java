/* Stand-in for a crafting grid. */
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class TransientCraftingContainer extends SimpleContainer {
    /**
     * Unlike Minecraft's, takes no menu to notify.
     */
    public TransientCraftingContainer(int width, int height) {
        super(width * height);
    }
}
