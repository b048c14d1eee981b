// Stand-in for Brigadier (small working replacement): a parse/dispatch failure with an optional input position.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;
    private static final int CONTEXT_AMOUNT = 10;

    private final String message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    /**
     * Unlike Brigadier, whose constructors take an exception type and a Message, this one takes a
     * plain string message.
     */
    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message : message + " at position " + cursor + ": " + context;
    }

    public int getCursor() {
        return cursor;
    }

    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int end = Math.min(cursor, input.length());
        String before = end > CONTEXT_AMOUNT ? "..." + input.substring(end - CONTEXT_AMOUNT, end) : input.substring(0, end);
        return before + "<--[HERE]";
    }
}
