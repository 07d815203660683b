/*
 * Adds /lon report, which gathers heap use, entity count and loaded chunks for the caller's
 * dimension plus the current TPS from TpsCommand. It sends them as one multi-line message with
 * color codes on TPS and memory.
 */
package obnedor.lon.mod.command;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class ReportCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("lon")
            .then(Commands.literal("report")
                .executes(ctx -> {
                    ServerLevel world = ctx.getSource().getLevel();
                    
                    Runtime rt = Runtime.getRuntime();
                    // Used memory is the allocated heap minus its free part, divided down to whole
                    // mebibytes, so fractions are dropped.
                    long usedMemory = (rt.totalMemory() - rt.freeMemory()) / 1024 / 1024;
                    long maxMemory = rt.maxMemory() / 1024 / 1024;
                    // The percentage is taken against the maximum heap, not the allocated one, and
                    // the multiplication stays in long bytes before dividing: 2 GiB used of 4 GiB
                    // max gives 50.
                    int memoryPercent = (int) ((rt.totalMemory() - rt.freeMemory()) * 100 / rt.maxMemory());
                    
                    int entityCount = 0;
                    // Counts by iterating because getAllEntities yields an Iterable; only entities
                    // in this level are included.
                    for (Entity entity : world.getAllEntities()) {
                        entityCount++;
                    }
                    // Copied into an effectively final local so the message lambda can capture it.
                    int finalEntityCount = entityCount;
                    
                    int loadedChunks = world.getChunkSource().getLoadedChunksCount();
                    
                    double tps = TpsCommand.getCurrentTPS();
                    
                    String tpsColor = tps >= 19 ? "§a" : tps >= 15 ? "§e" : "§c";
                    // Memory below 60% is green, below 80% yellow, otherwise red; TPS uses 19 and
                    // 15 as its thresholds.
                    String memColor = memoryPercent < 60 ? "§a" : memoryPercent < 80 ? "§e" : "§c";
                    
                    ctx.getSource().sendSuccess(() -> Component.translatable("lon.command.report.header")
                        .append(Component.literal("\n"))
                        .append(Component.translatable("lon.command.report.tps", Component.literal(tpsColor + String.format("%.1f", tps))))
                        .append(Component.literal("\n"))
                        .append(Component.translatable("lon.command.report.memory", Component.literal(memColor + usedMemory), maxMemory, memoryPercent))
                        .append(Component.literal("\n"))
                        .append(Component.translatable("lon.command.report.entities", finalEntityCount))
                        .append(Component.literal("\n"))
                        .append(Component.translatable("lon.command.report.chunks", loadedChunks)), false);
                    
                    return 1;
                })
            )
        );
    }

}
