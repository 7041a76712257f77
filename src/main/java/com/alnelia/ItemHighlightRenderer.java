/*
 * Tints every slot holding the same item as the one hovered while the inspect key is down, fading
 * in and out. Each slot's render call first runs updateFrameState, which does its timing work at
 * most once per millisecond, so all slots drawn in one frame share one update of the static target
 * stack, fade alpha and exact-match flag. The highlight colour comes from the configured preset,
 * optionally hue-cycled and pulsed, and the result is drawn as a fill plus a lighter outline.
 */
package com.alnelia;

import com.mojang.blaze3d.platform.InputConstants;
import com.alnelia.config.AlneLiaConfig;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Draws a highlight over all slots containing the same item as the hovered slot.
 */
public final class ItemHighlightRenderer {

    private ItemHighlightRenderer() {}

    /**
     * Color presets for slot highlighting.
     */
    public enum ColorPreset {
        /**
         * RGB components for each preset; CHROMA's zeros are replaced at render time by a hue
         * cycle.
         */
        EMERALD(70, 220, 95),
        DIAMOND(60, 230, 222),
        GOLD(240, 200, 50),
        AMETHYST(181, 70, 220),
        PINK(255, 120, 190),
        RUBY(220, 60, 70),
        ORANGE(240, 130, 40),
        WHITE(230, 235, 240),
        CHROMA(0, 0, 0);

        public final int r;
        public final int g;
        public final int b;

        ColorPreset(int r, int g, int b) {
            this.r = r;
            this.g = g;
            this.b = b;
        }

        /**
         * Case-insensitive match on the enum name; an unknown or null name falls back to EMERALD.
         */
        public static ColorPreset fromString(String name) {
            for (ColorPreset cp : values()) {
                if (cp.name().equalsIgnoreCase(name)) return cp;
            }
            return EMERALD;
        }
    }

    /**
     * Kept after the key is released so the same slots can fade out; cleared only once the alpha
     * reaches zero.
     */
    private static ItemStack targetStack = ItemStack.EMPTY;
    private static float currentFadeAlpha = 0.0f;
    private static long lastFrameTime = 0L;
    private static boolean isHoldingKeyCached = false;
    private static boolean exactMatchCached = false;
    private static Slot lastHoveredSlot = null;
    private static ColorPreset cachedPreset = ColorPreset.EMERALD;
    private static String lastCachedColorName = "";

    public static Slot getHoveredSlot() {
        return lastHoveredSlot;
    }

    public static void setHoveredSlot(Slot slot) {
        lastHoveredSlot = slot;
    }

    public static void clearState() {
        lastHoveredSlot = null;
        targetStack = ItemStack.EMPTY;
        currentFadeAlpha = 0.0f;
    }

    /**
     * Re-parses the preset only when the configured name changes; a null name keeps the previous
     * preset.
     */
    private static ColorPreset getCachedPreset(AlneLiaConfig config) {
        String name = config.highlightColor;
        if (name != null && !name.equals(lastCachedColorName)) {
            lastCachedColorName = name;
            cachedPreset = ColorPreset.fromString(name);
        }
        return cachedPreset;
    }

    /**
     * No open screen resets everything. The hovered slot is recorded before the timestamp guard,
     * so it stays current even when the rest is skipped.
     */
    private static void updateFrameState(Minecraft client, Slot hoveredSlot) {
        if (client.gui == null || client.gui.screen() == null) {
            clearState();
            return;
        }
        lastHoveredSlot = hoveredSlot;

        long now = System.currentTimeMillis();
        if (now == lastFrameTime) return;

        // The first frame assumes about 16 ms; later gaps are capped at 0.1 s so a stall does not
        // jump the fade.
        float delta = lastFrameTime == 0L ? 0.016f : Math.min((now - lastFrameTime) / 1000.0f, 0.1f);
        lastFrameTime = now;

        isHoldingKeyCached = AlneLiaClient.isInspectKeyDown(client);
        
        // Target stack update (keep existing one while holding/fading out)
        if (isHoldingKeyCached && hoveredSlot != null && hoveredSlot.hasItem()) {
            targetStack = hoveredSlot.getItem();
        }

        float targetAlpha = (isHoldingKeyCached && !targetStack.isEmpty()) ? 1.0f : 0.0f;
        
        // Smoothly approach the target alpha
        if (currentFadeAlpha < targetAlpha) {
            // Fades in at 9 per second and out at 6, so a full fade takes about 0.11 s in and 0.17
            // s out; at a 16 ms frame alpha rises by 0.144.
            currentFadeAlpha = Math.min(targetAlpha, currentFadeAlpha + delta * 9.0f);
        } else if (currentFadeAlpha > targetAlpha) {
            currentFadeAlpha = Math.max(targetAlpha, currentFadeAlpha - delta * 6.0f);
        }

        // Clear target only after alpha has fully faded to zero
        if (currentFadeAlpha <= 0.005f) {
            if (!isHoldingKeyCached) {
                targetStack = ItemStack.EMPTY;
            }
        } else {
            // Keep exactMatchCached updated only while visible
            boolean isShiftDown = client.getWindow() != null && (InputConstants.isKeyDown(client.getWindow(), InputConstants.KEY_LSHIFT) || InputConstants.isKeyDown(client.getWindow(), InputConstants.KEY_RSHIFT));
            boolean isAltDown = client.getWindow() != null && (InputConstants.isKeyDown(client.getWindow(), InputConstants.KEY_LALT) || InputConstants.isKeyDown(client.getWindow(), InputConstants.KEY_RALT));
            // Exact matching comes from the config, either Shift, or Alt when Alt is not left Alt,
            // since left Alt is the default inspect key and would otherwise force exact matching.
            exactMatchCached = AlneLiaConfig.getInstance().matchExactComponents || isShiftDown || (isAltDown && AlneLiaClient.getBoundKeyValue() != InputConstants.KEY_LALT);
        }
    }

