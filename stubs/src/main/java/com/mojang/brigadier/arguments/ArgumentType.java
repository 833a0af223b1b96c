// Stand-in for Brigadier's argument type: reads one word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Function;

public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;

    // The word's number if it lies within min and max, else an error naming them.
    static <N extends Comparable<N>> N within(Function<String, N> reader, String word, N min, N max)
            throws CommandSyntaxException {
        try {
            N value = reader.apply(word);
            if (value.compareTo(min) >= 0 && value.compareTo(max) <= 0) return value;
        } catch (NumberFormatException ignored) {
        }
        throw new CommandSyntaxException("Expected a number from " + min + " to " + max + ", found " + word);
    }
}
