// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, its latency in ms.
package net.minecraft.server.network;

public record ServerGamePacketListenerImpl(int latency) {
}
