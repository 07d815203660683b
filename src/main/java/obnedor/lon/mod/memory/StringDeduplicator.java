package obnedor.lon.mod.memory;

import com.sun.management.HotSpotDiagnosticMXBean;

import java.lang.management.ManagementFactory;

import obnedor.lon.mod.LonMod;

/**
 * 문자열 중복 제거 (JVM 옵션 UseStringDeduplication) 상태 확인
 * - 켜져 있으면 그대로 알림
 * - 꺼져 있으면 켜는 JVM 플래그를 안내
 */
public class StringDeduplicator {

    public static void init() {
        HotSpotDiagnosticMXBean hotSpot = ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class);
        // getVMOption gives the value as text, "true" or "false"; it throws
        // IllegalArgumentException on a JVM that has no such option.
        boolean enabled = Boolean.parseBoolean(hotSpot.getVMOption("UseStringDeduplication").getValue());

        if (enabled) {
            LonMod.LOGGER.info("[Lon] String deduplication is ON.");
        } else {
            LonMod.LOGGER.info("[Lon] String deduplication is OFF. Start the JVM with -XX:+UseStringDeduplication to turn it on.");
        }
    }
}
