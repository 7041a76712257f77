/*
 * Keeps a client-side copy of up to 27 ender chest stacks and saves it per player name as JSON
 * under the Fabric config directory. A live container update replaces the list, marks the session
 * verified and writes the file. ensureLoadedForPlayer reads the file back when the player changes,
 * marking data present but unverified. The queries count matches both in the cached stacks and
 * inside their container or bundle contents through ItemCounter. All state is static and shared,
 * and onDisconnect resets it.
 */
package com.alnelia;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

public final class EnderChestCache {
    /**
     * Upper bound on slots copied: a container reporting more slots is cut to this count, so only
     * indexes 0 to 26 are ever cached.
     */
    private static final int ENDER_CHEST_SIZE = 27;
    /**
     * Slot-ordered snapshot in which empty slots stay as ItemStack.EMPTY, so positions survive a
     * save and load. Each update or load clears it and rebuilds it whole.
     */
    private static final List<ItemStack> CACHED_ITEMS = new ArrayList<>(ENDER_CHEST_SIZE);
    
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    /**
     * True only after a live container was copied. A disk load sets it false and onDisconnect
     * clears it.
     */
    private static boolean sessionVerified = false;
    /**
     * Set by a live update or a completed disk load. The query methods return false or 0 while it
     * is false.
     */
    private static boolean hasData = false;
    private static String currentPlayerName = null;

    private EnderChestCache() {}

    /**
     * Null or blank names are ignored. The file is reloaded unless the same player is already
     * loaded with data, so repeated calls cost only a string compare after the first successful
     * load.
     */
    public static void ensureLoadedForPlayer(String playerName) {
        if (playerName == null || playerName.isBlank()) return;
        if (playerName.equals(currentPlayerName) && hasData) return;
        
        currentPlayerName = playerName;
        loadFromDisk(playerName);
    }

    public static void checkAndUpdateFromMenu(ChestMenu menu) {
        // Only menus that ItemCounter recognises as an ender chest are copied; other chests leave
        // the cache untouched.
        if (menu != null && ItemCounter.isCurrentlyEnderChest(menu)) {
            updateFromContainer(menu.getContainer());
        }
    }

    public static void updateFromContainer(Container container) {
        if (container == null) return;

        CACHED_ITEMS.clear();
        int size = Math.min(container.getContainerSize(), ENDER_CHEST_SIZE);
        // Each stack is copied so later changes to the live container do not alter the snapshot.
        // For example, a 27-slot container yields exactly 27 entries, with empty ones stored as
        // EMPTY.
        for (int i = 0; i < size; i++) {
            ItemStack stack = container.getItem(i);
            CACHED_ITEMS.add(stack.isEmpty() ? ItemStack.EMPTY : stack.copy());
        }
        
        sessionVerified = true;
        hasData = true;
        
        // Every update writes the file. saveToDisk skips the write while no player name has been
        // set.
        saveToDisk();
    }

    /**
     * Presence check by item type only, ignoring components. A top-level stack of the same item,
     * or a match nested in a stack's container or bundle contents, returns true at the first hit.
     */
    public static boolean hasMatchingItem(ItemStack target) {
        if (target == null || target.isEmpty() || !hasData) return false;
        
        int size = CACHED_ITEMS.size();
        for (int i = 0; i < size; i++) {
            ItemStack stack = CACHED_ITEMS.get(i);
            if (stack == null || stack.isEmpty()) continue;

            if (target.is(stack.getItem())) return true;
            if (ItemCounter.countInsideAnyContainer(stack, target, false) > 0) return true;
        }
        return false;
    }

    public static int getMatchingCount(ItemStack target, boolean exactMatch) {
        if (target == null || target.isEmpty() || !hasData) return 0;
        
        int total = 0;
        int size = CACHED_ITEMS.size();
        for (int i = 0; i < size; i++) {
            ItemStack stack = CACHED_ITEMS.get(i);
            if (stack == null || stack.isEmpty()) continue;
            
            // One slot can add both its own count and its nested matches. For a diamond target, a
            // slot of 16 diamonds adds 16, and a shulker box holding 20 diamonds adds 0 + 20.
            if (ItemCounter.isMatching(target, stack, exactMatch)) {
                total += stack.getCount();
            }
            total += ItemCounter.countInsideAnyContainer(stack, target, exactMatch);
        }
        return total;
    }
    
    public static int getMatchingCount(ItemStack target) {
        return getMatchingCount(target, false);
    }

    public static boolean hasData() {
        return hasData;
    }

    public static boolean isSessionVerified() {
        return sessionVerified;
    }

    public static void onDisconnect() {
        CACHED_ITEMS.clear();
        sessionVerified = false;
        hasData = false;
        currentPlayerName = null;
    }

    private static java.nio.file.Path getCacheFilePath(String playerName) {
        java.nio.file.Path configDir = FabricLoader.getInstance().getConfigDir().resolve("alnelia");
        File dir = configDir.toFile();
        // Creates the config subdirectory on demand so the writer in saveToDisk can open the file.
        if (!dir.exists()) dir.mkdirs();
        
        // Characters other than letters, digits, underscore, dot and hyphen become underscores, so
        // the name "a b" maps to cache_a_b.json.
        return configDir.resolve("cache_" + sanitizeFileName(playerName) + ".json");
    }

