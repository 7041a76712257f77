/* Stand-in for an item stack template: what container and bundle contents hold. */
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.component.DataComponentType;

public record ItemStackTemplate(Item item, int count, Map<DataComponentType<?>, Object> components) {
    public static ItemStackTemplate of(ItemStack stack) {
        return new ItemStackTemplate(stack.getItem(), stack.getCount(), stack.getComponents());
    }

    @SuppressWarnings("unchecked")
    public ItemStack create() {
        ItemStack stack = new ItemStack(item, count);
        components.forEach((type, value) -> stack.set((DataComponentType<Object>) type, value));
        return stack;
    }
}
