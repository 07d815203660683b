/*
 * Adds /lon chunks, which reports how many chunks are loaded in the dimension the command source
 * is in.
 */
package obnedor.lon.mod.command;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class ChunksCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("lon")
            .then(Commands.literal("chunks")
                .executes(ctx -> {
                    // getLevel is the source's own dimension, so running it from the Nether counts
                    // only Nether chunks; no permission level is required.
                    ServerLevel world = ctx.getSource().getLevel();
                    int loaded = world.getChunkSource().getLoadedChunksCount();

                    ctx.getSource().sendSuccess(() -> Component.translatable("lon.command.chunks", loaded), false);

                    return 1;
                })
            )
        );
    }
}
