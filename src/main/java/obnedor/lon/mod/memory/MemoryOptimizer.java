package obnedor.lon.mod.memory;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import obnedor.lon.mod.LonMod;

/**
 * 메모리 자동 정리
 * - 1분마다 힙 사용량 확인
 * - 최대 힙의 80% 이상이면 GC 실행 후 전후 사용량을 로그에 기록
 * - 80% 미만이면 아무것도 하지 않음
 */
public class MemoryOptimizer {

    private static final int CHECK_INTERVAL_TICKS = 1200; // 1분 (20틱 * 60초)
    private static final int GC_THRESHOLD_PERCENT = 80;   // 리포트의 빨간색 기준

    public static void init() {
        NeoForge.EVENT_BUS.addListener(MemoryOptimizer::onServerTick);
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        // Checks on every 1200th tick, once a minute only at 20 TPS.
        if (event.getServer().getTickCount() % CHECK_INTERVAL_TICKS != 0) return;

        Runtime rt = Runtime.getRuntime();
        long usedBefore = rt.totalMemory() - rt.freeMemory();
        // Integer division truncates: 79.9% reads 79 and skips GC.
        int percent = (int) (usedBefore * 100 / rt.maxMemory());
        if (percent < GC_THRESHOLD_PERCENT) return;

        // System.gc is only a request, so usedAfter can stay near usedBefore.
        System.gc();
        long usedAfter = rt.totalMemory() - rt.freeMemory();
        LonMod.LOGGER.info("[Lon] Heap at {}% of {} MB: ran GC, {} MB -> {} MB used.",
                percent, rt.maxMemory() / 1024 / 1024, usedBefore / 1024 / 1024, usedAfter / 1024 / 1024);
    }
}
