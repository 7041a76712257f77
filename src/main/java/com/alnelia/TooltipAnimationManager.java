/*
 * Plays a short scale-in on tooltips in container screens and restarts it whenever the hovered
 * slot changes. applyAnimation keeps the last slot, tooltip position and start time in static
 * fields shared by all calls. On each call it changes the pose of the given extractor so the
 * tooltip grows from 94% to full size around its anchor point. It takes the hovered slot from
 * ItemHighlightRenderer, and it does nothing when animation is off in AlneLiaConfig, outside a
 * container screen, or with no hovered slot.
 */
package com.alnelia;

import com.alnelia.config.AlneLiaConfig;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.Slot;

import org.joml.Matrix3x2fStack;

/** Scale animation for item tooltips. */
public class TooltipAnimationManager {
    private static long animStartTime = 0;
    private static int lastTooltipX = -9999;
    private static int lastTooltipY = -9999;
    private static Slot lastSlot = null;

    public static void applyAnimation(GuiGraphicsExtractor extractor, int x, int y, List<ClientTooltipComponent> components) {
        if (!isAnimationEnabled()) {
            return;
        }

        if (components == null || components.isEmpty()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.gui == null) return;
        if (!(mc.gui.screen() instanceof AbstractContainerScreen<?>)) {
            return;
        }

        Slot currentSlot = ItemHighlightRenderer.getHoveredSlot();
        if (currentSlot == null) return;

        long now = System.currentTimeMillis();

        // A slot different from the last one restarts the clock, while the same slot keeps the
        // running animation.
        boolean isNewTooltip = (currentSlot != null && currentSlot != lastSlot) ||
                               (currentSlot == null && (Math.abs(x - lastTooltipX) >= 20 || Math.abs(y - lastTooltipY) >= 20));

        if (isNewTooltip) {
            lastSlot = currentSlot;
            lastTooltipX = x;
            lastTooltipY = y;
            animStartTime = now;
        }

        int duration = AlneLiaConfig.getInstance().animationDurationMs;
        if (duration <= 0) return;

        long elapsed = now - animStartTime;
        // Once the duration has passed, no transform is applied and the tooltip stays at normal
        // size.
        if (elapsed >= duration) return;

        float progress = Math.min(1.0f, (float) elapsed / duration);
        float ease = 1.0f - (float) Math.pow(1.0f - progress, 2.5);

        // The eased scale runs from 0.94 to 1.0; halfway, an ease of about 0.82 gives about 0.989.
        float scale = 0.94f + (0.06f * ease);

        Matrix3x2fStack pose = extractor.pose();
        // Translating to the anchor, scaling, and translating back keeps the point (x, y) fixed
        // while everything else shrinks toward it.
        pose.translate(x, y);
        pose.scale(scale, scale);
        pose.translate(-x, -y);
    }

    public static boolean isAnimationEnabled() {
        return AlneLiaConfig.getInstance().tooltipAnimation && AlneLiaConfig.getInstance().animationDurationMs > 0;
    }
}
