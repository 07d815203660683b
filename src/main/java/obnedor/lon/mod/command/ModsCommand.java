/*
 * Registers /lon mods, which builds one chat message from ModList: a header carrying the mod
 * count, then one line per mod with its id and version.
 */
package obnedor.lon.mod.command;

import com.mojang.brigadier.CommandDispatcher;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModsCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("lon")
            .then(Commands.literal("mods")
                .executes(ctx -> {
                    List<IModInfo> mods = ModList.get().getMods();
                    MutableComponent message = Component.translatable("lon.command.mods.header", mods.size());
                    // Each entry is preceded by a newline so the header keeps the first line; with
                    // no mods only the header is sent.
                    for (IModInfo mod : mods) {
                        message.append(Component.literal("\n"))
                            .append(Component.translatable("lon.command.mods.entry", mod.getModId(), mod.getVersion().toString()));
                    }

                    ctx.getSource().sendSuccess(() -> message, false);

                    return 1;
                })
            )
        );
    }
}
