/*
 * Static helpers that detect or count a target item across several places: the player inventory,
 * the carried cursor stack, crafting-grid slots, an open container, and the cached ender chest.
 * They also count stacks nested in CONTAINER or BUNDLE_CONTENTS components. Matching is by item
 * type, or by item plus all components when exactMatch is set. Creative menus contribute only the
 * carried stack instead of their slots. Ender chest menus are excluded from open-container
 * counting, and ender chest totals come from EnderChestCache instead. Each count method covers one
 * source: loose and bundled stacks, CONTAINER contents, the open container, or the ender chest
 * cache.
 */
package com.alnelia;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;

public final class ItemCounter {

    private ItemCounter() {}

    /**
     * Reference equality is checked first, so two nulls or the same empty instance match.
     * Otherwise null or empty on either side fails. In non-exact mode only the item type is
     * compared, so a named and an unnamed diamond sword match; exact mode also requires equal
     * components.
     */
    public static boolean isMatching(ItemStack target, ItemStack candidate, boolean exactMatch) {
        if (target == candidate) return true;
        if (target == null || candidate == null || target.isEmpty() || candidate.isEmpty()) return false;
        if (!target.is(candidate.getItem())) return false;
        
        if (exactMatch) {
            return ItemStack.isSameItemSameComponents(target, candidate);
        }
        return true; 
    }

    public static boolean isMatching(ItemStack target, ItemStack candidate) {
        return isMatching(target, candidate, false);
    }

    public static boolean isBundle(ItemStack stack) {
        return stack != null && !stack.isEmpty() && stack.has(DataComponents.BUNDLE_CONTENTS);
    }

    /**
     * Decided solely by the presence of the CONTAINER component on a non-empty stack.
     */
    public static boolean isShulker(ItemStack stack) {
        return stack != null && !stack.isEmpty() && stack.has(DataComponents.CONTAINER);
    }

    /**
     * Sums the counts of matching bundle entries one level deep; a bundle inside the bundle is
     * matched as an item, but its contents are not searched. Exact mode builds a temporary stack
     * from each template to compare components. For example, entries of 10 and 5 arrows give 15
     * for an arrow target in non-exact mode.
     */
    public static int countInsideBundle(ItemStack bundleStack, ItemStack target, boolean exactMatch) {
        if (bundleStack == null || bundleStack.isEmpty() || target == null || target.isEmpty()) return 0;
        
        BundleContents contents = bundleStack.get(DataComponents.BUNDLE_CONTENTS);
        if (contents == null || contents.isEmpty()) return 0;

        int count = 0;
        List<ItemStackTemplate> items = contents.items();
        int size = items.size();

        for (int i = 0; i < size; i++) {
            ItemStackTemplate template = items.get(i);
            if (template == null) continue;

            if (exactMatch) {
                ItemStack candidate = template.create();
                if (ItemStack.isSameItemSameComponents(target, candidate)) {
                    count += template.count();
                }
            } else {
                if (target.is(template.item())) {
                    count += template.count();
                }
            }
        }
        return count;
    }

    /**
     * Same one-level sum over the non-empty CONTAINER entries; nested containers are counted only
     * if they match the target themselves.
     */
    public static int countInsideShulker(ItemStack containerStack, ItemStack target, boolean exactMatch) {
        if (containerStack == null || containerStack.isEmpty() || target == null || target.isEmpty()) return 0;
        
        ItemContainerContents contents = containerStack.get(DataComponents.CONTAINER);
        if (contents == null) return 0;

        int count = 0;
        for (ItemStackTemplate template : contents.nonEmptyItems()) {
            if (template == null) continue;

            if (exactMatch) {
                ItemStack candidate = template.create();
                if (ItemStack.isSameItemSameComponents(target, candidate)) {
                    count += template.count();
                }
            } else {
                if (target.is(template.item())) {
                    count += template.count();
                }
            }
        }
        return count;
    }

    public static int countInsideAnyContainer(ItemStack stack, ItemStack target, boolean exactMatch) {
        if (stack == null || stack.isEmpty()) return 0;
        
        // CONTAINER is checked before BUNDLE_CONTENTS, so a stack with both components is counted
        // only by its container contents.
        if (stack.has(DataComponents.CONTAINER)) {
            return countInsideShulker(stack, target, exactMatch);
        } else if (stack.has(DataComponents.BUNDLE_CONTENTS)) {
            return countInsideBundle(stack, target, exactMatch);
        }
        
        return 0;
    }

    public static int countInsideAnyContainer(ItemStack stack, ItemStack target) {
        return countInsideAnyContainer(stack, target, false);
    }

