/* Stand-in for Minecraft's command build context (the registries a command may look up). */
package net.minecraft.commands;

public interface CommandBuildContext {
}
