// Stand-in for Brigadier's CommandDispatcher: holds the registered command tree, runs a command
// line against it and completes a partly typed line. A node whose requirement the source does not
// meet is invisible, so every node along the path is checked.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommandDispatcher<S> {
    private static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    private static final String UNKNOWN_ARGUMENT = "Incorrect argument for command";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** How far a line was read: the last node reached, its arguments, where reading stopped and why. */
    private record Parsed<S>(CommandNode<S> node, Map<String, Object> arguments, int cursor,
                             CommandSyntaxException error) {
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs a command line (without the leading '/') for the source; returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parsed<S> parsed = parse(root, new StringReader(input), source, new LinkedHashMap<>());
        if (parsed.cursor() < input.length()) {
            if (parsed.error() != null)
                throw parsed.error();
            throw new CommandSyntaxException(parsed.node() == root ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT,
                    input, parsed.cursor());
        }
        Command<S> command = parsed.node().getCommand();
        if (command == null)
            throw new CommandSyntaxException(UNKNOWN_COMMAND, input, parsed.cursor());
        return command.run(new CommandContext<>(source, parsed.arguments()));
    }

    /**
     * Completions for the last word of a partly typed line (the text after its last space),
     * sorted; empty when the words before it do not form a path this source can use.
     */
    public List<String> suggest(String partialInput, S source) {
        int start = partialInput.lastIndexOf(' ') + 1;
        CommandNode<S> node = root;
        Map<String, Object> arguments = new LinkedHashMap<>();
        if (start > 0) {
            String head = partialInput.substring(0, start - 1);
            Parsed<S> parsed = parse(root, new StringReader(head), source, arguments);
            if (parsed.cursor() < head.length())
                return List.of();
            node = parsed.node();
            arguments = parsed.arguments();
        }
        CommandContext<S> context = new CommandContext<>(source, arguments);
        Set<String> texts = new LinkedHashSet<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source))
                continue;
            try {
                child.listSuggestions(context, new SuggestionsBuilder(partialInput, start)).join()
                        .getList().stream().map(Suggestion::getText).forEach(texts::add);
            } catch (CommandSyntaxException e) {
                // This child offers nothing for the line as typed.
            }
        }
        List<String> sorted = new ArrayList<>(texts);
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        return sorted;
    }

    /**
     * Reads words from the reader down the tree from node: the first usable child that reads the
     * next word is followed. Stops where no child reads on, keeping the last argument error.
     */
    private Parsed<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source))
                continue;
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                if (!child.parse(reader, childArguments))
                    continue;
                if (reader.canRead() && reader.peek() != ' ')
                    throw new CommandSyntaxException(
                            "Expected whitespace to end one argument, but found trailing data",
                            reader.getString(), reader.getCursor());
            } catch (CommandSyntaxException e) {
                error = e;
                continue;
            }
            if (reader.canRead(2)) {
                reader.skip();
                return parse(child, reader, source, childArguments);
            }
            return new Parsed<>(child, childArguments, reader.getCursor(), null);
        }
        reader.setCursor(start);
        return new Parsed<>(node, arguments, start, error);
    }
}
