// Stand-in for Minecraft's client start: loads the mods as NeoForge does, then ticks an integrated server,
// running typed lines as commands until "stop".
package net.minecraft.client.main;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.locale.Language;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforgespi.language.IModInfo;

public class Main {
    public static MinecraftServer start(String username, int latency, int entities) throws Exception {
        new Minecraft(new User(username));
        List<ModContainer> containers = new ArrayList<>();
        List<IEventBus> modBuses = new ArrayList<>();
        for (URL file : Collections.list(Main.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
            Path root = Path.of(file.toURI()).getParent().getParent();
            List<Path> classFiles = Files.walk(root).filter(path -> path.toString().endsWith(".class")).sorted().toList();
            for (Config mod : new TomlParser().parse(file).<List<Config>>get("mods")) {
                ModContainer container = new ModContainer(new IModInfo(mod.get("modId"), mod.get("version")));
                IEventBus modBus = BusBuilder.builder().build();
                Language.load(mod.get("modId"));
                for (Path classFile : classFiles) {
                    String name = root.relativize(classFile).toString().replace(".class", "").replace(classFile.getFileSystem().getSeparator(), ".");
                    Class<?> type = Class.forName(name, false, Main.class.getClassLoader());
                    Mod annotation = type.getAnnotation(Mod.class);
                    if (annotation != null && annotation.value().equals(mod.get("modId"))) {
                        Constructor<?> constructor = type.getConstructors()[0];
                        constructor.newInstance(Arrays.stream(constructor.getParameterTypes())
                                .map(parameter -> parameter == IEventBus.class ? modBus : container).toArray());
                    }
                }
                containers.add(container);
                modBuses.add(modBus);
            }
        }
        new ModList(containers);
        modBuses.forEach(modBus -> modBus.post(new FMLCommonSetupEvent()));
        modBuses.forEach(modBus -> modBus.post(new FMLClientSetupEvent()));

        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(latency, new Vec3(8, 64, 8), new Vec3(0, 0, 1));
        server.overworld().addFreshEntity(player);
        server.getPlayerList().getPlayers().add(player);
        List<ServerLevel> levels = new ArrayList<>();
        server.getAllLevels().forEach(levels::add);
        // Entity i goes to level i mod the level count, so per-level counts differ by at most one.
        for (int i = 0; i < entities; i++) {
            levels.get(i % levels.size()).addFreshEntity(new Entity());
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
        return server;
    }

    /**
     * Unlike Minecraft's Main, which opens the game, this runs a headless loop: typed lines become
     * commands, a leading slash running as the player at level 4, and the server ticks about every
     * 50 ms until stop or end of input.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info"); // mvn -q sets it to error
        List<String> options = Arrays.asList(args);
        MinecraftServer server = start(option(options, "--username", "Player"),
                Integer.parseInt(option(options, "--latency", "0")), Integer.parseInt(option(options, "--entities", "0")));
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        CommandSourceStack playerSource = new CommandSourceStack(player, player.position(), server.overworld(), player, 4);

        BlockingQueue<String> typed = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(line -> typed.add(line.trim()));
            typed.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long tickStart = System.nanoTime();
            for (String line; (line = typed.poll()) != null; ) {
                if (line.equals("stop")) {
                    LogUtils.getLogger().info("Stopping server");
                    return;
                }
                if (!line.isEmpty()) {
                    server.getCommands().performPrefixedCommand(line.startsWith("/") ? playerSource : server.createCommandSourceStack(), line);
                }
            }
            server.tickServer();
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - tickStart) / 1_000_000));
        }
    }

    private static String option(List<String> options, String name, String otherwise) {
        int index = options.indexOf(name);
        return index >= 0 && index + 1 < options.size() ? options.get(index + 1) : otherwise;
    }
}
