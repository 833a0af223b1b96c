// Stand-in for Brigadier's bounded integer argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class IntegerArgumentType {
    public static ArgumentType<Integer> integer(int min, int max) {
        // Range errors carry this stub's message, not Brigadier's too-low or too-high ones.
        return word -> ArgumentType.within(Integer::valueOf, word, min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return (Integer) context.arguments.get(name);
    }
}
