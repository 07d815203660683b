/*
 * Measures the server tick rate from the wall-clock gap between the ends of consecutive server
 * ticks, recorded by a tick listener that init attaches once. The last 20 gaps sit in a ring
 * buffer that getCurrentTPS averages, and per-minute averages roll into a five-entry history. /lon
 * tps reports the current figure and /lon tps history summarizes the stored minutes; ReportCommand
 * reads getCurrentTPS too.
 */
package obnedor.lon.mod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Arrays;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class TpsCommand {

    private static final int SAMPLE_SIZE = 20;
    /**
     * Ring of the last SAMPLE_SIZE tick gaps in nanoseconds; slots not yet written stay 0 and are
     * skipped when averaging.
     */
    private static final long[] TICK_TIMES = new long[SAMPLE_SIZE];
    private static int index = 0;
    private static boolean initialized = false;
    private static long lastTickNano = 0;
    
    private static final int HISTORY_SIZE = 5;
    /**
     * Ring of per-minute TPS values; historyIndex counts every value ever written, so modulo gives
     * the slot and its minimum with the size gives how many are valid.
     */
    private static final double[] history = new double[HISTORY_SIZE];
    private static int historyIndex = 0;
    
    private static long tickCounter = 0;
    private static long lastMinuteTick = 0;
    private static double currentMinuteSum = 0;
    private static int currentMinuteCount = 0;

    public static void init() {
        // Guards against registering the tick listener twice if init is called again.
        if (initialized) return;
        initialized = true;
        
        NeoForge.EVENT_BUS.addListener(TpsCommand::onServerTickEnd);
    }

    public static void onServerTickEnd(ServerTickEvent.Post event) {
        long now = System.nanoTime();
        // The first tick has no earlier end to compare with, so its gap is 0 and it is skipped;
        // idle time between ticks is included, so the result reflects ticks completed per second
        // rather than tick work time.
        long duration = (lastTickNano == 0) ? 0 : (now - lastTickNano);
        lastTickNano = now;
        
        if (duration == 0) return;
        
        TICK_TIMES[index] = duration;
        index = (index + 1) % SAMPLE_SIZE;
        
        currentMinuteSum += duration;
        currentMinuteCount++;
        tickCounter++;
        
        // Closes a window every 1200 measured ticks, which is one minute at a full 20 TPS but
        // longer in wall time when the server runs slow.
        if (tickCounter - lastMinuteTick >= 1200) {
            double avgNanos = currentMinuteSum / currentMinuteCount;
            double avgMillis = avgNanos / 1_000_000.0;
            // Example: an average gap of 100 ms gives 10 TPS, while 40 ms would give 25 and is
            // capped at 20.
            double minuteTps = avgMillis <= 0 ? 20.0 : Math.min(20.0, 1000.0 / avgMillis);
            history[historyIndex % HISTORY_SIZE] = minuteTps;
            historyIndex++;
            
            lastMinuteTick = tickCounter;
            currentMinuteSum = 0;
            currentMinuteCount = 0;
        }
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> base = Commands.literal("lon");
        
        base.then(Commands.literal("tps")
            .executes(ctx -> {
                double tps = getCurrentTPS();
                String color = tps >= 19 ? "§a" : tps >= 15 ? "§e" : "§c";
                ctx.getSource().sendSuccess(() -> Component.literal(color).append(Component.translatable("lon.command.tps.value", tps)), false);
                return 1;
            })
            .then(Commands.literal("history")
                .executes(ctx -> {
                    double[] recent = getRecentHistory();
                    // Unfilled history slots are 0 and are filtered out, so count is the number of
                    // completed minutes, up to five.
                    int count = (int) Arrays.stream(recent).filter(v -> v > 0).count();
                    if (count == 0) {
                        ctx.getSource().sendSuccess(() -> Component.translatable("lon.command.tps.history.empty"), false);
                        return 1;
                    }
                    
                    double avg = Arrays.stream(recent).filter(v -> v > 0).average().orElse(0);
                    double min = Arrays.stream(recent).filter(v -> v > 0).min().orElse(0);
                    String colorAvg = avg >= 19 ? "§a" : avg >= 15 ? "§e" : "§c";
                    String colorMin = min >= 19 ? "§a" : min >= 15 ? "§e" : "§c";
                    ctx.getSource().sendSuccess(() -> Component.translatable("lon.command.tps.history",
                        count,
                        Component.literal(colorAvg + String.format("%.1f", avg)),
                        Component.literal(colorMin + String.format("%.1f", min))), false);
                    return 1;
                })
            )
        );
        
        dispatcher.register(base);
    }

    public static double getCurrentTPS() {
        long sum = 0;
        int count = 0;
        for (long t : TICK_TIMES) {
            if (t > 0) {
                sum += t;
                count++;
            }
        }
        if (count == 0) return 20.0;
        double avgNanos = (double) sum / count;
        double avgMillis = avgNanos / 1_000_000.0;
        return avgMillis <= 0 ? 20.0 : Math.min(20.0, 1000.0 / avgMillis);
    }

    private static double[] getRecentHistory() {
        double[] result = new double[HISTORY_SIZE];
        int filled = Math.min(historyIndex, HISTORY_SIZE);
        for (int i = 0; i < filled; i++) {
            // Walks backwards from the newest entry: with historyIndex 7 it reads slots 1, 0, 4,
            // 3, 2; the index never goes negative because i stays below historyIndex.
            result[i] = history[(historyIndex - 1 - i) % HISTORY_SIZE];
        }
        return result;
    }
}