    private static String sanitizeFileName(String name) {
        return name.replaceAll("[^a-zA-Z0-9_.-]", "_");
    }

    private static void saveToDisk() {
        if (currentPlayerName == null) return;

        try {
            java.nio.file.Path path = getCacheFilePath(currentPlayerName);
            JsonObject root = new JsonObject();
            root.addProperty("player", currentPlayerName);
            // loadFromDisk reads back only the items array; the player and timestamp fields are
            // not used on load.
            root.addProperty("timestamp", System.currentTimeMillis());
            
            JsonArray itemsArray = new JsonArray();
            int size = CACHED_ITEMS.size();
            
            for (int i = 0; i < size; i++) {
                ItemStack stack = CACHED_ITEMS.get(i);
                // Empty slots are written as {} placeholders so loading restores the same slot
                // positions.
                if (stack == null || stack.isEmpty()) {
                    itemsArray.add(new JsonObject());
                    continue;
                }

                JsonObject itemObj = new JsonObject();
                Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
                itemObj.addProperty("id", id.toString());
                itemObj.addProperty("count", stack.getCount());

                // Only the item id and count are stored, plus the id and count of each non-empty
                // stack in CONTAINER contents. Other components, including bundle contents, are
                // not written, so they are absent after a reload.
                ItemContainerContents contents = stack.get(DataComponents.CONTAINER);
                if (contents != null) {
                    JsonArray containerArray = new JsonArray();
                    contents.nonEmptyItemCopyStream().forEach(inner -> {
                        JsonObject innerObj = new JsonObject();
                        innerObj.addProperty("id", BuiltInRegistries.ITEM.getKey(inner.getItem()).toString());
                        innerObj.addProperty("count", inner.getCount());
                        containerArray.add(innerObj);
                    });
                    itemObj.add("container", containerArray);
                }
                itemsArray.add(itemObj);
            }

            root.add("items", itemsArray);

            // Overwrites the previous file. Any exception during the save is ignored, and the
            // in-memory list stays as it was.
            try (FileWriter writer = new FileWriter(path.toFile())) {
                GSON.toJson(root, writer);
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * A missing file leaves memory unchanged. The list is cleared only once the root parses and
     * has an items array. If an exception occurs after that, the partly rebuilt list remains and
     * hasData keeps its prior value.
     */
    private static void loadFromDisk(String playerName) {
        try {
            java.nio.file.Path path = getCacheFilePath(playerName);
            File file = path.toFile();
            if (!file.exists()) return;

            try (FileReader reader = new FileReader(file)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                if (root == null || !root.has("items")) return;

                JsonArray itemsArray = root.getAsJsonArray("items");
                CACHED_ITEMS.clear();

                for (JsonElement elem : itemsArray) {
                    // Non-object entries and {} placeholders become empty slots, which keeps the
                    // indexes aligned.
                    if (!elem.isJsonObject() || elem.getAsJsonObject().isEmpty()) {
                        CACHED_ITEMS.add(ItemStack.EMPTY);
                        continue;
                    }

                    JsonObject itemObj = elem.getAsJsonObject();
                    String idStr = itemObj.get("id").getAsString();
                    int count = itemObj.get("count").getAsInt();

                    // Outer ids not found in the registry load as empty slots instead of stopping
                    // the load; unknown inner ids are simply dropped.
                    Optional<Item> itemOpt = BuiltInRegistries.ITEM.getOptional(Identifier.parse(idStr));
                    if (itemOpt.isPresent()) {
                        ItemStack stack = new ItemStack(itemOpt.get(), count);

                        if (itemObj.has("container")) {
                            JsonArray containerArray = itemObj.getAsJsonArray("container");
                            List<ItemStack> innerList = new ArrayList<>();
                            
                            for (JsonElement innerElem : containerArray) {
                                JsonObject innerObj = innerElem.getAsJsonObject();
                                String innerId = innerObj.get("id").getAsString();
                                int innerCount = innerObj.get("count").getAsInt();
                                BuiltInRegistries.ITEM.getOptional(Identifier.parse(innerId))
                                    .ifPresent(innerItem -> innerList.add(new ItemStack(innerItem, innerCount)));
                            }
                            // The CONTAINER component is set only when at least one inner stack
                            // resolved. A saved empty container array therefore leaves the stack
                            // without the component.
                            if (!innerList.isEmpty()) {
                                stack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(innerList));
                            }
                        }
                        CACHED_ITEMS.add(stack);
                    } else {
                        CACHED_ITEMS.add(ItemStack.EMPTY);
                    }
                }
                
                // Loaded data answers queries but stays unverified until a live ender chest is
                // copied again.
                hasData = true; 
                sessionVerified = false; 
            }

        } catch (Exception ignored) {
        }
    }
}
