package obnedor.lon.mod.memory;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * 자동 지형 선생성 매니저 (시야각 기반 + 내 주변 8청크 이내 전방 감지)
 *
 * - 플레이어의 시선 방향 기준 ±60° 시야각 안의 미생성 청크 감지
 * - 플레이어 주변 8청크 이내에서 가까운 곳부터 우선 생성
 * - 10틱마다 스캔하며, 월드마다 최대 2개 청크 생성 (서버 부하 최소화)
 * - 시야 범위 내에서만 작동 (플레이어가 보지 않는 곳은 생성 안 함)
 */
public class AutoPregenManager {

    public static boolean enabled = true;

    // ── 성능 파라미터 ──
    private static final int MAX_CHUNKS_PER_TICK = 2;    // 스캔 1회당 월드별 최대 생성 청크 수
    private static final int FOV_ANGLE = 120;            // 시야각 (양쪽 60°)
    private static final int LOOKAHEAD_CHUNKS = 8;       // 플레이어 청크에서 최대 거리 (8청크)
    private static final int SCAN_INTERVAL = 10;         // 10틱마다 전방 스캔 (0.5초)

    private static int tickCounter = 0;

    public static void init() {
        NeoForge.EVENT_BUS.addListener(AutoPregenManager::onServerTick);
    }

    /**
     * 서버 틱 이벤트 — 플레이어 시야각 기반 자동 선생성
     */
    public static void onServerTick(ServerTickEvent.Post event) {
        var server = event.getServer();

        if (!enabled) return;

        tickCounter++;
        // The counter is shared by all worlds, so every world is scanned on the same tick, once
        // every 10 ticks.
        if (tickCounter % SCAN_INTERVAL != 0) return; // 스캔 주기 제어

        for (var world : server.getAllLevels()) {
            int generatedThisTick = 0;

            // ── 모든 플레이어의 시야각 기반 청크 스캔 ──
            for (var player : world.players()) {
                if (generatedThisTick >= MAX_CHUNKS_PER_TICK) break;

                // Only the remaining budget is passed on, so all players in one world share the
                // 2-chunk cap. The budget resets for each world.
                generatedThisTick += scanAndGenerate(player, world, MAX_CHUNKS_PER_TICK - generatedThisTick);
            }
        }
    }

    /**
     * 플레이어의 시야각 기반으로 미생성 청크 스캔 및 생성
     * 반환값: 생성한 청크 수
     */
    private static int scanAndGenerate(ServerPlayer player, ServerLevel world, int maxCount) {
        // 플레이어 시야 정보
        var look = player.getLookAngle();
        var playerPos = player.blockPosition();
        // The shift floor-divides by 16 for negative values too, so block -1 falls in chunk -1.
        var playerChunk = new ChunkPos(playerPos.getX() >> 4, playerPos.getZ() >> 4);

        // 전방 청크들을 단계적으로 스캔 (가까운 것부터)
        int generated = 0;
        // Rows are tried nearest first. Row d holds 2d+1 candidates, so row 3 tries side offsets
        // -3..3, which is 7 chunks.
        for (int dForward = 1; dForward <= LOOKAHEAD_CHUNKS && generated < maxCount; dForward++) {
            for (int dSide = -dForward; dSide <= dForward && generated < maxCount; dSide++) {
                // 전방 거리와 측면 오프셋으로 청크 위치 계산
                int chunkX = playerChunk.x();
                int chunkZ = playerChunk.z();

                // look 벡터의 주된 축 방향으로 전진
                if (Math.abs(look.x) > Math.abs(look.z)) {
                    chunkX += (look.x > 0 ? dForward : -dForward);
                    chunkZ += dSide;
                } else {
                    chunkZ += (look.z > 0 ? dForward : -dForward);
                    chunkX += dSide;
                }

                ChunkPos candidate = new ChunkPos(chunkX, chunkZ);

                // 1. 시야각 안에 있는지 확인
                if (!isInViewCone(player, candidate, FOV_ANGLE)) continue;

                // 2. 미생성 청크인지 확인
                if (isChunkGenerated(world, candidate)) continue;

                // 3. getChunk로 로드
                world.getChunk(candidate.x(), candidate.z()); // 로드 시 자동 생성
                // Every getChunk call counts toward the budget.
                generated++;
            }
        }

        return generated;
    }

    /**
     * 위치가 플레이어의 시야각 안에 있는지 확인
     * @param player 플레이어
     * @param chunk 청크 위치
     * @param angleDegrees 시야각 (도)
     */
    private static boolean isInViewCone(ServerPlayer player, ChunkPos chunk, int angleDegrees) {
        // 플레이어 시선 벡터
        var playerPos = player.position();
        // This vector keeps its pitch while the target vector is flat, so a steep up or down view
        // lowers every dot product.
        var lookDir = player.getLookAngle(); // Vec3

        // 플레이어에서 청크 중심까지의 수평 방향 벡터
        var toChunkCenter = new Vec3(
                (chunk.x() << 4) + 8 - playerPos.x,
                0,
                (chunk.z() << 4) + 8 - playerPos.z
        ).normalize();

        // 내적 계산 (cos(θ))
        double dotProduct = lookDir.dot(toChunkCenter);

        // 라디안을 도로 변환
        double angle = Math.acos(dotProduct) * (180.0 / Math.PI);

        // 시야각 안에 있으면 true
        return angle < angleDegrees / 2.0;
    }

    /**
     * 청크가 이미 생성되었는지 확인
     */
    private static boolean isChunkGenerated(ServerLevel world, ChunkPos pos) {
        // Only chunks held in memory count here.
        return world.getChunkSource().getChunkNow(pos.x(), pos.z()) != null;
    }

    /**
     * 실시간 토글 (외부 호출용)
     */
    public static void setEnabled(boolean flag) {
        enabled = flag;
    }
}
