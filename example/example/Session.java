/*
 * Runs the example's scripted session: the constructor launches the chosen loader's mod
 * environment under the game directory, starts the server and joins one player, and main then
 * feeds each standard input line to run until a stop action or end of input. Slash lines go to the
 * server's command dispatcher, and other lines are actions keyed by their first word, some of
 * which need a mod id in otherMods. Each tick advances server, network, client and one frame in a
 * fixed order, then report prints only the values that changed since the last tick. The player
 * field and the last-printed fields are shared across actions and ticks.
 */
package example;

import com.brarilia.flytransitions.api.PokemonFlyTransitionsApi;
import com.brarilia.flytransitions.client.ClientFlyTransitionController;
import com.brarilia.flytransitions.teleport.FlyTeleportTarget;
import com.brarilia.flytransitions.transition.FlyTransitionPhase;
import com.brarilia.flytransitions.transition.FlyTransitionState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.moves.Learnset;
import com.cobblemon.mod.common.api.riding.RidingProperties;
import com.cobblemon.mod.common.api.riding.RidingStyle;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.replaymod.replay.ReplayHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import othermod.OtherMod;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.blay09.mods.waystones.block.entity.WarpPlateBlockEntity;
import net.blay09.mods.waystones.core.WaystoneTeleportManager;
import net.minecraft.core.BlockPos;
import journeymap.client.command.CmdTeleportWaypoint;
import journeymap.common.network.handler.PacketHandler;
import journeymap.common.network.model.Location;
import journeymap.common.util.PermissionsManager;
import wraith.fwaystones.block.WaystoneBlockEntity;
import wraith.fwaystones.util.TeleportSources;

/**
 * The host's part: starts the game stand-in through one loader, connects one player on a client in the same
 * process, and runs the lines read from standard input (see README).
 */
public final class Session {
    private final String loader;
    private final List<String> otherMods;
    private final Path gameDir;
    private final MinecraftServer server;
    private final Minecraft minecraft = new Minecraft();
    private final EntityRenderDispatcher entityRenderer = new EntityRenderDispatcher();
    /**
     * Stays empty on NeoForge; on Fabric openConfigScreen casts index 0 to ModMenuApi, so the
     * Fabric launch must return at least one entry.
     */
    private List<Object> modMenuEntries = List.of();
    /**
     * Left null on Fabric, and openConfigScreen uses that null to choose the Mod Menu path.
     */
    private ModContainer neoForgeContainer;
    /**
     * Reassigned by respawn and by join, so actions always read this field and never a kept copy
     * of the player.
     */
    private ServerPlayer player;
    /**
     * The last-printed fields hold what report printed last, so each tick prints only changes;
     * lastPlayerPos starts empty, so the first tick always prints the player line.
     */
    private FlyTransitionPhase lastPhase;
    private String lastPlayerPos = "";
    private String lastCameraPos = "";
    private boolean lastHidden;
    private String lastInput = "";
    private Object lastScreen;
    private String lastLook = "";

    private Session(String loader, List<String> otherMods) throws Exception {
        this.loader = loader;
        this.otherMods = otherMods;
        // With no pft.gameDir property and loader fabric, this resolves to run/fabric under the
        // working directory.
        gameDir = Path.of(System.getProperty("pft.gameDir", "run/" + loader)).toAbsolutePath();
        // Only one loader is launched; the other loader's field keeps its default.
        if (loader.equals("neoforge")) {
            neoForgeContainer = FMLLoader.launch(gameDir, otherMods);
        } else {
            modMenuEntries = FabricLauncher.launch(gameDir, otherMods);
        }
        // The server starts before join, because join asks the running server to connect the
        // player.
        server = new MinecraftServer(gameDir);
        server.start();
        join();
    }

