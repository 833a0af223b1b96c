// Stand-in for Brigadier's suggestions builder: collects the offered words.
package com.mojang.brigadier.suggestion;

import java.util.*;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder extends ArrayList<String> {
    public SuggestionsBuilder suggest(String text) {
        add(text);
        return this;
    }

    public CompletableFuture<List<String>> buildFuture() {
        return CompletableFuture.completedFuture(this);
    }
}
