/* Stand-in for a tooltip's text line. */
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Holds a Component; the game's holds a FormattedCharSequence.
 */
public record ClientTextTooltip(Component text) implements ClientTooltipComponent {
    @Override public int getHeight(Font font) { return 10; }
    @Override public int getWidth(Font font) { return font.width(text); }

    @Override
    public void extractText(GuiGraphicsExtractor extractor, Font font, int x, int y) {
        extractor.text(font, text, x, y, 0xFFFFFFFF);
    }
}
