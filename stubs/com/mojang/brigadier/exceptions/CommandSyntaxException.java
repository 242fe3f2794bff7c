// Stand-in for Brigadier's CommandSyntaxException: a command error with its message and, when it
// comes from parsing, the input and the position where reading stopped.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;

    private final String rawMessage;
    private final String input;
    private final int cursor;

    /** An error found while running a command, with no position in the input. */
    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message alone, without the position. */
    public String getRawMessage() {
        return rawMessage;
    }

    /** The message with the position and the input up to it, e.g. "... at position 12: restage add<--[HERE]". */
    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? rawMessage : rawMessage + " at position " + cursor + ": " + context;
    }

    public String getInput() {
        return input;
    }

    /** The (at most 10) characters before the error position, marked: "...tage add X<--[HERE]"; null without input. */
    public String getContext() {
        if (input == null || cursor < 0)
            return null;
        int end = Math.min(input.length(), cursor);
        int start = Math.max(0, end - CONTEXT_AMOUNT);
        return (start > 0 ? "..." : "") + input.substring(start, end) + "<--[HERE]";
    }
}
