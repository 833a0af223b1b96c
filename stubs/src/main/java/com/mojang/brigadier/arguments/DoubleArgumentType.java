// Stand-in for Brigadier's bounded double argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class DoubleArgumentType {
    public static ArgumentType<Double> doubleArg(double min, double max) {
        // Range errors carry this stub's message, not Brigadier's too-low or too-high ones.
        return word -> ArgumentType.within(Double::valueOf, word, min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return (Double) context.arguments.get(name);
    }
}
