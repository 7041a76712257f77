/*
 * Hooks the start of each slot draw in container screens and hands the screen's hovered slot to
 * ItemHighlightRenderer, which records it and then draws any highlight for the slot being drawn
 * relative to that hovered one.
 */
package com.alnelia.mixin;

import com.alnelia.ItemHighlightRenderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerScreen.class)
public class AbstractContainerScreenMixin {

    @Shadow
    protected Slot hoveredSlot;

    @Inject(method = "extractSlot", at = @At("HEAD"))
    private void onExtractSlot(GuiGraphicsExtractor guiGraphics, Slot slot, int mouseX, int mouseY, CallbackInfo ci) {
        // This runs before every slot is drawn, so the stored hovered slot is refreshed on each
        // draw pass.
        ItemHighlightRenderer.setHoveredSlot(hoveredSlot);
        ItemHighlightRenderer.renderSlotHighlight(guiGraphics, slot, hoveredSlot);
    }
}
