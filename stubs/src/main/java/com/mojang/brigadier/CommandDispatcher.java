// Stand-in for Brigadier's dispatcher: runs typed lines on its command tree and collects suggestions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.*;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        String[] words = input.trim().split(" +");
        ArgumentBuilder<S> node = walk(words, words.length, context);
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.command.run(context);
    }

    // What the last word of a partly typed line may become.
    public List<String> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        String[] words = input.split(" ", -1);
        String last = words[words.length - 1];
        List<String> found = new ArrayList<>();
        for (ArgumentBuilder<S> c : walk(words, words.length - 1, context).children) {
            if (!c.requirement.test(source)) continue;
            if (c.type == null) found.add(c.name);
            else if (c.suggestions != null) found.addAll(c.suggestions.getSuggestions(context, new SuggestionsBuilder()).join());
        }
        // The prefix check is case-sensitive here, whereas Brigadier matches literal names
        // case-insensitively.
        found.removeIf(s -> !s.startsWith(last));
        return found;
    }

    // Follows the first count words down the nodes the source may use, keeping arguments' values.
    private ArgumentBuilder<S> walk(String[] words, int count, CommandContext<S> context) throws CommandSyntaxException {
        ArgumentBuilder<S> node = root;
        next:
        for (int i = 0; i < count; i++) {
            // The first usable child that matches wins, with no backtracking, whereas Brigadier
            // tries every child and keeps the best parse.
            for (ArgumentBuilder<S> c : node.children) {
                if (!c.requirement.test(context.getSource()) || c.type == null && !c.name.equals(words[i])) continue;
                if (c.type != null) context.arguments.put(c.name, c.type.parse(words[i]));
                node = c;
                continue next;
            }
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return node;
    }
}
