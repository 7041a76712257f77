package com.alnelia.mixin;

import com.alnelia.TooltipAnimationManager;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiGraphicsExtractor.class)
public class GuiGraphicsExtractorMixin {

    /**
     * Runs right after the tooltip pushes its own pose, so the scale applied here is undone by the
     * tooltip's matching pop.
     */
    @Inject(method = "tooltip", at = @At(value = "INVOKE", target = "Lorg/joml/Matrix3x2fStack;pushMatrix()Lorg/joml/Matrix3x2fStack;", shift = At.Shift.AFTER))
    private void onTooltip(Font font, List<ClientTooltipComponent> components, int x, int y, CallbackInfo ci) {
        TooltipAnimationManager.applyAnimation((GuiGraphicsExtractor) (Object) this, x, y, components);
    }
}
