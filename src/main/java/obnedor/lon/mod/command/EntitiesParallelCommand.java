/*
 * Registers /lon entitiesparallel, which counts entities in every server level at the same time
 * and reports their sum and how many levels were counted.
 */
package obnedor.lon.mod.command;

import com.mojang.brigadier.CommandDispatcher;

import java.util.List;
import java.util.stream.StreamSupport;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class EntitiesParallelCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("lon")
            .then(Commands.literal("entitiesparallel")
                .executes(ctx -> {
                    // The true flag makes the stream parallel, so each level's countEntities may
                    // run on another thread; counts holds one number per level, e.g. [201, 200,
                    // 200] gives total 601 over 3 levels.
                    List<Integer> counts = StreamSupport.stream(ctx.getSource().getServer().getAllLevels().spliterator(), true)
                        .map(EntitiesCommand::countEntities)
                        .toList();
                    int total = counts.stream().mapToInt(Integer::intValue).sum();

                    ctx.getSource().sendSuccess(() -> Component.translatable("lon.command.entitiesparallel", total, counts.size()), false);

                    return 1;
                })
            )
        );
    }
}
