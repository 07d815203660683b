/*
 * Registers /lon entities, which counts the entities in the command source's level and sends the
 * total through the lon.command.entities translation. countEntities is package-visible so the
 * parallel command can reuse it once per level.
 */
package obnedor.lon.mod.command;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class EntitiesCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("lon")
            .then(Commands.literal("entities")
                .executes(ctx -> {
                    int entityCount = countEntities(ctx.getSource().getLevel());

                    ctx.getSource().sendSuccess(() -> Component.translatable("lon.command.entities", entityCount), false);

                    return 1;
                })
            )
        );
    }

    static int countEntities(ServerLevel world) {
        int entityCount = 0;
        // Counting by walking the iterable needs only iteration, not a size method; an empty level
        // gives 0.
        for (Entity entity : world.getAllEntities()) {
            entityCount++;
        }
        return entityCount;
    }
}
