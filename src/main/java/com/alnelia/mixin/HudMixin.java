/*
 * While the game is unpaused, no screen is open and the inspect key is down, each HUD tick points
 * the held-item name display at the main-hand stack and resets its timer, so the name stays up for
 * as long as the key is held.
 */
package com.alnelia.mixin;

import com.alnelia.AlneLiaClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Hud;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public class HudMixin {

    @Shadow
    private int toolHighlightTimer;

    @Shadow
    private ItemStack lastToolHighlight;

    @Inject(method = "tick(Z)V", at = @At("HEAD"))
    private void onHudTick(boolean paused, CallbackInfo ci) {
        if (!paused) {
            Minecraft client = Minecraft.getInstance();
            if (client.player != null && client.gui != null && client.gui.screen() == null) {
                boolean inspectKeyPressed = AlneLiaClient.isInspectKeyDown(client);
                if (inspectKeyPressed) {
                    ItemStack mainHand = client.player.getMainHandItem();
                    if (!mainHand.isEmpty()) {
                        // Keep the held item's name shown while the inspect key is held
                        this.lastToolHighlight = mainHand;
                        // Resetting to 40 on every qualifying tick keeps the timer from counting
                        // down; once the key is released these writes stop and the timer is left
                        // to the HUD's own handling.
                        this.toolHighlightTimer = 40;
                    }
                }
            }
        }
    }
}
