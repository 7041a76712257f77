/* Stand-in for Minecraft's items: the few the mod and the example session use. */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR = register("air", 64);
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item COBBLESTONE = register("cobblestone", 64);
    public static final Item TORCH = register("torch", 64);
    public static final Item ENDER_PEARL = register("ender_pearl", 16);
    /**
     * Plain Item here, though Minecraft registers shulker boxes as block items and bundles as
     * BundleItem.
     */
    public static final Item SHULKER_BOX = register("shulker_box", 1);
    public static final Item BUNDLE = register("bundle", 1);
    public static final Item CHEST = register("chest", 64);
    public static final Item ENDER_EYE = register("ender_eye", 64);
    public static final Item SHULKER_SHELL = register("shulker_shell", 64);

    private Items() {}

    private static Item register(String name, int maxStackSize) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(name), new Item(maxStackSize));
    }
}
