/* Stand-in for a bundle's contents. */
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.item.ItemStackTemplate;

/**
 * Keeps no weight, unlike Minecraft's.
 */
public record BundleContents(List<ItemStackTemplate> items) {
    public boolean isEmpty() {
        return items.isEmpty();
    }
}
