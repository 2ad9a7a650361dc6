package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;
import java.util.function.Function;

/** Stand-in for Brigadier's DynamicCommandExceptionType: makes syntax exceptions whose message depends on one argument. */
public class DynamicCommandExceptionType implements CommandExceptionType {
    private final Function<Object, String> function;

    public DynamicCommandExceptionType(Function<Object, String> function) {
        this.function = function;
    }

    public CommandSyntaxException create(Object arg) {
        return new CommandSyntaxException(this, function.apply(arg), null, -1);
    }

    public CommandSyntaxException createWithContext(StringReader reader, Object arg) {
        return new CommandSyntaxException(this, function.apply(arg), reader.getString(), reader.getCursor());
    }
}
