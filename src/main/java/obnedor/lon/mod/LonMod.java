/*
 * Main mod entry point that connects the subsystems to NeoForge's two event buses. The constructor
 * subscribes common setup on the mod bus, which starts the tick-driven helpers, and subscribes
 * command registration and a server-start log on the game bus. At command registration each
 * command class adds its own branch to the same dispatcher. This class adds the autopregen toggle,
 * which reads and flips the shared flag in AutoPregenManager.
 */
package obnedor.lon.mod;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import obnedor.lon.mod.command.ChunksCommand;
import obnedor.lon.mod.command.EntitiesCommand;
import obnedor.lon.mod.command.EntitiesParallelCommand;
import obnedor.lon.mod.command.HelpCommand;
import obnedor.lon.mod.command.MemoryCommand;
import obnedor.lon.mod.command.ModsCommand;
import obnedor.lon.mod.command.PingCommand;
import obnedor.lon.mod.command.PregenCommand;
import obnedor.lon.mod.command.ReportCommand;
import obnedor.lon.mod.command.ThreadInfoCommand;
import obnedor.lon.mod.command.TpsCommand;
import obnedor.lon.mod.memory.AutoPregenManager;
import obnedor.lon.mod.memory.EntityAutoWarner;
import obnedor.lon.mod.memory.MemoryOptimizer;
import obnedor.lon.mod.memory.StringDeduplicator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The annotation value must equal the mod id declared in the mod metadata, or the loader will not
 * construct this class.
 */
@Mod(LonMod.MOD_ID)
public class LonMod {
    /**
     * Shared id and logger; the client entry classes log through this LOGGER too.
     */
    public static final String MOD_ID = "lon";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private final IEventBus modEventBus;

    public LonMod(IEventBus modEventBus, ModContainer modContainer) {
        this.modEventBus = modEventBus;

        // Mod-bus events such as common setup arrive on modEventBus, while game events like
        // command registration go to NeoForge.EVENT_BUS, so the two kinds of listener must be
        // added to different buses.
        modEventBus.addListener(this::commonSetup);
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
        NeoForge.EVENT_BUS.addListener(this::onServerStarting);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Runs once during mod loading; the init calls for PregenCommand and TpsCommand attach
        // their server-tick listeners here, so their counters only advance after this point.
        PregenCommand.init();
        TpsCommand.init();
        MemoryOptimizer.init();
        EntityAutoWarner.init();
        StringDeduplicator.init();
        AutoPregenManager.init();
        LOGGER.info("[Lon] All optimizations loaded for 26.1.2. Auto pregen is ON.");
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Several classes register a root literal named lon; Brigadier merges nodes with the same
        // literal, so their subcommands end up side by side under /lon.
        PregenCommand.register(dispatcher);
        MemoryCommand.register(dispatcher);
        TpsCommand.register(dispatcher);
        EntitiesCommand.register(dispatcher);
        ChunksCommand.register(dispatcher);
        HelpCommand.register(dispatcher);
        ReportCommand.register(dispatcher);
        ThreadInfoCommand.register(dispatcher);
        EntitiesParallelCommand.register(dispatcher);
        ModsCommand.register(dispatcher);
        PingCommand.register(dispatcher);
        registerAutoPregenCommand(dispatcher);
    }

    private void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("[Lon] Server is starting with NeoForge.");
    }

    private static void registerAutoPregenCommand(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Builds /lon autopregen, limited to gamemaster permission level: on and off set the flag,
        // and the bare form reports its current value.
        dispatcher.register(
                Commands.literal("lon")
                        .then(Commands.literal("autopregen")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .then(Commands.literal("on").executes(ctx -> {
                                    AutoPregenManager.setEnabled(true);
                                    ctx.getSource().sendSuccess(() -> Component.translatable("lon.command.autopregen.enabled"), false);
                                    // Returning 1 tells Brigadier the command succeeded once.
                                    return 1;
                                }))
                                .then(Commands.literal("off").executes(ctx -> {
                                    AutoPregenManager.setEnabled(false);
                                    ctx.getSource().sendSuccess(() -> Component.translatable("lon.command.autopregen.disabled"), false);
                                    return 1;
                                }))
                                .executes(ctx -> {
                                    // The on/off key is resolved first and passed as an argument,
                                    // so the status message embeds the translated state text.
                                    Component status = Component.translatable(
                                            AutoPregenManager.enabled
                                                    ? "lon.command.autopregen.enabled"
                                                    : "lon.command.autopregen.disabled"
                                    );
                                    ctx.getSource().sendSuccess(() -> Component.translatable("lon.command.autopregen.status", status), false);
                                    return 1;
                                })));
    }
}
