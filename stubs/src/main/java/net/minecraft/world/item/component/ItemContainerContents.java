/* Stand-in for a shulker box's contents. */
package net.minecraft.world.item.component;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

public record ItemContainerContents(List<ItemStackTemplate> items) {
    public static ItemContainerContents fromItems(List<ItemStack> stacks) {
        // Drops empty stacks, so items shift, while Minecraft's keeps each item's slot index.
        return new ItemContainerContents(stacks.stream().filter(s -> !s.isEmpty()).map(ItemStackTemplate::of).toList());
    }

    public Iterable<ItemStackTemplate> nonEmptyItems() {
        return items;
    }

    public Stream<ItemStack> nonEmptyItemCopyStream() {
        return items.stream().map(ItemStackTemplate::create);
    }
}
