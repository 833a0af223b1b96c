// Stand-in for Brigadier's argument builders, which are also the command tree's nodes.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.*;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public class ArgumentBuilder<S> {
    public interface Command<S> {
        int run(CommandContext<S> context);
    }

    /**
     * Suggestions are plain strings, whereas Brigadier's provider completes with a Suggestions
     * object.
     */
    public interface SuggestionProvider<S> {
        CompletableFuture<List<String>> getSuggestions(CommandContext<S> context, SuggestionsBuilder builder);
    }

    public final String name;
    // Null for a literal.
    public final ArgumentType<?> type;
    public final List<ArgumentBuilder<S>> children = new ArrayList<>();
    public Predicate<S> requirement = source -> true;
    public Command<S> command;
    public SuggestionProvider<S> suggestions;

    public ArgumentBuilder(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        children.add(child);
        return this;
    }

    public ArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public ArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public ArgumentBuilder<S> suggests(SuggestionProvider<S> suggestions) {
        this.suggestions = suggestions;
        return this;
    }
}
