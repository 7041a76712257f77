/*
 * Before an item stack builds its tooltip image, this replaces it with counts of matching items in
 * the inventory, inventory shulkers, the open container and the ender chest, but only while the
 * inspect tooltip is active. The match mode comes from config and modifier keys, and a short-lived
 * static cache keyed on item, mode and container avoids recounting on every call. When nothing
 * matches, the normal tooltip image is left in place.
 */
package com.alnelia.mixin;

import com.mojang.blaze3d.platform.InputConstants;
import com.alnelia.EnderChestCache;
import com.alnelia.ItemCounter;
import com.alnelia.AlneLiaClient;
import com.alnelia.AlneLiaTooltipData;
import com.alnelia.config.AlneLiaConfig;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public class ItemStackMixin {

    /**
     * These are the cache key and value, shared by all stacks; a hit needs every key field to
     * match and a stored result younger than 80 ms.
     */
    private static ItemStack lastCachedTarget = ItemStack.EMPTY;
    private static boolean lastCachedExact = false;
    private static int lastCachedContainerId = -1;
    private static long lastCachedTime = 0L;
    private static AlneLiaTooltipData cachedTooltipData = null;

    @Inject(method = "getTooltipImage", at = @At("HEAD"), cancellable = true)
    private void onAlneLiaTooltipImage(CallbackInfoReturnable<Optional<TooltipComponent>> cir) {
        Minecraft mc = Minecraft.getInstance();
        // Without a window or player there are no keys to read and no inventory to count, so the
        // normal tooltip path runs.
        if (mc.getWindow() == null || mc.player == null) return;

        LocalPlayer player = mc.player;

        if (!AlneLiaClient.shouldShowInspectTooltip()) {
            return;
        }

        ItemStack self = (ItemStack) (Object) this;

        EnderChestCache.ensureLoadedForPlayer(player.getName().getString());
        AlneLiaConfig config = AlneLiaConfig.getInstance();

        boolean isShiftDown = InputConstants.isKeyDown(mc.getWindow(), InputConstants.KEY_LSHIFT) || InputConstants.isKeyDown(mc.getWindow(), InputConstants.KEY_RSHIFT);
        boolean isAltDown = InputConstants.isKeyDown(mc.getWindow(), InputConstants.KEY_LALT) || InputConstants.isKeyDown(mc.getWindow(), InputConstants.KEY_RALT);

        boolean isExactMode = config.matchExactComponents || isShiftDown;
        // Alt forces exact mode unless left alt is the inspect key, since holding that key
        // would then always switch modes.
        if (isAltDown && AlneLiaClient.getBoundKeyValue() != InputConstants.KEY_LALT) {
            isExactMode = true;
        }

        long now = System.currentTimeMillis();
        // A value of -1 stands for no open menu, so it only matches another call that also had no
        // menu.
        int containerId = player.containerMenu != null ? player.containerMenu.containerId : -1;

        // Reuse the last result briefly for the same item, mode and container
        if (cachedTooltipData != null
                && (now - lastCachedTime) < 80L
                && lastCachedExact == isExactMode
                && lastCachedContainerId == containerId
                && ItemStack.isSameItemSameComponents(self, lastCachedTarget)) {
            // For example, a result stored at 1000 ms is reused at 1050 ms but recomputed at 1080
            // ms, because its age must stay under 80.
            cir.setReturnValue(Optional.of(cachedTooltipData));
            return;
        }

        // Each disabled source counts as zero, so a total of zero can also mean that every source
        // is turned off.
        int invLoose = config.showInventory ? ItemCounter.countLooseInInventoryAndCrafting(player.getInventory(), player.containerMenu, self, isExactMode) : 0;
        int invShulker = config.showShulkers ? ItemCounter.countInInventoryShulkers(player.getInventory(), player.containerMenu, self, isExactMode) : 0;
        int opCont = config.showOpenContainer ? ItemCounter.countInOpenContainer(player.containerMenu, self, isExactMode) : 0;
        int enderCont = config.showEnderChest ? ItemCounter.countInEnderChest(self, isExactMode) : 0;

        int total = invLoose + invShulker + opCont + enderCont;
        if (total > 0) {
            cachedTooltipData = new AlneLiaTooltipData(
                    invLoose, invShulker, opCont, enderCont, total, self.getMaxStackSize(),
                    isExactMode,
                    EnderChestCache.isSessionVerified()
            );

            // A copy is stored so that later changes to this stack cannot alter the cache key.
            lastCachedTarget = self.copy();
            lastCachedExact = isExactMode;
            lastCachedContainerId = containerId;
            lastCachedTime = now;

            cir.setReturnValue(Optional.of(cachedTooltipData));
        } else {
            // Clearing the cache means an empty result is never reused; the next call recounts,
            // and because no return value was set, the normal tooltip image is used.
            cachedTooltipData = null;
        }
    }
}
