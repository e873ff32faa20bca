// Stand-in for Fabric API's PacketSender: the connection's sender that the join events hand on;
// nothing in this mod sends through it.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
