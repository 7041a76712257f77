/* Stand-in for Minecraft's text formats (the ones the mod names). */
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE, BOLD
}
