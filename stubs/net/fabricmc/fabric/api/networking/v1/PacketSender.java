// Stand-in of the host: Fabric API PacketSender (type only; the stand-in delivers packets through Architectury's NetworkManager).
package net.fabricmc.fabric.api.networking.v1;

/**
 * Fabric's PacketSender declares sendPacket methods, and this one declares none.
 */
public interface PacketSender {
}
