/* Stand-in for Brigadier's dispatcher: literal commands only, which is all the mod registers. */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> literals = new HashMap<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        literals.put(command.getLiteral(), command);
        return command;
    }

    /** Runs the command named by the input's first word; an unknown or incomplete one throws. */
    public int execute(String input, S source) {
        LiteralArgumentBuilder<S> node = literals.get(input.trim().split(" ")[0]);
        if (node == null || node.getCommand() == null) throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source));
    }
}
