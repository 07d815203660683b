/*
 * Tests the mod end to end on one stub server built once in start (player Steve, 42 ms latency,
 * 600 extra entities), which every test shares. Standard error is redirected into LOG; the run and
 * tick helpers note its length first and return only what was written after, so each check sees
 * its own output. Shared state such as tick count, player position and pregen jobs is why one test
 * is ordered first and others restore what they change.
 */
package obnedor.lon.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LonModTest {
    /**
     * Never cleared, so start-up lines stay checkable later.
     */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static MinecraftServer server;
    private static ServerPlayer player;
    private static ServerChunkCache chunks;

    @BeforeAll
    static void start() throws Exception {
        // Redirect before Main.start so start-up log lines are captured.
        System.setErr(new PrintStream(LOG, true));
        // 600 entities spread round robin over three levels give 200 each, so with the player the
        // overworld has 201 and all worlds 601.
        server = Main.start("Steve", 42, 600);
        player = server.getPlayerList().getPlayers().get(0);
        chunks = server.overworld().getChunkSource();
    }

    private static String log() {
        return LOG.toString();
    }

    private static String run(String command) {
        // Level 4 runs as a full operator.
        return run(command, 4);
    }

    /** Runs a command as the player (at a permission level) or as the console, and returns what it logged. */
    private static String run(String command, int permissionLevel) {
        int mark = log().length();
        // A leading slash runs as the player at the given level; otherwise the console runs it, as
        // the ping test needs.
        server.getCommands().performPrefixedCommand(command.startsWith("/") ? new CommandSourceStack(player, player.position(),
                server.overworld(), player, permissionLevel) : server.createCommandSourceStack(), command);
        return log().substring(mark);
    }

    private static String tick(int ticks) {
        int mark = log().length();
        for (int i = 0; i < ticks; i++) {
            // Ticks run back to back, without the 50 ms pacing of Main.main.
            server.tickServer();
        }
        return log().substring(mark);
    }

    @Test
    @Order(1)
    void tpsHistoryIsEmptyBeforeTheFirstMinuteThenAveragesIt() {
        // Ordered first while the tick count is low, so no minute of history exists yet;
        // tick(1201) completes the first one.
        assertTrue(run("/lon tps history").contains("[CHAT] No TPS history yet"));
        tick(1201);
        assertTrue(run("/lon tps history").contains("[CHAT] TPS over the last 1 minutes: average §a20.0, lowest §a20.0"));
    }

    @Test
    void tpsIsMeasuredOverTheLastTwentyTicks() throws InterruptedException {
        // 100 ms before each of 21 ticks makes 20 ticks take just over 2 s, so TPS lands just
        // under 10, shown red.
        for (int i = 0; i <= 20; i++) {
            Thread.sleep(100);
            server.tickServer();
        }
        assertTrue(run("/lon tps").matches("(?s).*\\[CHAT] §cTPS: [5-9]\\.\\d+\n"));
    }

    @Test
    void modLoadingStartsTheHelpersAndLogsTheServerStart() {
        assertTrue(log().contains("[Lon] All optimizations loaded for 26.1.2. Auto pregen is ON."));
        assertTrue(log().contains("[Lon] Server is starting with NeoForge."));
    }

    @Test
    void clientSetupRegistersTheConfigScreenAndLogsThePlayer() {
        IConfigScreenFactory factory = ModList.get().getModContainerById("lon").orElseThrow()
                .getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        // Only the screen's type is checked, so null arguments suffice.
        assertInstanceOf(ConfigurationScreen.class, factory.createScreen(null, null));
        assertTrue(log().contains("MINECRAFT NAME >> Steve"));
        assertTrue(log().contains("[Lon] Client setup complete."));
    }

    @Test
    void pregenGeneratesTheSquareAroundTheSourceOverTheNextTicks() {
        // Radius 2 around chunk (0, 0) covers (-2, -2) to (2, 2): (2·2+1)² = 25 chunks.
        assertTrue(run("/pregen 2").contains("[CHAT] Pregeneration started: 25 chunks"));
        assertTrue(tick(3).contains("[CHAT] Pregeneration: 25 / 25 chunks\n"));
        assertTrue(log().contains("[CHAT] Pregeneration complete: 25 chunks generated"));
        assertNotNull(chunks.getChunkNow(-2, -2));
        assertNotNull(chunks.getChunkNow(2, 2));
    }

    @Test
    void pregenRefusesANonOperatorARadiusOutOfRangeASecondRunAndStopOrStatusWithNothingRunning() {
        // At level 0 the command is hidden, so parsing fails at its first word.
        assertTrue(run("/pregen 1", 0).contains("§cUnknown or incomplete command, at: pregen"));
        assertTrue(run("/pregen 0").contains("§cInteger must not be less than 1, found 0"));
        assertTrue(run("/pregen 101").contains("§cInteger must not be more than 100, found 101"));
        assertTrue(run("/pregen stop").contains("§cNo pregeneration is running"));
        assertTrue(run("/pregen status").contains("[CHAT] No pregeneration is running"));
        // Radius 1 gives 9 chunks; no tick runs before status, so 0 are done, and stop keeps the
        // job out of later tests.
        assertTrue(run("/pregen 1").contains("Pregeneration started: 9 chunks"));
        assertTrue(run("/pregen 1").contains("§cA pregeneration is already running"));
        assertTrue(run("/pregen status").contains("Pregeneration: 0 / 9 chunks"));
        assertTrue(run("/pregen stop").contains("Pregeneration stopped"));
    }

    @Test
    void chunksCountsTheSourceWorldsLoadedChunks() {
        // The expected count is read after the command, once the distant chunk is loaded, so a
        // stale count fails.
        server.overworld().getChunk(-500, -500);
        assertTrue(run("/lon chunks").contains("Loaded chunks in this world: " + chunks.getLoadedChunksCount()));
    }

    @Test
    void reportGathersTpsMemoryEntitiesAndChunks() {
        String chat = run("/lon report");
        // TPS and memory colours vary by run; only the overworld's 201 entities are fixed.
        assertTrue(chat.matches("(?s).*\\[CHAT] === Lon server report ===\nTPS: §[ace][\\d.]+\nMemory: §[ace]\\d+ / \\d+ MB "
                + "\\(\\d+%\\)\nEntities: 201\nLoaded chunks: \\d+\n"), chat);
    }

    @Test
    void pingAnswersThePlayersLatencyAndRefusesTheConsole() {
        // 42 ms is the latency from Main.start; the unslashed second call comes from the console.
        assertTrue(run("/lon ping").contains("[CHAT] §aYour ping: 42 ms"));
        assertTrue(run("lon ping").contains("§cOnly a player can use this command"));
    }

    @Test
    void autoPregenGeneratesNothingWhenOffAndOnlyUnloadedChunksInTheViewConeWhenOn() {
        // at the far corner of chunk (1000, 0), looking south: chunk (999, 1) lies outside the 120° cone
        player.setPos(new Vec3(16015, 64, 15));
        // The finally restores (8, 64, 8), chunk (0, 0), which the pregen test assumes.
        try {
            assertTrue(run("/lon autopregen off", 0).contains("§cUnknown or incomplete command, at: autopregen"));
            assertTrue(run("/lon autopregen off").contains("Auto pregeneration disabled"));
            assertTrue(run("/lon autopregen").contains("Current state: Auto pregeneration disabled"));
            int loaded = chunks.getLoadedChunksCount();
            tick(20);
            assertEquals(loaded, chunks.getLoadedChunksCount());

            // Loading (1000, 1) beforehand keeps it out of the expected growth of 3 new chunks.
            server.overworld().getChunk(1000, 1);
            assertTrue(run("/lon autopregen on").contains("Auto pregeneration enabled"));
            tick(10);
            assertEquals(loaded + 3, chunks.getLoadedChunksCount());
            assertNotNull(chunks.getChunkNow(1001, 1));
            assertNotNull(chunks.getChunkNow(998, 2));
            assertNull(chunks.getChunkNow(999, 1));
        } finally {
            player.setPos(new Vec3(8, 64, 8));
        }
    }

    @Test
    void entityWarnerWarnsOncePerMinuteAtFiveHundredAndIsQuietBelow() {
        // Exactly once per 1200 ticks: the first and last index must match.
        String warning = "[CHAT] Warning: 601 entities in all worlds";
        String chat = tick(1200);
        assertTrue(chat.contains(warning));
        assertEquals(chat.indexOf(warning), chat.lastIndexOf(warning));

        List<Entity> world = server.overworld().getAllEntities();
        // Removing 199 leaves 402 in all, under 500; they return in finally so counts stay 201 and
        // 601.
        List<Entity> removed = new ArrayList<>(world.subList(1, 200));
        world.removeAll(removed);
        try {
            assertFalse(tick(1200).contains("entities in all worlds"));
        } finally {
            world.addAll(removed);
        }
    }

    @Test
    void memoryOptimizerCollectsOnlyFromEightyPercentOfTheHeap() {
        Runtime rt = Runtime.getRuntime();
        // Collecting first should leave the heap under 80%, so no GC line is expected.
        System.gc();
        assertFalse(tick(1200).contains("ran GC"));

        List<byte[]> held = new ArrayList<>();
        // Filling to 85% of the maximum in 256 KB arrays puts the next check past the 80%
        // threshold.
        while ((rt.totalMemory() - rt.freeMemory()) * 100 / rt.maxMemory() < 85) {
            held.add(new byte[256 * 1024]);
        }
        String log = tick(1200);
        // Arrays are dropped before asserting so they can be freed even if the check fails.
        held.clear();
        assertTrue(log.contains("[Lon] Heap at ") && log.contains("ran GC"), log);
    }

    @Test
    void stringDeduplicatorTellsItsStateAndTheFlag() {
        assertTrue(log().contains("[Lon] String deduplication is OFF. Start the JVM with -XX:+UseStringDeduplication"));
    }

    @Test
    void memoryShowsHeapUse() {
        long max = Runtime.getRuntime().maxMemory() / 1024 / 1024;
        // Test and command read the same JVM's Runtime, so the maximum must match.
        assertTrue(run("/lon memory").matches("(?s).*\\[CHAT] Memory: §[ace]\\d+ / " + max + " MB \\(\\d+%\\)\n"));
    }

    @Test
    void entitiesCountsTheSourceWorld() {
        assertTrue(run("/lon entities").contains("[CHAT] Entities in this world: 201"));
    }

    @Test
    void entitiesParallelCountsAllWorlds() {
        assertTrue(run("/lon entitiesparallel").contains("[CHAT] Entities in all worlds: 601 (3 worlds counted in parallel)"));
    }

    @Test
    void threadInfoShowsTheJvmThreads() {
        assertTrue(run("/lon threadinfo").matches("(?s).*\\[CHAT] Threads: \\d+ live, \\d+ daemon, \\d+ peak\n"));
    }

    @Test
    void modsListsTheLoadedMods() {
        assertTrue(run("/lon mods").contains("[CHAT] 1 mods loaded:\nlon 1.0.0"));
    }

    @Test
    void helpListsEveryCommand() {
        // Matches the whole help translation; a new command must be added there and here.
        assertTrue(run("/lon help").contains("[CHAT] Lon commands:\n/lon help\n/lon tps [history]\n/lon memory\n/lon chunks\n/lon entities\n"
                + "/lon entitiesparallel\n/lon report\n/lon threadinfo\n/lon mods\n/lon ping\n/lon autopregen [on|off]\n/pregen <radius>|stop|status\n"));
    }
}
