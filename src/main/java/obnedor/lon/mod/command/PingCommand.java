/*
 * Adds /lon ping, which tells the running player their connection latency, read by reflection from
 * the player's network handler, prefixed with a color code chosen by how high it is.
 */
package obnedor.lon.mod.command;

import com.mojang.brigadier.CommandDispatcher;

import java.lang.reflect.Field;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PingCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("lon")
            .then(Commands.literal("ping")
                .executes(ctx -> {
                    Entity entity = ctx.getSource().getEntity();
                    // Console and non-player entities get the player_only failure, and the command
                    // still returns 1 in that case.
                    if (entity instanceof ServerPlayer player) {
                        int ping = getPlayerLatency(player);
                        // Example: 40 ms gives §a (green), 75 gives §e (yellow), 120 gives §c
                        // (red); the -1 value would pick green, but that branch never uses the
                        // color.
                        String color = ping < 50 ? "§a" : ping < 100 ? "§e" : "§c";
                        if (ping >= 0) {
                            ctx.getSource().sendSuccess(() -> Component.literal(color).append(Component.translatable("lon.command.ping.result", ping)), false);
                        } else {
                            ctx.getSource().sendSuccess(() -> Component.translatable("lon.command.ping.fail"), false);
                        }
                    } else {
                        ctx.getSource().sendFailure(Component.translatable("lon.command.ping.player_only"));
                    }
                    return 1;
                })
            )
        );
    }

    // Reads the connection's private latency field; returns -1 if it cannot be accessed
    private static int getPlayerLatency(ServerPlayer player) {
        try {
            // getDeclaredField searches only the concrete class of player.connection, not its
            // superclasses, so the lookup fails unless that exact class declares a field named
            // latency.
            Field latencyField = player.connection.getClass().getDeclaredField("latency");
            latencyField.setAccessible(true);
            return latencyField.getInt(player.connection);
        } catch (Exception e) {
            return -1;
        }
    }
}
