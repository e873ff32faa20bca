// Stand-in for Minecraft 1.21.1's PacketCodec (class_9139): an encoder and a decoder for one type.
package net.minecraft;

public interface class_9139<B, V> extends class_9141<B, V>, class_9142<B, V> {
}
