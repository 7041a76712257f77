/*
 * Stand-in for the game's GUI draw list: each draw is recorded as a line of text, its place taken
 * through the real JOML pose, so the start and the tests can read what a frame drew.
 */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> drawn = new ArrayList<>();

    public Matrix3x2fStack pose() {
        return pose;
    }

    public List<String> drawn() {
        return drawn;
    }

    private void record(String what, int x, int y) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        String scale = pose.m00 == 1.0f ? "" : String.format(Locale.ROOT, " scale %.3f", pose.m00);
        drawn.add(String.format(Locale.ROOT, "%s at %.1f,%.1f%s", what, at.x, at.y, scale));
    }

    public void text(Font font, String text, int x, int y, int color) {
        record(String.format("text \"%s\" %08X", text, color), x, y);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        record(String.format("fill %dx%d %08X", x2 - x1, y2 - y1, color), x1, y1);
    }

    public void outline(int x, int y, int width, int height, int color) {
        record(String.format("outline %dx%d %08X", width, height, color), x, y);
    }

    public void item(ItemStack stack, int x, int y) {
        record("item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " x" + stack.getCount(), x, y);
    }

    public void fakeItem(ItemStack stack, int x, int y) {
        record("icon " + BuiltInRegistries.ITEM.getKey(stack.getItem()), x, y);
    }

    public void blitSprite(String pipeline, Identifier sprite, int x, int y, int width, int height) {
        record("sprite " + sprite + " " + width + "x" + height, x, y);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        record("scissor " + (x2 - x1) + "x" + (y2 - y1), x1, y1);
    }

    public void disableScissor() {
        drawn.add("scissor off");
    }

    /** A tooltip with its corner at (x, y): each component in turn, inside the tooltip's own pose. */
    public void tooltip(Font font, List<ClientTooltipComponent> components, int x, int y) {
        pose.pushMatrix();
        int width = 0;
        int height = 0;
        for (ClientTooltipComponent c : components) {
            width = Math.max(width, c.getWidth(font));
            height += c.getHeight(font);
        }
        record("tooltip " + width + "x" + height, x, y);
        int lineY = y;
        for (ClientTooltipComponent c : components) {
            int h = c.getHeight(font);
            // Text and image are taken per component here, one component after another, while the
            // game's tooltip draws every component's text first and then every image.
            c.extractText(this, font, x, lineY);
            c.extractImage(font, x, lineY, c.getWidth(font), h, this);
            lineY += h;
        }
        pose.popMatrix();
    }
}
