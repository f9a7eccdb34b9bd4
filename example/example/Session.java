package example;

import com.brarilia.flytransitions.api.PokemonFlyTransitionsApi;
import com.brarilia.flytransitions.client.ClientFlyTransitionController;
import com.brarilia.flytransitions.teleport.FlyTeleportTarget;
import com.brarilia.flytransitions.transition.FlyTransitionPhase;
import com.brarilia.flytransitions.transition.FlyTransitionState;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.loader.impl.FabricLauncher;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * The host's part: starts the game stand-in through one loader, connects one player on a client in the same
 * process, and runs the lines read from standard input (see README).
 */
public final class Session {
    private final String loader;
    private final MinecraftServer server;
    private final Minecraft minecraft = new Minecraft();
    private final EntityRenderDispatcher entityRenderer = new EntityRenderDispatcher();
    private List<Object> modMenuEntries = List.of();
    private ModContainer neoForgeContainer;
    private ServerPlayer player;
    private FlyTransitionPhase lastPhase;
    private String lastPlayerPos = "";
    private String lastCameraPos = "";
    private boolean lastHidden;
    private String lastInput = "";

    private Session(String loader, List<String> otherMods) throws Exception {
        this.loader = loader;
        Path gameDir = Path.of(System.getProperty("pft.gameDir", "run/" + loader)).toAbsolutePath();
        if (loader.equals("neoforge")) {
            neoForgeContainer = FMLLoader.launch(gameDir, otherMods);
        } else {
            modMenuEntries = FabricLauncher.launch(gameDir, otherMods);
        }
        server = new MinecraftServer(gameDir);
        server.start();
        join();
    }

    /** args: the loader (fabric or neoforge), then the ids of other mods whose stand-ins are switched on. */
    public static void main(String[] args) throws Exception {
        String loader = args.length > 0 ? args[0] : "fabric";
        Session session = new Session(loader, Arrays.asList(args).subList(Math.min(1, args.length), args.length));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (!session.run(line)) {
                break;
            }
        }
        session.stop();
    }

    private void join() {
        player = server.connectPlayer("Steve", 4);
        minecraft.join(player.connection);
    }

    private boolean run(String line) throws Exception {
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            return true;
        }
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "tick" -> {
                for (int i = 0; i < Integer.parseInt(words[1]); i++) {
                    tick();
                }
            }
            case "screenshot" -> GuiGraphics.savePng(minecraft.getLastFrame(), Path.of(words[1]));
            case "op" -> player.setPermissionLevel(words[1].equals("on") ? 4 : 0);
            case "damage" -> System.out.println("[host] damage taken: "
                    + player.hurt(new DamageSource("generic"), Float.parseFloat(words[1])) + ", health " + player.getHealth());
            case "modteleport" -> player.teleportTo(d(words[1]), d(words[2]), d(words[3]));
            case "register" -> PokemonFlyTransitionsApi.registerTeleportSource(words[1]);
            case "trigger" -> System.out.println("[host] triggerFlyTransition: " + PokemonFlyTransitionsApi.triggerFlyTransition(player,
                    FlyTeleportTarget.of(level(words, 4), new Vec3(d(words[1]), d(words[2]), d(words[3])), 0.0F, 0.0F)));
            case "portal" -> player.changeDimension(new DimensionTransition(level(words, 1), new Vec3(0.5, 64, 0.5),
                    Vec3.ZERO, player.getYRot(), player.getXRot(), DimensionTransition.DO_NOTHING));
            case "die" -> player.die(new DamageSource("generic"));
            case "respawn" -> player = server.getPlayerList().respawn(player, false);
            case "disconnect" -> {
                minecraft.disconnect();
                server.disconnect(player);
            }
            case "rejoin" -> join();
            case "key" -> KeyMapping.set(words[1], words[2].equals("down"));
            case "mouse" -> minecraft.mouseHandler.onMove(d(words[1]), d(words[2]));
            case "configscreen" -> openConfigScreen();
            case "set" -> configScreen().findEntry(line.substring(4, line.lastIndexOf(' ')))
                    .orElseThrow().setValueFromString(words[words.length - 1]);
            case "save" -> configScreen().saveAndClose();
            case "stop" -> {
                return false;
            }
            default -> System.out.println("[host] unknown action: " + line);
        }
        return true;
    }

    /** What a player opens from the loader's mod list: Mod Menu's button on Fabric, the config button on NeoForge. */
    private void openConfigScreen() {
        if (neoForgeContainer != null) {
            minecraft.setScreen(neoForgeContainer.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                    .createScreen(neoForgeContainer, minecraft.screen));
        } else {
            minecraft.setScreen(((ModMenuApi) modMenuEntries.get(0)).getModConfigScreenFactory().create(minecraft.screen));
        }
    }

    private ClothConfigScreen configScreen() {
        return (ClothConfigScreen) minecraft.screen;
    }

    private ServerLevel level(String[] words, int index) {
        if (words.length <= index) {
            return player.serverLevel();
        }
        return server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(words[index])));
    }

    private static double d(String value) {
        return Double.parseDouble(value);
    }

    /** One game tick: server, network both ways, client, then one frame (camera, mouse, HUD). */
    private void tick() {
        server.tickServer();
        for (ServerPlayer online : List.copyOf(server.getPlayerList().getPlayers())) {
            online.connection.connection.flush();
        }
        minecraft.tick();
        minecraft.renderFrame(1.0F);
        report();
    }

    private void report() {
        FlyTransitionState state = ClientFlyTransitionController.getState();
        FlyTransitionPhase phase = state == null ? null : state.phase();
        if (phase != lastPhase) {
            System.out.println("[phase] " + (phase == null ? "none" : phase));
            lastPhase = phase;
        }
        String playerPos = String.format(Locale.ROOT, "%s %.2f %.2f %.2f", player.level().dimension().location(),
                player.getX(), player.getY(), player.getZ());
        if (!playerPos.equals(lastPlayerPos)) {
            System.out.println("[player] " + playerPos);
            lastPlayerPos = playerPos;
        }
        Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
        String cameraPos = String.format(Locale.ROOT, "%.2f %.2f %.2f", camera.x, camera.y, camera.z);
        if (!cameraPos.equals(lastCameraPos)) {
            System.out.println("[camera] " + cameraPos);
            lastCameraPos = cameraPos;
        }
        String input = minecraft.player == null ? "" : String.format(Locale.ROOT, "forward %.1f left %.1f",
                minecraft.player.input.forwardImpulse, minecraft.player.input.leftImpulse);
        if (!input.equals(lastInput)) {
            System.out.println("[input] " + input);
            lastInput = input;
        }
        boolean hidden = minecraft.player != null && !entityRenderer.shouldRender(minecraft.player, null, camera.x, camera.y, camera.z);
        if (hidden != lastHidden) {
            System.out.println("[render] local player " + (hidden ? "hidden" : "shown"));
            lastHidden = hidden;
        }
    }

    private void stop() {
        server.stop();
        System.out.println("[host] server stopped");
    }
}
