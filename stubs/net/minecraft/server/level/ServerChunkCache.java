// Stand-in for Minecraft's ServerChunkCache.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final Map<ChunkPos, LevelChunk> loaded = new HashMap<>();

    /**
     * Chunks never unload here, unlike Minecraft.
     */
    LevelChunk load(int x, int z) {
        return loaded.computeIfAbsent(new ChunkPos(x, z), LevelChunk::new);
    }

    public LevelChunk getChunkNow(int x, int z) {
        return loaded.get(new ChunkPos(x, z));
    }

    public int getLoadedChunksCount() {
        return loaded.size();
    }
}
