// Stand-in for Brigadier (small working replacement): holds the command tree, parses input against it and runs the matched command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR = ' ';

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /**
     * Brigadier's register returns the freshly built node even when addChild merged it into an
     * existing one; this stub returns the node that ends up in the tree.
     */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        // A same-named literal is merged into the existing node; return the node that is in the tree.
        return root.getChild(node.getName()) instanceof LiteralCommandNode<S> existing ? existing : node;
    }

    /**
     * Parses and runs in one call; Brigadier splits this into parse and execute of ParseResults,
     * with result consumers and forks, none of which exist here.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Match<S> match = parseNodes(root, new StringReader(input), source, new LinkedHashMap<>(), null);
        Command<S> command = match.node() == null ? null : match.node().getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        }
        return command.run(new CommandContext<>(source, match.arguments()));
    }

    private record Match<S>(CommandNode<S> node, Map<String, Object> arguments) {
    }

    // Depth-first match with backtracking over argument children; the deepest failure is reported.
    private Match<S> parseNodes(CommandNode<S> node, StringReader reader, S source,
                                Map<String, Object> args, CommandNode<S> last) throws CommandSyntaxException {
        if (!reader.canRead()) {
            return new Match<>(last, args);
        }
        int start = reader.getCursor();
        CommandSyntaxException best = null;
        int bestPos = -1;
        for (CommandNode<S> child : candidates(node, reader, source)) {
            reader.setCursor(start);
            Map<String, Object> childArgs = new LinkedHashMap<>(args);
            try {
                if (child instanceof ArgumentCommandNode<S, ?> argument) {
                    childArgs.put(argument.getName(), argument.getType().parse(reader));
                } else {
                    reader.setCursor(start + child.getName().length());
                }
                if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR) {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
                }
                if (reader.canRead()) {
                    reader.skip();
                }
                CommandNode<S> next = child.getRedirect() != null ? child.getRedirect() : child;
                return parseNodes(next, reader, source, childArgs, child);
            } catch (CommandSyntaxException e) {
                int pos = e.getCursor() >= 0 ? e.getCursor() : reader.getCursor();
                if (best == null || pos > bestPos) {
                    best = e;
                    bestPos = pos;
                }
            }
        }
        reader.setCursor(start);
        if (best != null) {
            throw best;
        }
        throw reader.error(last == null ? "Unknown or incomplete command" : "Incorrect argument for command");
    }

    // A literal whose name is the next whole word wins; otherwise every usable argument child is a candidate.
    private List<CommandNode<S>> candidates(CommandNode<S> node, StringReader reader, S source) {
        String input = reader.getString();
        int start = reader.getCursor();
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child instanceof LiteralCommandNode) {
                String name = child.getName();
                int end = start + name.length();
                if (input.startsWith(name, start) && (end == input.length() || input.charAt(end) == ARGUMENT_SEPARATOR)) {
                    return List.of(child);
                }
            } else if (child instanceof ArgumentCommandNode) {
                arguments.add(child);
            }
        }
        return arguments;
    }
}
