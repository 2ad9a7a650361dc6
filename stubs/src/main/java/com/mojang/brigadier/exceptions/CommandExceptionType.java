package com.mojang.brigadier.exceptions;

/** Stand-in for Brigadier's CommandExceptionType: the kind of a syntax exception, compared by identity. */
public interface CommandExceptionType {
}
