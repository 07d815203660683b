// Stand-in for Minecraft's BlockPos.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

/**
 * Has no y coordinate in this stub, unlike Minecraft's BlockPos.
 */
public record BlockPos(int x, int z) {
    public static BlockPos containing(Vec3 position) {
        return new BlockPos((int) Math.floor(position.x), (int) Math.floor(position.z));
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }
}
