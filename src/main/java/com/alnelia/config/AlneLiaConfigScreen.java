/*
 * Builds a tabbed settings screen that edits the shared AlneLiaConfig instance in place. init lays
 * out three tab buttons, then only the widgets of the current tab, then a Done button. Picking a
 * tab stores it and rebuilds the widgets, which runs init again, so the highlighted tab title and
 * the option rows follow the selection. Each toggle and slider writes its field on the config and
 * saves the file at once, and onClose saves again before returning to the parent screen. The
 * keybind button arms a listening flag, and keyPressed then uses the next key press to rebind
 * INSPECT_KEY, with Escape clearing the binding.
 */
package com.alnelia.config;

import com.mojang.blaze3d.platform.InputConstants;
import com.alnelia.ItemHighlightRenderer;
import com.alnelia.AlneLiaClient;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * In-game configuration screen as a tabbed Settings UI.
 * Features 3 Tabs (Sources, Visuals, Highlight) with active state styling,
 * and a Tooltip Animation Speed slider.
 */
public class AlneLiaConfigScreen extends Screen {

    /**
     * Screen shown again by onClose, so leaving this screen returns to wherever it was opened
     * from.
     */
    private final Screen parent;
    /**
     * Taken from getInstance rather than loaded fresh, so changes made here are visible right away
     * to any other code that reads getInstance in the same session.
     */
    private final AlneLiaConfig config;

    public enum Tab {
        SOURCES,
        VISUALS,
        HIGHLIGHT
    }

    /**
     * Kept across rebuildWidgets because init never resets it, while each new screen starts on
     * SOURCES.
     */
    private Tab currentTab = Tab.SOURCES;
    /**
     * Set by the keybind button and cleared by the next key press or a tab switch; while it is
     * true, keyPressed consumes every key, including Escape, so the screen stays open.
     */
    private boolean isListeningForKey = false;
    /**
     * Only assigned when the VISUALS tab is built, so that keyPressed can relabel the button in
     * place; after a tab switch it still points at the old button, but isListeningForKey is false
     * by then, so keyPressed never touches it.
     */
    private Button keybindButton;