    /**
     * Matches substrings of simple class names, first of the menu and then of the screen open in
     * client.gui. Any such screen makes every menu passed in count as creative.
     */
    public static boolean isCreativeMenu(AbstractContainerMenu menu) {
        if (menu == null) return false;
        
        String className = menu.getClass().getSimpleName();
        if (className.contains("ItemPickerMenu") || className.contains("CreativeModeInventoryScreen")) {
            return true;
        }
        
        Minecraft client = Minecraft.getInstance();
        if (client != null && client.gui != null && client.gui.screen() != null) {
            String screenName = client.gui.screen().getClass().getSimpleName();
            if (screenName.contains("CreativeModeInventoryScreen")) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Yes/no counterpart to the counters, always by item type. Inventory stacks and their nested
     * contents are checked first, then the carried stack. Outside creative menus, every slot of
     * the open menu is checked on its own item only, not its nested contents. The ender chest
     * cache is checked last. With no menu open, only the inventory and the cache are consulted.
     */
    public static boolean hasAnyPossessedItem(Inventory inventory, AbstractContainerMenu openMenu, ItemStack target) {
        if (inventory == null || target == null || target.isEmpty()) return false;

        int invSize = inventory.getContainerSize();
        for (int i = 0; i < invSize; i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.isEmpty()) continue;
            
            if (target.is(stack.getItem())) return true;
            if (stack.has(DataComponents.CONTAINER) && countInsideShulker(stack, target, false) > 0) return true;
            if (stack.has(DataComponents.BUNDLE_CONTENTS) && countInsideBundle(stack, target, false) > 0) return true;
        }

        if (openMenu == null || isCreativeMenu(openMenu)) {
            if (openMenu != null) {
                ItemStack carried = openMenu.getCarried();
                if (carried != null && !carried.isEmpty() && target.is(carried.getItem())) return true;
            }
        } else {
            ItemStack carried = openMenu.getCarried();
            if (carried != null && !carried.isEmpty() && target.is(carried.getItem())) return true;

            int slotCount = openMenu.slots.size();
            for (int i = 0; i < slotCount; i++) {
                Slot slot = openMenu.slots.get(i);
                if (slot.hasItem() && target.is(slot.getItem().getItem())) return true;
            }
        }

        return EnderChestCache.hasMatchingItem(target);
    }

    public static boolean isCurrentlyEnderChest(AbstractContainerMenu menu) {
        // Needs a three-row chest menu. It is accepted when its container is the player's own
        // ender chest inventory object. Otherwise it is accepted when the open screen's title,
        // lowercased, contains either of two words; with no screen open the result is false.
        if (menu instanceof ChestMenu chestMenu && chestMenu.getRowCount() == 3) {
            Minecraft client = Minecraft.getInstance();
            
            if (client.player != null && 
                client.player.getEnderChestInventory() != null && 
                chestMenu.getContainer() == client.player.getEnderChestInventory()) {
                return true;
            }
            
            if (client.gui != null && client.gui.screen() != null) {
                String title = client.gui.screen().getTitle().getString().toLowerCase(Locale.ROOT);
                return title.contains("ender") || title.contains("эндер");
            }
        }
        return false;
    }

    /**
     * Counts matching stacks and bundle contents, but not CONTAINER contents, in the whole player
     * inventory. Outside creative menus it then adds crafting-grid slots, and finally the carried
     * stack. For example, 12 loose torches, a bundle with 4 torches and 3 torches in the grid give
     * 19.
     */
    public static int countLooseInInventoryAndCrafting(Inventory inventory, AbstractContainerMenu openMenu, ItemStack target, boolean exactMatch) {
        if (inventory == null || target == null || target.isEmpty()) return 0;

        int count = 0;
        
        int invSize = inventory.getContainerSize();
        for (int i = 0; i < invSize; i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.isEmpty()) continue;
            
            if (isMatching(target, stack, exactMatch)) count += stack.getCount();
            if (isBundle(stack)) count += countInsideBundle(stack, target, exactMatch);
        }

        // With no menu or a creative menu, only the carried stack is added and no slots are
        // scanned.
        if (openMenu == null || isCreativeMenu(openMenu)) {
            if (openMenu != null) {
                ItemStack carried = openMenu.getCarried();
                if (carried != null && !carried.isEmpty()) {
                    if (isMatching(target, carried, exactMatch)) count += carried.getCount();
                    if (isBundle(carried)) count += countInsideBundle(carried, target, exactMatch);
                }
            }
            return count;
        }

        List<Slot> slots = openMenu.slots;
        int slotCount = slots.size();
        
        for (int i = 0; i < slotCount; i++) {
            Slot slot = slots.get(i);
            // Only slots backed by a TransientCraftingContainer are scanned. This excludes the
            // player-inventory slots already counted above and the crafting result slot.
            if (slot.container instanceof TransientCraftingContainer) {
                
                ItemStack slotStack = slot.getItem();
                if (slotStack.isEmpty()) continue;
                
                if (isMatching(target, slotStack, exactMatch)) count += slotStack.getCount();
                if (isBundle(slotStack)) count += countInsideBundle(slotStack, target, exactMatch);
            }
        }

        ItemStack carried = openMenu.getCarried();
        if (carried != null && !carried.isEmpty()) {
            if (isMatching(target, carried, exactMatch)) count += carried.getCount();
            if (isBundle(carried)) count += countInsideBundle(carried, target, exactMatch);
        }

        return count;
    }

