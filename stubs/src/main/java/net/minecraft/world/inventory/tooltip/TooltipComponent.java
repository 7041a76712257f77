/* Stand-in for tooltip image data. */
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
