package obnedor.lon.mod.memory;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * 엔티티 자동 감지 및 경고 시스템
 * - 월드 전체 엔티티 개수 확인
 * - 500개 이상이면 플레이어에게 경고 메시지 전송
 * - 1분 쿨다운으로 스팸 방지
 */
public class EntityAutoWarner {

    private static final int WARN_THRESHOLD = 500;
    private static final int COOLDOWN_TICKS = 1200; // 1분 (20틱 * 60초)
    /**
     * Starting at 0 means no check runs during the first 1200 server ticks.
     */
    private static long lastWarnTick = 0;

    public static void init() {
        NeoForge.EVENT_BUS.addListener(EntityAutoWarner::onServerTick);
    }
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();

        // 서버에 플레이어가 없으면 검사 중단 (불필요한 연산 절약)
        if (server.getPlayerList().getPlayerCount() == 0) return;

        // 마지막 경고 이후 쿨다운 동안은 계산하지 않음
        long currentTick = server.getTickCount();
        // The cooldown only advances after a warning, so below the threshold the count runs every
        // tick.
        if (currentTick - lastWarnTick < COOLDOWN_TICKS) return;

        // 모든 월드의 엔티티 총합 계산
        int totalEntities = 0;
        for (ServerLevel world : server.getAllLevels()) {
            for (Entity ignored : world.getAllEntities()) {
                totalEntities++;
            }
        }

        // 한계치에 도달했을 때만 메시지 전송
        if (totalEntities >= WARN_THRESHOLD) {
            Component warning = Component.translatable("lon.warning.entity.overload", totalEntities);
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                player.sendSystemMessage(warning);
            }
            lastWarnTick = currentTick;
        }
    }
}
