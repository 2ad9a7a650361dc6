/*
 * Cursor 15 in a long input yields "...", characters 5 to 14, then "<--[HERE]"; the raw message is
 * a String here, not Brigadier's Message.
 */
package com.mojang.brigadier.exceptions;

/** Stand-in for Brigadier's CommandSyntaxException: a parse or execution error with its type, and the input and cursor where it arose. */
public class CommandSyntaxException extends Exception {
    public static final BuiltInExceptions BUILT_IN_EXCEPTIONS = new BuiltInExceptions();
    private static final int CONTEXT_AMOUNT = 10;
    private final CommandExceptionType type;
    private final String message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, String message, String input, int cursor) {
        super(message, null, false, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message : message + " at position " + cursor + ": " + context;
    }

    public String getRawMessage() {
        return message;
    }

    public CommandExceptionType getType() {
        return type;
    }

    public String getContext() {
        if (input == null || cursor < 0) return null;
        int at = Math.min(input.length(), cursor);
        return (at > CONTEXT_AMOUNT ? "..." : "") + input.substring(Math.max(0, at - CONTEXT_AMOUNT), at) + "<--[HERE]";
    }
}
