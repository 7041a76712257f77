/*
 * Renders one tooltip row that adds up an item's count from loose inventory, shulker boxes in the
 * inventory, an open container and the ender total. Each count is followed by an icon, then come
 * an equals sign, the grand total, an optional stack estimate and an optional exact-match tag. The
 * constructor turns an AlneLiaTooltipData into preformatted strings and a Term array once, so
 * getWidth, getHeight and extractImage only measure and draw. getFullWidth and extractImage walk
 * the same layout with the same gaps, so any spacing change must be made in both. When tooltip
 * animation is on, the width, the height and the text alpha all grow along one ease curve driven
 * by the inspect progress from AlneLiaClient.
 */
package com.alnelia;

import com.alnelia.config.AlneLiaConfig;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class AlneLiaClientTooltipComponent implements ClientTooltipComponent {

    /**
     * Icon drawn for the loose-inventory term, which has no item icon of its own.
     */
    private static final Identifier PICKED_UP_SPRITE = Identifier.parse("statistics/item_picked_up");

    /**
     * These icon stacks and the warning mark are built on first use by the getters below and then
     * shared by every instance.
     */
    private static ItemStack shulkerShellItem;
    private static ItemStack chestItem;
    private static ItemStack enderEyeItem;
    private static Component warnMark;

    private static ItemStack getShulkerShellItem() {
        if (shulkerShellItem == null) shulkerShellItem = new ItemStack(Items.SHULKER_SHELL);
        return shulkerShellItem;
    }
    private static ItemStack getChestItem() {
        if (chestItem == null) chestItem = new ItemStack(Items.CHEST);
        return chestItem;
    }
    private static ItemStack getEnderEyeItem() {
        if (enderEyeItem == null) enderEyeItem = new ItemStack(Items.ENDER_EYE);
        return enderEyeItem;
    }
    private static Component getWarnMark() {
        if (warnMark == null) warnMark = Component.literal("!").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD);
        return warnMark;
    }

    /**
     * One summand: its formatted count and either an item or a sprite as its icon; isWarning draws
     * a yellow "!" over the item icon.
     */
    public record Term(String text, ItemStack item, Identifier sprite, boolean isWarning) {}

    /**
     * Holds only the sources with a positive count, in the fixed order loose, shulker, open
     * container, ender; the array is empty when all four are zero.
     */
    private final Term[] terms;
    private final String grandTotalStr;
    private final String stacksStr;
    private final String exactTagStr;
    private final boolean isExactMatch;

    public AlneLiaClientTooltipComponent(AlneLiaTooltipData data) {
        this.isExactMatch = data.isExactMatch();

        // Positive sources are counted first so the array has exactly the right size; the fill
        // below must use the same four tests in the same order, or i will not match the length.
        int activeSources = 0;
        if (data.invLoose() > 0) activeSources++;
        if (data.invShulker() > 0) activeSources++;
        if (data.openContainer() > 0) activeSources++;
        if (data.enderTotal() > 0) activeSources++;

        this.terms = new Term[activeSources];
        int i = 0;
        if (data.invLoose() > 0)
            terms[i++] = new Term(AlneLiaClient.formatCount(data.invLoose()), null, PICKED_UP_SPRITE, false);
        if (data.invShulker() > 0)
            terms[i++] = new Term(AlneLiaClient.formatCount(data.invShulker()), getShulkerShellItem(), null, false);
        if (data.openContainer() > 0)
            terms[i++] = new Term(AlneLiaClient.formatCount(data.openContainer()), getChestItem(), null, false);
        // The ender term is flagged as a warning when the ender count is not verified.
        if (data.enderTotal() > 0)
            terms[i++] = new Term(AlneLiaClient.formatCount(data.enderTotal()), getEnderEyeItem(), null, !data.isEnderVerified());

        this.grandTotalStr = AlneLiaClient.formatCount(data.grandTotal());

        // The showStacks setting is read only here, so changing it later does not alter an
        // instance that already exists.
        this.stacksStr = AlneLiaConfig.getInstance().showStacks
                ? formatStacks(data.grandTotal(), data.maxStackSize())
                : "";

        this.exactTagStr = data.isExactMatch()
                ? Component.translatable("alnelia.exact.tag").getString()
                : "";
    }

    /** Russian stack word declension helper. */
    public static String getRussianStackDeclension(int stacks) {
        // The form is chosen from the last two digits: 11 to 19 give стаков (12 → стаков), a final
        // 1 gives стак (21 → стак), a final 2 to 4 gives стака (23 → стака), and everything else
        // gives стаков.
        int mod100 = Math.abs(stacks) % 100;
        int mod10  = Math.abs(stacks) % 10;
        if (mod100 >= 11 && mod100 <= 19) return "стаков";
        if (mod10 == 1) return "стак";
        if (mod10 >= 2 && mod10 <= 4) return "стака";
        return "стаков";
    }

    /**
     * Returns the stack count in parentheses, rounded to the nearest half stack and worded for the
     * client language. It returns an empty string when the item does not stack, when the total is
     * not positive, or when the total rounds below half a stack.
     */
    public static String formatStacks(int total, int maxStackSize) {
        if (maxStackSize <= 1 || total <= 0) return "";

        // Counts half stacks with rounding. With a stack size of 64, 100 items give 200/64 = 3.125
        // → 3, which is 1 full stack plus a half, shown as 1.5. Ten items give 0.3125 → 0, so no
        // text. Twenty items give 0.625 → 1, shown as 0.5.
        int halfStacks = Math.round((float) total * 2 / maxStackSize);
        if (halfStacks < 1) return "";

        int fullStacks = halfStacks / 2;
        boolean hasHalf = halfStacks % 2 != 0;

        String lang;
        // If the client or its language manager is missing, or the lookup throws, the language
        // falls back to ru_ru, so the Russian wording is used.
        try {
            Minecraft mc = Minecraft.getInstance();
            lang = (mc != null && mc.getLanguageManager() != null)
                    ? mc.getLanguageManager().getSelected().toLowerCase(Locale.ROOT)
                    : "ru_ru";
        } catch (Throwable t) {
            lang = "ru_ru";
        }

        // Russian, Ukrainian and Belarusian language codes all take the Russian wording.
        boolean isRussian = lang.startsWith("ru") || lang.startsWith("uk") || lang.startsWith("be");

        if (isRussian) {
            if (fullStacks == 0) return " (0.5 стака)";
            return hasHalf
                    ? " (" + fullStacks + ".5 стака)"
                    : " (" + fullStacks + " " + getRussianStackDeclension(fullStacks) + ")";
        }

        if (lang.startsWith("zh")) {
            if (fullStacks == 0) return " (0.5组)";
            return hasHalf ? " (" + fullStacks + ".5组)" : " (" + fullStacks + "组)";
        }

        if (lang.startsWith("ja")) {
            if (fullStacks == 0) return " (0.5スタック)";
            return hasHalf ? " (" + fullStacks + ".5スタック)" : " (" + fullStacks + "スタック)";
        }

        if (lang.startsWith("ko")) {
            if (fullStacks == 0) return " (0.5세트)";
            return hasHalf ? " (" + fullStacks + ".5세트)" : " (" + fullStacks + "세트)";
        }

        // Every other language gets English, which uses the singular only for exactly one whole
        // stack.
        if (fullStacks == 0) return " (0.5 stacks)";
        if (hasHalf)         return " (" + fullStacks + ".5 stacks)";
        if (fullStacks == 1) return " (1 stack)";
        return " (" + fullStacks + " stacks)";
    }

    /**
     * Width of the fully expanded row, -1 until it is first computed; after that the value from
     * the first font passed is reused.
     */
    private int cachedFullWidth = -1;

    public int getFullWidth(Font font) {
        if (cachedFullWidth >= 0) {
            return cachedFullWidth;
        }

        if (terms.length == 0) {
            cachedFullWidth = 0;
            return 0;
        }

        int fullW = 0;
        // Mirrors the layout in extractImage: terms are separated by 4 px, the operator and 4 px,
        // and each term is its text, a 1 px gap and an 11 px icon.
        int plusOpWidth = 4 + font.width("+") + 4;

        for (int i = 0; i < terms.length; i++) {
            if (i > 0) fullW += plusOpWidth;
            fullW += font.width(terms[i].text()) + 1 + 11;
        }

        // A single term is its own total, so the "=" and the grand total are shown only when there
        // are two or more terms.
        if (terms.length > 1) {
            fullW += 4 + font.width("=") + 4 + font.width(grandTotalStr);
        }

        if (!stacksStr.isEmpty()) fullW += font.width(stacksStr);
        if (isExactMatch && !exactTagStr.isEmpty()) fullW += font.width(exactTagStr);

        cachedFullWidth = fullW;
        return fullW;
    }

    @Override
    public int getWidth(Font font) {
        int fullW = getFullWidth(font);

        // While animating, the reported width grows with the ease 1 - (1 - p)^2.5. At p = 0.5 that
        // is about 0.82 of the full width, so the tooltip frame widens in step with the row.
        if (AlneLiaConfig.getInstance().tooltipAnimation && AlneLiaConfig.getInstance().animationDurationMs > 0) {
            float progress = AlneLiaClient.updateAndGetInspectProgress();
            float ease = 1.0f - (float) Math.pow(1.0f - progress, 2.5);
            return Math.max(0, (int)(fullW * ease));
        }

        return fullW;
    }

    @Override
    public int getHeight(Font font) {
        // The row is 10 px tall and its height eases on the same curve, for example 10 × 0.82 → 8
        // at halfway.
        if (AlneLiaConfig.getInstance().tooltipAnimation && AlneLiaConfig.getInstance().animationDurationMs > 0) {
            float progress = AlneLiaClient.updateAndGetInspectProgress();
            float ease = 1.0f - (float) Math.pow(1.0f - progress, 2.5);
            return Math.max(0, (int)(10 * ease));
        }
        return 10;
    }

    @Override
    public void extractImage(Font font, int x, int y, int width, int height, GuiGraphicsExtractor extractor) {
        int n = terms.length;
        // Nothing is drawn for an empty row, or while the animated size is still zero.
        if (n == 0 || height <= 0 || width <= 0) return;

        float progress = AlneLiaClient.getInspectAnimationProgress();
        boolean animEnabled = AlneLiaConfig.getInstance().tooltipAnimation && AlneLiaConfig.getInstance().animationDurationMs > 0;
        float ease = animEnabled ? (1.0f - (float) Math.pow(1.0f - progress, 2.5)) : 1.0f;

        // Below 5% of the ease the row is skipped rather than drawn almost invisible.
        if (ease <= 0.05f) return;

        // The eased value becomes the alpha byte of each ARGB color, so the text fades in as the
        // row grows.
        int alpha = Math.min(255, Math.max(0, (int) (ease * 255)));
        int whiteColor  = (alpha << 24) | 0xFFFFFF;
        int grayColor   = (alpha << 24) | 0xAAAAAA;
        int exactColor  = (alpha << 24) | 0x55FFFF;
        int warnColor   = (alpha << 24) | 0xFFFF55;

        // Clips to the animated bounds so a partly grown row is cut off. The 2 px margin above and
        // below keeps the 11 px icons, drawn from y - 1, from being clipped once the row is at
        // full size.
        extractor.enableScissor(x, y - 2, x + width, y + height + 2);

        int cx = x;
        // Text sits 1 px below the row top and icons start 1 px above it.
        int textY = y + 1;
        int iconY = y - 1;

        for (int i = 0; i < n; i++) {
            if (i > 0) {
                cx += 4;
                extractor.text(font, "+", cx, textY, grayColor);
                cx += font.width("+") + 4;
            }

            Term t = terms[i];

            extractor.text(font, t.text(), cx, textY, whiteColor);
            cx += font.width(t.text()) + 1;

            int ix = cx;
            if (t.item() != null) {
                extractor.pose().pushMatrix();
                extractor.pose().translate(ix, iconY);
                // Item renders are 16 px, so scaling by 0.6875 makes them 11 px, the width
                // reserved for each icon.
                extractor.pose().scale(0.6875f, 0.6875f);
                extractor.fakeItem(t.item(), 0, 0);
                extractor.pose().popMatrix();

                if (t.isWarning()) {
                    Component mark = getWarnMark();
                    int markWidth = font.width(mark);
                    // Centers the mark horizontally over the 11 px icon.
                    int markX = ix + (11 - markWidth) / 2;
                    extractor.text(font, mark, markX, iconY + 1, warnColor);
                }
                cx += 11;
            } else if (t.sprite() != null) {
                extractor.blitSprite(RenderPipelines.GUI_TEXTURED, t.sprite(), ix, iconY, 11, 11);
                cx += 11;
            }
        }

        if (n > 1) {
            cx += 4;
            extractor.text(font, "=", cx, textY, grayColor);
            cx += font.width("=") + 4;

            extractor.text(font, grandTotalStr, cx, textY, whiteColor);
            cx += font.width(grandTotalStr);
        }

        if (!stacksStr.isEmpty()) {
            extractor.text(font, stacksStr, cx, textY, grayColor);
            cx += font.width(stacksStr);
        }

        if (isExactMatch && !exactTagStr.isEmpty()) {
            extractor.text(font, exactTagStr, cx, textY, exactColor);
        }

        // Pairs with enableScissor above; every early return happens before the scissor is
        // enabled.
        extractor.disableScissor();
    }
}
