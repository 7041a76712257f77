package com.alnelia;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * Tooltip data for the summary row, e.g. {@code 101 + 37(!) + 5 + 4010 = 4153 (65 stacks)}.
 */
public record AlneLiaTooltipData(
        int invLoose,
        int invShulker,
        int openContainer,
        int enderTotal,
        int grandTotal,
        int maxStackSize,
        boolean isExactMatch,
        boolean isEnderVerified
) implements TooltipComponent {
}