    public AlneLiaConfigScreen(Screen parent) {
        super(Component.translatable("alnelia.config.title"));
        this.parent = parent;
        this.config = AlneLiaConfig.getInstance();
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        
        // 1. Tab Navigation Bar Buttons (3 Tabs side-by-side)
        int tabW = 96;
        int tabH = 20;
        int tabSpacing = 4;
        // Worked numbers: 96 * 3 + 4 * 2 = 296, so the row starts at centerX - 148 and the tabs
        // sit at offsets 0, 100 and 200.
        int totalTabsW = tabW * 3 + tabSpacing * 2;
        int tabStartX = centerX - totalTabsW / 2;
        int tabY = 28;

        // Titles are computed once per init, and setTab rebuilds the widgets, so the active marker
        // moves to whichever tab was picked.
        addRenderableWidget(Button.builder(getTabTitle("alnelia.config.tab.sources", Tab.SOURCES), b -> setTab(Tab.SOURCES))
                .bounds(tabStartX, tabY, tabW, tabH)
                .build());
                
        addRenderableWidget(Button.builder(getTabTitle("alnelia.config.tab.visuals", Tab.VISUALS), b -> setTab(Tab.VISUALS))
                .bounds(tabStartX + tabW + tabSpacing, tabY, tabW, tabH)
                .build());
                
        addRenderableWidget(Button.builder(getTabTitle("alnelia.config.tab.highlight", Tab.HIGHLIGHT), b -> setTab(Tab.HIGHLIGHT))
                .bounds(tabStartX + (tabW + tabSpacing) * 2, tabY, tabW, tabH)
                .build());

        // 2. Dynamic Options for current selected Tab
        int optW = 240;
        int optH = 20;
        // The column is 240 wide and centred, with rows at startY + gap * n, which gives y = 56,
        // 80, 104, 128 and 152.
        int optX = centerX - optW / 2;
        int startY = 56;
        int gap = 24;

        if (currentTab == Tab.SOURCES) {
            // === Tab: Inventory Sources ===
            addRenderableWidget(Button.builder(getOptionText("alnelia.config.inventory", config.showInventory), b -> {
                // Each toggle follows the same steps: flip the field, write the whole config to
                // disk, then relabel the button in place without a rebuild.
                config.showInventory = !config.showInventory;
                config.save();
                b.setMessage(getOptionText("alnelia.config.inventory", config.showInventory));
            }).bounds(optX, startY, optW, optH).build());

            addRenderableWidget(Button.builder(getOptionText("alnelia.config.shulkers", config.showShulkers), b -> {
                config.showShulkers = !config.showShulkers;
                config.save();
                b.setMessage(getOptionText("alnelia.config.shulkers", config.showShulkers));
            }).bounds(optX, startY + gap, optW, optH).build());

            addRenderableWidget(Button.builder(getOptionText("alnelia.config.container", config.showOpenContainer), b -> {
                config.showOpenContainer = !config.showOpenContainer;
                config.save();
                b.setMessage(getOptionText("alnelia.config.container", config.showOpenContainer));
            }).bounds(optX, startY + gap * 2, optW, optH).build());

            addRenderableWidget(Button.builder(getOptionText("alnelia.config.ender", config.showEnderChest), b -> {
                config.showEnderChest = !config.showEnderChest;
                config.save();
                b.setMessage(getOptionText("alnelia.config.ender", config.showEnderChest));
            }).bounds(optX, startY + gap * 3, optW, optH).build());

            addRenderableWidget(Button.builder(getOptionText("alnelia.config.exact", config.matchExactComponents), b -> {
                config.matchExactComponents = !config.matchExactComponents;
                config.save();
                b.setMessage(getOptionText("alnelia.config.exact", config.matchExactComponents));
            }).bounds(optX, startY + gap * 4, optW, optH).build());

        } else if (currentTab == Tab.VISUALS) {
            // === Tab: Visuals ===
            // Custom Dynamic Keybinding Button
            keybindButton = Button.builder(getKeybindText(), b -> {
                // A second click cancels listening and leaves the binding unchanged.
                isListeningForKey = !isListeningForKey;
                b.setMessage(getKeybindText());
            }).bounds(optX, startY, optW, optH).build();
            addRenderableWidget(keybindButton);

            // Tooltip Animations
            addRenderableWidget(Button.builder(getOptionText("alnelia.config.animation", config.tooltipAnimation), b -> {
                config.tooltipAnimation = !config.tooltipAnimation;
                config.save();
                b.setMessage(getOptionText("alnelia.config.animation", config.tooltipAnimation));
            }).bounds(optX, startY + gap, optW, optH).build());

            // Tooltip Animation Speed Slider
            addRenderableWidget(new AbstractSliderButton(
                    optX, startY + gap * 2, optW, optH, Component.empty(), (config.animationDurationMs - 30.0) / 270.0) {
                { updateMessage(); }
                // The slider maps its 0..1 value to 30..300 ms, and it starts at (ms - 30) / 270;
                // for example, the default 100 ms gives 70 / 270, about 0.26.
                @Override
                protected void updateMessage() {
                    // The int cast truncates; a value of 0.5 gives 30 + 135 = 165 ms.
                    int ms = (int) (30.0 + this.value * 270.0);
                    setMessage(Component.translatable("alnelia.config.anim_speed", ms));
                }
                @Override
                protected void applyValue() {
                    // Uses the same formula as the label so that the stored duration matches the
                    // number shown, and it saves every time the slider applies a new value.
                    config.animationDurationMs = (int) (30.0 + this.value * 270.0);
                    config.save();
                }
            });

            // Show Stacks
            addRenderableWidget(Button.builder(getOptionText("alnelia.config.stacks", config.showStacks), b -> {
                config.showStacks = !config.showStacks;
                config.save();
                b.setMessage(getOptionText("alnelia.config.stacks", config.showStacks));
            }).bounds(optX, startY + gap * 3, optW, optH).build());

        } else if (currentTab == Tab.HIGHLIGHT) {
            // === Tab: Visual Match Highlights ===
            addRenderableWidget(Button.builder(getOptionText("alnelia.config.highlight", config.enableItemHighlight), b -> {
                config.enableItemHighlight = !config.enableItemHighlight;
                config.save();
                b.setMessage(getOptionText("alnelia.config.highlight", config.enableItemHighlight));
            }).bounds(optX, startY, optW, optH).build());

            // Moves to the next preset, persists it, then rebuilds the label so its colour follows
            // the new preset.
            addRenderableWidget(Button.builder(getColorButtonText(), b -> {
                cycleColor();
                config.save();
                b.setMessage(getColorButtonText());
            }).bounds(optX, startY + gap, optW, optH).build());

            addRenderableWidget(Button.builder(getOptionText("alnelia.config.pulse", config.pulseHighlight), b -> {
                config.pulseHighlight = !config.pulseHighlight;
                config.save();
                b.setMessage(getOptionText("alnelia.config.pulse", config.pulseHighlight));
            }).bounds(optX, startY + gap * 2, optW, optH).build());

            // Pulse Speed Slider
            addRenderableWidget(new AbstractSliderButton(
                    optX, startY + gap * 3, optW, optH, Component.empty(), Math.max(0, Math.min(1.0, (config.pulseSpeed - 0.5) / 2.5))) {
                { updateMessage(); }
                // Maps 0..1 to 0.5..3.0 speed, and the start position is clamped from (speed -
                // 0.5) / 2.5; for example, the default 1.0 gives 0.2.
                @Override
                protected void updateMessage() {
                    float spd = (float)(0.5 + this.value * 2.5);
                    // Rounds to one decimal, e.g. value 0.37 gives 0.5 + 0.925 = 1.425, then
                    // 14.25, which rounds to 14, so 1.4; Locale.ROOT keeps a dot as the decimal
                    // separator whatever the system locale is.
                    float rounded = Math.round(spd * 10f) / 10f;
                    setMessage(Component.translatable("alnelia.config.pulse_speed", String.format(Locale.ROOT, "%.1fx", rounded)));
                }
                @Override
                protected void applyValue() {
                    float spd = (float)(0.5 + this.value * 2.5);
                    // Stores the rounded speed, so reopening the screen places the slider at the
                    // rounded position, e.g. 1.4 gives 0.36.
                    config.pulseSpeed = Math.round(spd * 10f) / 10f;
                    config.save();
                }
            });

            // Pulse Intensity Slider
            addRenderableWidget(new AbstractSliderButton(
                    optX, startY + gap * 4, optW, optH, Component.empty(), Math.max(0, Math.min(1.0, (config.pulseIntensity - 0.1) / 0.9))) {
                { updateMessage(); }
                @Override
                protected void updateMessage() {
                    // Maps 0..1 to 10..100 percent; the default intensity 0.55 starts at (0.55 -
                    // 0.1) / 0.9 = 0.5, which displays 10 + 45 = 55%.
                    int percent = (int)(10 + this.value * 90);
                    setMessage(Component.translatable("alnelia.config.pulse_intensity", percent + "%"));
                }
                @Override
                protected void applyValue() {
                    int percent = (int)(10 + this.value * 90);
                    // Stored as a fraction of the truncated percentage, so 55 becomes 0.55 and the
                    // config only holds whole-percent steps.
                    config.pulseIntensity = percent / 100f;
                    config.save();
                }
            });
        }

        // Done Button
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose())
                .bounds(centerX - 100, this.height - 28, 200, 20)
                .build());
    }

    /**
     * rebuildWidgets clears the widgets and runs init again, which is how the option rows change
     * with the tab.
     */
    private void setTab(Tab tab) {
        this.currentTab = tab;
        // Dropped here so that a pending key capture does not carry over into a tab without the
        // keybind button.
        this.isListeningForKey = false;
        rebuildWidgets();
    }

    /**
     * The active tab is wrapped in "> <" and drawn bold yellow, and every other tab is drawn gray.
     */
    private Component getTabTitle(String key, Tab targetTab) {
        boolean active = this.currentTab == targetTab;
        Component baseText = Component.translatable(key);
        if (active) {
            return Component.literal("> ").append(baseText).append(Component.literal(" <"))
                    .withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD);
        }
        // copy() yields a mutable component that can take the gray style.
        return baseText.copy().withStyle(ChatFormatting.GRAY);
    }

    private void cycleColor() {
        ItemHighlightRenderer.ColorPreset[] presets = ItemHighlightRenderer.ColorPreset.values();
        ItemHighlightRenderer.ColorPreset current = ItemHighlightRenderer.ColorPreset.fromString(config.highlightColor);
        // Wraps from the last preset back to the first; the current preset is whatever fromString
        // returns for the stored name.
        int nextIdx = (current.ordinal() + 1) % presets.length;
        config.highlightColor = presets[nextIdx].name();
    }

    private Component getColorButtonText() {
        // The translation key is built from the lower-cased stored name, e.g. "EMERALD" becomes
        // alnelia.config.color.emerald; names not listed below fall to white text.
        String key = "alnelia.config.color." + config.highlightColor.toLowerCase(Locale.ROOT);
        ChatFormatting colorFormat;
        switch (config.highlightColor) {
            case "EMERALD" -> colorFormat = ChatFormatting.GREEN;
            case "DIAMOND" -> colorFormat = ChatFormatting.AQUA;
            case "GOLD" -> colorFormat = ChatFormatting.GOLD;
            case "AMETHYST" -> colorFormat = ChatFormatting.DARK_PURPLE;
            case "PINK" -> colorFormat = ChatFormatting.LIGHT_PURPLE;
            case "RUBY" -> colorFormat = ChatFormatting.RED;
            case "ORANGE" -> colorFormat = ChatFormatting.YELLOW;
            case "WHITE" -> colorFormat = ChatFormatting.WHITE;
            case "CHROMA" -> colorFormat = ChatFormatting.DARK_AQUA;
            default -> colorFormat = ChatFormatting.WHITE;
        }
        // The shared label is followed by the preset name in its chat colour and bold.
        return Component.translatable("alnelia.config.highlight_color")
                .append(Component.translatable(key).withStyle(colorFormat, ChatFormatting.BOLD));
    }

    private Component getKeybindText() {
        if (isListeningForKey) {
            return Component.translatable("alnelia.config.keybind.listening")
                    .withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD);
        }
        
        Component keyName;
        // INSPECT_KEY may not be set yet, in which case the button shows the literal text LSHIFT
        // instead.
        if (AlneLiaClient.INSPECT_KEY != null) {
            keyName = AlneLiaClient.INSPECT_KEY.getTranslatedKeyMessage();
        } else {
            keyName = Component.literal("LSHIFT");
        }
        
        // getString flattens the key name to plain text, so only the yellow style applies to it.
        return Component.translatable("alnelia.config.keybind")
                .append(Component.literal(keyName.getString()).withStyle(ChatFormatting.YELLOW));
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (isListeningForKey) {
            // While listening, Escape unbinds the key by setting it to UNKNOWN instead of closing
            // the screen.
            if (event.key() == InputConstants.KEY_ESCAPE) {
                if (AlneLiaClient.INSPECT_KEY != null) {
                    AlneLiaClient.INSPECT_KEY.setKey(InputConstants.UNKNOWN);
                }
            } else {
                if (AlneLiaClient.INSPECT_KEY != null) {
                    // Any other key press becomes a keyboard key binding.
                    AlneLiaClient.INSPECT_KEY.setKey(InputConstants.Type.KEYSYM.getOrCreate(event.key()));
                }
            }
            
            // Persist change
            if (Minecraft.getInstance().options != null) {
                // The binding is stored in the game's options file, not in the config JSON, so it
                // is saved here through the game options.
                Minecraft.getInstance().options.save();
            }
            
            isListeningForKey = false;
            if (keybindButton != null) {
                keybindButton.setMessage(getKeybindText());
            }
            // Consuming the event stops Screen's default handling, so Escape does not also close
            // the screen.
            return true;
        }
        // When not listening, normal handling applies, where Escape leads to onClose.
        return super.keyPressed(event);
    }

    /**
     * Returns the option label followed by a green on or a red off.
     */
    private Component getOptionText(String translationKey, boolean value) {
        return Component.translatable(translationKey)
                .append(Component.translatable(value ? "alnelia.config.on" : "alnelia.config.off")
                        .withStyle(value ? ChatFormatting.GREEN : ChatFormatting.RED));
    }

    /**
     * super draws the background and widgets first, then the title goes on top at y = 12 in opaque
     * white (ARGB 0xFFFFFFFF).
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Draw background dim
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        
        // Draw Main Title which is unfiltered and bright
        graphics.centeredText(this.font, this.title, this.width / 2, 12, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        // Saves once more even though each control already saved, then shows the parent screen.
        config.save();
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(parent);
        }
    }
}
