/* Stand-in for a key press reaching a screen. */
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