    public static int countLooseInInventoryAndCrafting(Inventory inventory, AbstractContainerMenu openMenu, ItemStack target) {
        return countLooseInInventoryAndCrafting(inventory, openMenu, target, false);
    }

    /**
     * Same sources as countLooseInInventoryAndCrafting, but it adds only the CONTAINER contents of
     * inventory, crafting-grid and carried stacks, never the stacks' own counts or bundle
     * contents.
     */
    public static int countInInventoryShulkers(Inventory inventory, AbstractContainerMenu openMenu, ItemStack target, boolean exactMatch) {
        if (inventory == null || target == null || target.isEmpty()) return 0;
        
        int count = 0;
        
        int invSize = inventory.getContainerSize();
        for (int i = 0; i < invSize; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty() && isShulker(stack)) {
                count += countInsideShulker(stack, target, exactMatch);
            }
        }

        if (openMenu == null || isCreativeMenu(openMenu)) {
            if (openMenu != null) {
                ItemStack carried = openMenu.getCarried();
                if (carried != null && !carried.isEmpty() && isShulker(carried)) {
                    count += countInsideShulker(carried, target, exactMatch);
                }
            }
            return count;
        }

        List<Slot> slots = openMenu.slots;
        int slotCount = slots.size();
        
        for (int i = 0; i < slotCount; i++) {
            Slot slot = slots.get(i);
            if (slot.container instanceof TransientCraftingContainer) {
                
                ItemStack slotStack = slot.getItem();
                if (!slotStack.isEmpty() && isShulker(slotStack)) {
                    count += countInsideShulker(slotStack, target, exactMatch);
                }
            }
        }

        ItemStack carried = openMenu.getCarried();
        if (carried != null && !carried.isEmpty() && isShulker(carried)) {
            count += countInsideShulker(carried, target, exactMatch);
        }

        return count;
    }

    public static int countInInventoryShulkers(Inventory inventory, AbstractContainerMenu openMenu, ItemStack target) {
        return countInInventoryShulkers(inventory, openMenu, target, false);
    }

    /**
     * Returns 0 for ender chest menus, whose contents come from the cache instead, and for
     * creative menus. Slots backed by the player inventory, the crafting result or the crafting
     * grid are skipped. Each remaining slot adds its own count when it matches, plus its nested
     * container or bundle matches.
     */
    public static int countInOpenContainer(AbstractContainerMenu openMenu, ItemStack target, boolean exactMatch) {
        if (openMenu == null || target == null || target.isEmpty()) return 0;
        
        if (isCurrentlyEnderChest(openMenu) || isCreativeMenu(openMenu)) return 0;

        int count = 0;
        List<Slot> slots = openMenu.slots;
        int slotCount = slots.size();
        
        for (int i = 0; i < slotCount; i++) {
            Slot slot = slots.get(i);
            if (slot.container == null) continue;
            
            if (slot.container instanceof Inventory || 
                slot.container instanceof ResultContainer || 
                slot.container instanceof TransientCraftingContainer) {
                continue;
            }

            ItemStack slotStack = slot.getItem();
            if (slotStack.isEmpty()) continue;

            if (isMatching(target, slotStack, exactMatch)) count += slotStack.getCount();
            count += countInsideAnyContainer(slotStack, target, exactMatch); 
        }
        return count;
    }
    
    public static int countInOpenContainer(AbstractContainerMenu openMenu, ItemStack target) {
        return countInOpenContainer(openMenu, target, false);
    }

    /**
     * Delegates to the cache, so the result is 0 until a live update or disk load has provided
     * data.
     */
    public static int countInEnderChest(ItemStack target, boolean exactMatch) {
        return EnderChestCache.getMatchingCount(target, exactMatch);
    }
    
    public static int countInEnderChest(ItemStack target) {
        return EnderChestCache.getMatchingCount(target, false);
    }
}
