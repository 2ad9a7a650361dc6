package com.mojang.datafixers.kinds;

/** Stand-in for DataFixerUpper's K1: marker for a type constructor with one parameter. */
public interface K1 {
}
