/*
 * Holds the mod identifier and a shared logger as static constants; never instantiated.
 */
package obnedor.lon.mod;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

public final class Lon {
    public static final String MODID = "lon";
    public static final Logger LOGGER = LogUtils.getLogger();

    private Lon() {}
}
