/*
 * Registers /lon threadinfo, which reads the JVM's ThreadMXBean and reports live, daemon and peak
 * thread counts; these cover every thread in the JVM, not only the server's, and peak is the
 * highest live count since start or the last reset.
 */
package obnedor.lon.mod.command;

import com.mojang.brigadier.CommandDispatcher;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class ThreadInfoCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("lon")
            .then(Commands.literal("threadinfo")
                .executes(ctx -> {
                    ThreadMXBean threads = ManagementFactory.getThreadMXBean();

                    ctx.getSource().sendSuccess(() -> Component.translatable("lon.command.threadinfo",
                        threads.getThreadCount(), threads.getDaemonThreadCount(), threads.getPeakThreadCount()), false);

                    return 1;
                })
            )
        );
    }
}
