/*
 * Client-only mod entry point: on the physical client it plugs NeoForge's generic configuration
 * screen into the mod list and, at client setup, logs a greeting and the signed-in user's name.
 */
package obnedor.lon.mod;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = LonMod.MOD_ID, dist = Dist.CLIENT)
public class LonClient {
    public LonClient(IEventBus modEventBus, ModContainer container) {
        // Supplying ConfigurationScreen::new lets the mods menu build NeoForge's built-in config
        // screen for this container.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        modEventBus.addListener(LonClient::onClientSetup);
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        LonMod.LOGGER.info("HELLO FROM CLIENT SETUP");
        LonMod.LOGGER.info("MINECRAFT NAME >> {}", Minecraft.getInstance().getUser().getName());
    }
}
