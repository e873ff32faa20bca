// Stand-in for DataFixerUpper's DynamicOps (com.mojang.serialization): only the type the codecs are
// parameterised over; the stand-in codecs work over NBT through NbtOps (class_2509).
package com.mojang.serialization;

public interface DynamicOps<T> {
}
