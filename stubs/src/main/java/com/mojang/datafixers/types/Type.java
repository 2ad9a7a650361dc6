package com.mojang.datafixers.types;

/** Stand-in for DataFixerUpper's Type: a data-fixer type description (the stand-in runs no data fixers). */
public abstract class Type<A> {
}
