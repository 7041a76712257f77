/*
 * Stand-in for a container screen: draws each slot through extractSlot, keeps the slot under the
 * mouse, picks up and puts down stacks on click, and draws the hovered item's tooltip.
 */
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.ClientTooltipComponentCallback;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() {
        return menu;
    }

    /**
     * Slot coordinates are tested as screen positions here, while Minecraft's container screen
     * adds leftPos and topPos to them first.
     */
    private Slot slotAt(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            if (mouseX >= slot.x && mouseY >= slot.y && mouseX < slot.x + 16 && mouseY < slot.y + 16) return slot;
        }
        return null;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float delta) {
        super.extractRenderState(extractor, mouseX, mouseY, delta);
        hoveredSlot = slotAt(mouseX, mouseY);
        for (Slot slot : menu.slots) extractSlot(extractor, slot, mouseX, mouseY);
        if (hoveredSlot != null && hoveredSlot.hasItem() && menu.getCarried().isEmpty()) {
            ItemStack stack = hoveredSlot.getItem();
            List<ClientTooltipComponent> components = new ArrayList<>();
            // The context and flag are fixed in this stub, while Minecraft's screen passes the
            // level's context and the advanced-tooltips option.
            for (Component line : stack.getTooltipLines(Item.TooltipContext.EMPTY, TooltipFlag.NORMAL)) components.add(new ClientTextTooltip(line));
            stack.getTooltipImage().map(data -> ClientTooltipComponentCallback.EVENT.invoker().getComponent(data)).ifPresent(components::add);
            extractor.tooltip(font, components, mouseX + 12, mouseY - 12);
        }
    }

    protected void extractSlot(GuiGraphicsExtractor extractor, Slot slot, int mouseX, int mouseY) {
        if (slot.hasItem()) extractor.item(slot.getItem(), slot.x, slot.y);
    }

    /** A click swaps the carried stack with the clicked slot's. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY) {
        Slot slot = slotAt(mouseX, mouseY);
        if (slot == null) return super.mouseClicked(mouseX, mouseY);
        ItemStack carried = menu.getCarried();
        // Minecraft's screen hands the click to slotClicked and the game mode, which can merge or
        // split stacks, rather than swapping directly.
        menu.setCarried(slot.getItem());
        slot.set(carried);
        return true;
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }
}
