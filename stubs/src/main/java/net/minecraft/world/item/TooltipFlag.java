/* Stand-in for the tooltip detail flag. */
package net.minecraft.world.item;

public enum TooltipFlag {
    NORMAL
}
