/*
 * Registers /lon help, which replies with the single lon.command.help translation; the list of
 * commands lives only in that text, so each new command needs a line added there.
 */
package obnedor.lon.mod.command;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class HelpCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("lon")
            .then(Commands.literal("help")
                .executes(ctx -> {
                    ctx.getSource().sendSuccess(() -> Component.translatable("lon.command.help"), false);
                    return 1;
                })
            )
        );
    }
}