    /** args: the loader (fabric or neoforge), then the ids of other mods whose stand-ins are switched on. */
    public static void main(String[] args) throws Exception {
        String loader = args.length > 0 ? args[0] : "fabric";
        // The subList start is capped by the length, so no arguments or only a loader both give an
        // empty list; arguments fabric and cobblemon give just cobblemon.
        Session session = new Session(loader, Arrays.asList(args).subList(Math.min(1, args.length), args.length));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            // Blank lines and lines starting with # are skipped without being echoed.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // The line is echoed before it runs, so the output it causes follows it in the
            // transcript.
            System.out.println("> " + line);
            // Only the stop action returns false; at end of input the loop also ends, and the
            // server is stopped in either case.
            if (!session.run(line)) {
                break;
            }
        }
        session.stop();
    }

    private void join() {
        // Permission level 4 is the same level that op on restores.
        player = server.connectPlayer("Steve", 4);
        // The in-process client joins over the server player's own connection.
        minecraft.join(player.connection);
    }

    private boolean run(String line) throws Exception {
        if (line.startsWith("/")) {
            // The whole line, slash included, runs as a command from the player's command source.
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            return true;
        }
        // The line is already stripped, so words[0] is the action word.
        String[] words = line.split("\\s+");
        // Maps the action to the mod it needs; actions missing from the map give null and skip the
        // install check.
        String mod = Map.of("pokemon", "cobblemon", "waystone", "waystones", "warpplate", "waystones", "fwaystone", "fwaystones",
                "journeymap", "journeymap", "replay", "replaymod").get(words[0]);
        // For example, pokemon add without cobblemon among the other mods prints that cobblemon is
        // not installed and moves on to the next line.
        if (mod != null && !otherMods.contains(mod)) {
            System.out.println("[host] " + mod + " is not installed");
            return true;
        }
        switch (words[0]) {
            case "tick" -> {
                // For tick 20, tick runs 20 times, and each run can print its own changes.
                for (int i = 0; i < Integer.parseInt(words[1]); i++) {
                    tick();
                }
            }
            case "screenshot" -> GuiGraphics.savePng(minecraft.getLastFrame(), Path.of(words[1]));
            // Only the exact word on restores level 4; any other word sets level 0.
            case "op" -> player.setPermissionLevel(words[1].equals("on") ? 4 : 0);
            // Prints the result of hurt and then the health left after the hit.
            case "damage" -> System.out.println("[host] damage taken: "
                    + player.hurt(new DamageSource("generic"), Float.parseFloat(words[1])) + ", health " + player.getHealth());
            // A target level is passed only when a fifth word names one; without it OtherMod moves
            // within the current level or relatively.
            case "modteleport" -> OtherMod.teleport(player, words[1], words[2], words[3], words.length > 4 ? level(words, 4) : null);
            case "register" -> OtherMod.register();
            // The dimension word at index 4 is optional and defaults to the player's current
            // dimension; the target yaw and pitch are both 0.
            case "trigger" -> System.out.println("[host] triggerFlyTransition: " + PokemonFlyTransitionsApi.triggerFlyTransition(player,
                    new FlyTeleportTarget(dimension(words, 4), new Vec3(d(words[1]), d(words[2]), d(words[3])), 0.0F, 0.0F)));
            // The optional dimension at index 1 defaults to the current one; arrival is at 0.5 64
            // 0.5 with the player's rotation kept.
            case "portal" -> player.changeDimension(new DimensionTransition(level(words, 1), new Vec3(0.5, 64, 0.5),
                    Vec3.ZERO, player.getYRot(), player.getXRot(), DimensionTransition.DO_NOTHING));
            case "die" -> {
                // Health is set to zero before die runs.
                player.setHealth(0.0F);
                player.die(new DamageSource("generic"));
            }
            // respawn returns a new player object, and every later action uses it through this
            // field.
            case "respawn" -> player = server.getPlayerList().respawn(player, false);
            case "disconnect" -> {
                // The client leaves before the server drops the player.
                minecraft.disconnect();
                server.disconnect(player);
            }
            case "rejoin" -> join();
            case "key" -> KeyMapping.set(words[1], words[2].equals("down"));
            case "mouse" -> minecraft.mouseHandler.onMove(d(words[1]), d(words[2]));
            case "configscreen" -> openConfigScreen();
            // The entry name is the text between set and the last space, and the value is the last
            // word: set Enable mod false looks up Enable mod with value false. The open screen
            // must be a ClothConfigScreen.
            case "set" -> configScreen().findEntry(line.substring(4, line.lastIndexOf(' ')))
                    .orElseThrow().setValueFromString(words[words.length - 1]);
            case "save" -> configScreen().saveAndClose();
            // Connects a second player at level 0 without a client; the player field still refers
            // to the first player.
            case "connect" -> server.connectPlayer(words[1], 0, false);
            case "config" -> editServerConfig(words[1], words[2]);
            case "pokemon" -> pokemon(words);
            // Teleports with the waystones mod's manager to the three coordinates given.
            case "waystone" -> WaystoneTeleportManager.teleport(player, new Vec3(d(words[1]), d(words[2]), d(words[3])));
            case "warpplate" -> {
                // containing floors each coordinate to the block holding that point.
                BlockPos pos = BlockPos.containing(d(words[1]), d(words[2]), d(words[3]));
                // The warp plate entity takes the block state already at that position.
                player.serverLevel().setBlockEntity(new WarpPlateBlockEntity(pos, player.serverLevel().getBlockState(pos)));
            }
            case "fwaystone" -> wraithWaystone(words);
            case "journeymap" -> journeyMapClick(words);
            case "replay" -> {
                // replay open opens a replay; any other word ends the current one.
                if (words[1].equals("open")) {
                    ReplayHandler.open();
                } else {
                    ReplayHandler.getCurrent().endReplay();
                }
            }
            case "stop" -> {
                return false;
            }
            // An unknown action is reported, and the session keeps reading.
            default -> System.out.println("[host] unknown action: " + line);
        }
        return true;
    }

    /** What a player opens from the loader's mod list: Mod Menu's button on Fabric, the config button on NeoForge. */
    private void openConfigScreen() {
        // A non-null container means NeoForge was launched.
        if (neoForgeContainer != null) {
            // Throws if the mod registered no config screen factory; the current screen is passed
            // as the parent to return to.
            minecraft.setScreen(neoForgeContainer.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                    .createScreen(neoForgeContainer, minecraft.screen));
        } else {
            // Uses the first Mod Menu entry returned by the Fabric launch, with the current screen
            // as the parent.
            minecraft.setScreen(((ModMenuApi) modMenuEntries.get(0)).getModConfigScreenFactory().create(minecraft.screen));
        }
    }

    /** Edits one key of the server config file on disk, as an admin would between commands. */
    private void editServerConfig(String key, String value) throws Exception {
        Path file = gameDir.resolve("config/pokemon_fly_transitions/pokemon_fly_transitions-server.json");
        // A missing or non-object file throws here, before anything is written.
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // The value is parsed as JSON, so true becomes a boolean and ["spawn"] becomes an array;
        // the key is replaced or added and the other keys are kept.
        json.add(key, JsonParser.parseString(value));
        // Writes the object back as compact JSON over the old file.
        Files.writeString(file, json.toString());
    }

    /** pokemon add NAME TYPES [MOVES] [RIDING] (comma lists, - for none) or pokemon faint NAME: the player's party. */
    private void pokemon(String[] words) throws ReflectiveOperationException {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        // faint NAME zeroes the health of every party member of that species, so duplicates all
        // faint.
        if (words[1].equals("faint")) {
            for (Pokemon pokemon : party) {
                if (pokemon != null && pokemon.getSpecies().getName().equals(words[2])) {
                    pokemon.setCurrentHealth(0);
                }
            }
        } else {
            List<ElementalType> types = new java.util.ArrayList<>();
            for (String type : words[3].split(",")) {
                // Each type name is uppercased and read from the ElementalTypes field of that
                // name, so flying reads FLYING; an unknown name throws a reflection error.
                types.add((ElementalType) ElementalTypes.class.getField(type.toUpperCase(Locale.ROOT)).get(null));
            }
            // Dashes are dropped, so a lone dash gives no moves, as does leaving the word out.
            List<MoveTemplate> moves = words.length > 4 ? Arrays.stream(words[4].split(",")).filter(move -> !move.equals("-"))
                    .map(MoveTemplate::new).toList() : List.of();
            // The riding style word is uppercased into an enum constant and keyed to the
            // lowercased species name; without a sixth word the species has no riding properties.
            RidingProperties riding = words.length > 5 ? new RidingProperties(Map.of(
                    RidingStyle.valueOf(words[5].toUpperCase(Locale.ROOT)), words[2].toLowerCase(Locale.ROOT))) : null;
            // The new species has a single form named normal that carries the types, moves and
            // riding properties.
            party.add(new Pokemon(new Species(words[2], new FormData("normal", types, new Learnset(moves), riding), 50)));
        }
        StringBuilder members = new StringBuilder();
        // Empty party slots are skipped, so the line lists only members, each after a space.
        party.forEach(pokemon -> members.append(pokemon == null ? "" : " " + pokemon));
        System.out.println("[host] party:" + members);
    }

    /** fwaystone SOURCE X Y Z [DIMENSION]: a Wraith waystone at the player's feet teleports it. */
    private void wraithWaystone(String[] words) {
        // The target level comes from the optional sixth word and defaults to the player's current
        // dimension.
        ServerLevel target = level(words, 5);
        // The waystone is built at the player's block position with the block state found there.
        WaystoneBlockEntity waystone = new WaystoneBlockEntity(player.blockPosition(), player.serverLevel().getBlockState(player.blockPosition()));
        boolean done = waystone.doTeleport(player, target, new DimensionTransition(target, new Vec3(d(words[2]), d(words[3]), d(words[4])),
                Vec3.ZERO, player.getYRot(), player.getXRot(), DimensionTransition.DO_NOTHING), TeleportSources.valueOf(words[1]), false);
        // Prints whether the teleport happened and the player's teleport cooldown afterwards.
        System.out.println("[host] waystone teleport: " + done + ", cooldown " + player.fabricWaystones$getTeleportCooldown());
    }

    /** journeymap X Y Z [DIMENSION]: a teleport click on JourneyMap's map, sent to the server when the client permits it. */
    private void journeyMapClick(String[] words) {
        // Only the client check gates the teleport packet; the server check is printed but decides
        // nothing here.
        boolean permitted = CmdTeleportWaypoint.isPermitted(minecraft);
        System.out.println("[host] JourneyMap teleport permitted: client " + permitted
                + ", server " + PermissionsManager.getInstance().canTeleport(player));
        if (permitted) {
            new PacketHandler().handleTeleportPacket(player,
                    new Location(d(words[1]), d(words[2]), d(words[3]), level(words, 4).dimension().location().toString()));
        }
    }

    private ClothConfigScreen configScreen() {
        // Fails with a ClassCastException when the open screen is not a ClothConfigScreen, so set
        // and save need configscreen first.
        return (ClothConfigScreen) minecraft.screen;
    }

    private ServerLevel level(String[] words, int index) {
        return server.getLevel(dimension(words, index));
    }

    private ResourceKey<Level> dimension(String[] words, int index) {
        // When the dimension word is absent, this falls back to the player's current dimension;
        // otherwise a word like minecraft:the_nether is parsed as the id.
        if (words.length <= index) {
            return player.serverLevel().dimension();
        }
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(words[index]));
    }

    private static double d(String value) {
        return Double.parseDouble(value);
    }

    /** One game tick: server, network both ways, client, then one frame (camera, mouse, HUD). */
    private void tick() {
        server.tickServer();
        // Iterates a copy, so the online list can change while connections are flushed.
        for (ServerPlayer online : List.copyOf(server.getPlayerList().getPlayers())) {
            // Flushing after the server tick sends this tick's packets before the client ticks.
            online.connection.connection.flush();
        }
        // The client ticks and renders one frame at partial tick 1.0, then report reads what that
        // frame produced.
        minecraft.tick();
        minecraft.renderFrame(1.0F);
        report();
    }

    private void report() {
        // The screen is compared by identity, and the assignment in the condition records every
        // change, so a config screen's lines print once each time it opens, not on every tick.
        if (minecraft.screen != lastScreen && (lastScreen = minecraft.screen) instanceof ClothConfigScreen screen) {
            screen.lines().forEach(text -> System.out.println("[screen] " + text));
        }
        FlyTransitionState state = ClientFlyTransitionController.getState();
        // No client state counts as a null phase, which prints as none.
        FlyTransitionPhase phase = state == null ? null : state.phase();
        if (phase != lastPhase) {
            System.out.println("[phase] " + (phase == null ? "none" : phase));
            lastPhase = phase;
        }
        // Locale.ROOT keeps a decimal point, and two decimals hide moves smaller than about 0.005
        // blocks.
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
        // Without a client player the text is empty, which matches the initial value, so nothing
        // is printed.
        String input = minecraft.player == null ? "" : String.format(Locale.ROOT, "forward %.1f left %.1f",
                minecraft.player.input.forwardImpulse, minecraft.player.input.leftImpulse);
        if (!input.equals(lastInput)) {
            System.out.println("[input] " + input);
            lastInput = input;
        }
        String look = minecraft.player == null ? "" : String.format(Locale.ROOT, "yaw %.1f pitch %.1f",
                minecraft.player.getYRot(), minecraft.player.getXRot());
        if (!look.equals(lastLook)) {
            System.out.println("[look] " + look);
            lastLook = look;
        }
        // Asks the same shouldRender that the loader mixins hook, with a null frustum; the player
        // counts as hidden only when a client player exists and shouldRender answers false.
        boolean hidden = minecraft.player != null && !entityRenderer.shouldRender(minecraft.player, null, camera.x, camera.y, camera.z);
        if (hidden != lastHidden) {
            System.out.println("[render] local player " + (hidden ? "hidden" : "shown"));
            lastHidden = hidden;
        }
    }

    private void stop() {
        // Stopped once, after the input loop ends.
        server.stop();
        System.out.println("[host] server stopped");
    }
}
