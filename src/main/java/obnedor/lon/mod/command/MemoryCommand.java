/*
 * Registers /lon memory, which reports used heap in MB, the heap maximum in MB and the used share
 * as a coloured percentage.
 */
package obnedor.lon.mod.command;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class MemoryCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("lon")
            .then(Commands.literal("memory")
                .executes(ctx -> {
                    Runtime rt = Runtime.getRuntime();
                    // Percent uses maxMemory, the heap's ceiling, not totalMemory.
                    long usedBytes = rt.totalMemory() - rt.freeMemory();
                    long maxMemory = rt.maxMemory() / 1024 / 1024;
                    int memoryPercent = (int) (usedBytes * 100 / rt.maxMemory());
                    // Under 60 is green, 60 to 79 yellow, 80 and up red; e.g. 1200 MB used of 2048
                    // MB truncates to 58% and gives §a.
                    String memColor = memoryPercent < 60 ? "§a" : memoryPercent < 80 ? "§e" : "§c";

                    ctx.getSource().sendSuccess(() -> Component.translatable("lon.command.memory",
                        Component.literal(memColor + usedBytes / 1024 / 1024), maxMemory, memoryPercent), false);

                    return 1;
                })
            )
        );
    }
}