    /**
     * Renders the highlight on an individual slot belonging to the screen.
     */
    public static void renderSlotHighlight(
            GuiGraphicsExtractor extractor,
            Slot slot,
            Slot hoveredSlot
    ) {
        // 1. Quick check: config toggle disabled
        if (!AlneLiaConfig.getInstance().enableItemHighlight) {
            // Turning the feature off drops the fade immediately, so re-enabling it starts from
            // invisible.
            currentFadeAlpha = 0.0f;
            lastHoveredSlot = null;
            return;
        }

        // 2. We only render if the current slot has an item
        if (slot == null || !slot.hasItem()) return;

        Minecraft client = Minecraft.getInstance();
        if (client.player == null) return;

        updateFrameState(client, hoveredSlot);

        // 3. While holding key or fading out, render.
        if (currentFadeAlpha <= 0.005f || targetStack.isEmpty()) return;

        ItemStack slotStack = slot.getItem();
        
        // 4. Compare with the pre-cached target stack
        if (ItemCounter.isMatching(targetStack, slotStack, exactMatchCached)) {
            int x = slot.x;
            int y = slot.y;

            AlneLiaConfig config = AlneLiaConfig.getInstance();
            ColorPreset preset = getCachedPreset(config);
            
            int r = preset.r;
            int g = preset.g;
            int b = preset.b;

            // Hue cycles every 6 seconds; at 3000 ms into a cycle hue is 0.5, giving a cyan
            // colour.
            if (preset == ColorPreset.CHROMA) {
                // Rainbow cycle of 6 seconds per full hue (6000ms)
                float hue = (System.currentTimeMillis() % 6000L) / 6000.0f;
                int rgb = Color.HSBtoRGB(hue, 0.85f, 1.0f);
                r = (rgb >> 16) & 0xFF;
                g = (rgb >> 8) & 0xFF;
                b = rgb & 0xFF;
            }

            float pulseFactor = 1.0f;
            if (config.pulseHighlight) {
                // With pulseSpeed 1 the wave period is 2 / 2.4 ≈ 0.83 s; pulseIntensity 0.6 makes
                // the factor swing between 0.4 and 1.
                float speedMul = 2.4f * Math.max(0.2f, config.pulseSpeed);
                float minFactor = Math.max(0.0f, 1.0f - config.pulseIntensity);
                float wave = (float) (0.5 + 0.5 * Math.sin((System.currentTimeMillis() / 1000.0) * speedMul * Math.PI));
                pulseFactor = minFactor + (1.0f - minFactor) * wave;
            }

            // Map alpha values with transparency scaling
            int fillAlpha = (int) (currentFadeAlpha * 105.0f * pulseFactor);
            int borderAlpha = (int) (currentFadeAlpha * 220.0f * Math.min(1.0f, pulseFactor * 1.15f));

            // Packs alpha and RGB into the ARGB int that fill and outline take.
            int fillColor = (fillAlpha << 24) | (r << 16) | (g << 8) | b;
            
            // Lighter outline
            int outR = Math.min(255, r + 40);
            int outG = Math.min(255, g + 35);
            int outB = Math.min(255, b + 40);
            int borderColor = (borderAlpha << 24) | (outR << 16) | (outG << 8) | outB;

            // Fill the standard 16x16 slot and draw its outline
            extractor.fill(x, y, x + 16, y + 16, fillColor);
            extractor.outline(x, y, 16, 16, borderColor);
        }
    }
}
