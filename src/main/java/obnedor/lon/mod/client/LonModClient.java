/*
 * Another client-only entry point for the same mod id; it only logs a line once the client setup
 * event fires on the mod bus.
 */
package obnedor.lon.mod.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

import obnedor.lon.mod.LonMod;

@Mod(value = LonMod.MOD_ID, dist = Dist.CLIENT)
public class LonModClient {

    public LonModClient(IEventBus modEventBus) {
        modEventBus.addListener(LonModClient::onClientSetup);
    }

    public static void onClientSetup(FMLClientSetupEvent event) {
        LonMod.LOGGER.info("[Lon] Client setup complete.");
    }
}
