/*
 * Stand-in for the in-game HUD's held-item name: shown for 40 ticks after the selected item changes,
 * counting down each tick.
 */
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

public class Hud {
    private final Minecraft minecraft;
    private int toolHighlightTimer;
    private ItemStack lastToolHighlight = ItemStack.EMPTY;

    public Hud(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void tick(boolean paused) {
        if (minecraft.player == null) return;
        ItemStack selected = minecraft.player.getMainHandItem();
        if (selected.isEmpty()) {
            toolHighlightTimer = 0;
        } else if (lastToolHighlight.isEmpty() || !selected.is(lastToolHighlight.getItem())) {
            // Fixed at 40 here; the game scales 40 ticks by its notification display time option.
            toolHighlightTimer = 40;
        } else if (toolHighlightTimer > 0) {
            toolHighlightTimer--;
        }
        lastToolHighlight = selected;
    }

    public void extract(GuiGraphicsExtractor extractor) {
        if (toolHighlightTimer <= 0 || lastToolHighlight.isEmpty()) return;
        int alpha = Math.min(255, toolHighlightTimer * 256 / 10);
        extractor.centeredText(minecraft.font, lastToolHighlight.getHoverName(), minecraft.getWindow().getGuiScaledWidth() / 2,
                minecraft.getWindow().getGuiScaledHeight() - 59, alpha << 24 | 0xFFFFFF);
    }
}
