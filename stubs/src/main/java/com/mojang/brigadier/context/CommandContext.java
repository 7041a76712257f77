/* Stand-in for Brigadier's command context. */
package com.mojang.brigadier.context;

public record CommandContext<S>(S getSource) {
}
