// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import com.mojang.logging.LogUtils;

import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public class ServerPlayer extends Entity implements CommandSource {
    private static final Logger LOGGER = LogUtils.getLogger();

    public final ServerGamePacketListenerImpl connection;
    private final Vec3 lookAngle;
    private Vec3 position;

    public ServerPlayer(int latency, Vec3 position, Vec3 lookAngle) {
        this.connection = new ServerGamePacketListenerImpl(latency);
        this.position = position;
        this.lookAngle = lookAngle;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public Vec3 getLookAngle() {
        return lookAngle;
    }

    /**
     * Only logs the text, unlike Minecraft, which sends it to the player's client as a chat
     * packet.
     */
    @Override
    public void sendSystemMessage(Component message) {
        LOGGER.info("[CHAT] {}", message.getString());
    }
}
