/*
 * Pregenerates a square of chunks around the caller over many server ticks. The root /pregen
 * command, not nested under /lon, fills a shared queue with chunk positions and records the level
 * and command source. The tick listener added by init then loads up to ten queued chunks per tick
 * and reports progress to that source until the queue drains. stop clears the queue and status
 * reads the same counters, so only one job exists at a time across all dimensions.
 */
package obnedor.lon.mod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class PregenCommand {

    /**
     * Job state is shared between the command handlers and the tick listener; one queue and one
     * target level serve the whole server.
     */
    private static final Queue<ChunkPos> queue = new ArrayDeque<>();
    private static ServerLevel world = null;
    private static CommandSourceStack source = null;
    private static int totalChunks = 0;
    private static int processedChunks = 0;
    private static boolean active = false;

    public static void init() {
        NeoForge.EVENT_BUS.addListener(PregenCommand::onServerTick);
    }

    /**
     * Fires after every server tick but does nothing unless a job is active with chunks left.
     */
    public static void onServerTick(ServerTickEvent.Post event) {
        if (!active || world == null) return;
        if (queue.isEmpty()) return;
        
        int batchSize = 10;
        for (int i = 0; i < batchSize && !queue.isEmpty(); i++) {
            ChunkPos pos = queue.poll();
            if (pos != null) {
                // getChunk brings the chunk to full status, generating it if needed, inside this
                // tick, so a larger batch lengthens each tick.
                world.getChunk(pos.x(), pos.z());
                processedChunks++;
            }
        }
        
        // With full batches processedChunks advances by ten, so progress is sent every tenth tick;
        // the final tick sends progress and the completion message together.
        if (processedChunks % 100 == 0 || queue.isEmpty()) {
            sendFeedback(Component.translatable("lon.command.pregen.progress", processedChunks, totalChunks));
        }
        
        if (queue.isEmpty()) {
            sendFeedback(Component.translatable("lon.command.pregen.completed", processedChunks));
            active = false;
        }
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> command = Commands.literal("pregen")
            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
            .then(Commands.argument("radius", IntegerArgumentType.integer(1, 100))
                .executes(ctx -> {
                    if (active) {
                        ctx.getSource().sendFailure(Component.translatable("lon.command.pregen.already_running"));
                        return 0;
                    }
                    int radius = IntegerArgumentType.getInteger(ctx, "radius");
                    
                    BlockPos playerPos = BlockPos.containing(ctx.getSource().getPosition());
                    // Shifting by 4 divides by 16 rounding toward negative infinity, so block x -1
                    // lands in chunk -1 and block 17 in chunk 1.
                    ChunkPos center = new ChunkPos(playerPos.getX() >> 4, playerPos.getZ() >> 4);
                    queue.clear();
                    
                    // Fills a (2r+1) by (2r+1) square row by row: radius 1 queues 9 chunks and the
                    // maximum radius 100 queues 40,401, about 4,041 ticks at ten per tick.
                    for (int x = center.x() - radius; x <= center.x() + radius; x++) {
                        for (int z = center.z() - radius; z <= center.z() + radius; z++) {
                            queue.add(new ChunkPos(x, z));
                        }
                    }
                    
                    // The level comes from the source, so chunks are generated in the caller's
                    // dimension, and the source is kept to receive progress messages.
                    world = ctx.getSource().getLevel();
                    source = ctx.getSource();
                    totalChunks = queue.size();
                    processedChunks = 0;
                    active = true;
                    
                    ctx.getSource().sendSuccess(() -> Component.translatable("lon.command.pregen.started", totalChunks), false);
                    return 1;
                })
            )
            .then(Commands.literal("stop")
                .executes(ctx -> {
                    if (active) {
                        queue.clear();
                        active = false;
                        ctx.getSource().sendSuccess(() -> Component.translatable("lon.command.pregen.stopped"), false);
                    } else {
                        ctx.getSource().sendFailure(Component.translatable("lon.command.pregen.no_active"));
                    }
                    return 1;
                })
            )
            .then(Commands.literal("status")
                .executes(ctx -> {
                    if (active) {
                        ctx.getSource().sendSuccess(() -> Component.translatable("lon.command.pregen.progress", processedChunks, totalChunks), false);
                    } else {
                        ctx.getSource().sendSuccess(() -> Component.translatable("lon.command.pregen.no_active"), false);
                    }
                    return 1;
                })
            );
        
        dispatcher.register(command);
    }

    private static void sendFeedback(Component component) {
        if (source != null) {
            source.sendSuccess(() -> component, false);
        }
    }
}
