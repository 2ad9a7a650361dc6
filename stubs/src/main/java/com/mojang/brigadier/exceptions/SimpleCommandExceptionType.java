package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

/** Stand-in for Brigadier's SimpleCommandExceptionType: makes syntax exceptions with one fixed message. */
public class SimpleCommandExceptionType implements CommandExceptionType {
    private final String message;

    public SimpleCommandExceptionType(String message) {
        this.message = message;
    }

    public CommandSyntaxException create() {
        return new CommandSyntaxException(this, message, null, -1);
    }

    public CommandSyntaxException createWithContext(StringReader reader) {
        return new CommandSyntaxException(this, message, reader.getString(), reader.getCursor());
    }
}
