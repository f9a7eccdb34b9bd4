/*
 * Builds a Cloth Config screen that edits detached copies of the client and server settings and
 * writes them back only when the user saves. create makes the drafts, and addClientCategory and
 * addServerCategory bind each entry's save consumer to a draft field, so the live config is
 * untouched until the saving runnable runs. When a remote server snapshot is given, the server
 * draft and the Cobblemon availability flag come from that snapshot. In that case saving sends the
 * edited server settings to the server as a payload instead of replacing the local server config.
 */
package com.brarilia.flytransitions.client;

import com.brarilia.flytransitions.compat.CobblemonCompat;
import com.brarilia.flytransitions.config.ClientFlyTransitionConfig;
import com.brarilia.flytransitions.config.ConfigManager;
import com.brarilia.flytransitions.config.ServerConfigSnapshot;
import com.brarilia.flytransitions.config.ServerFlyTransitionConfig;
import com.brarilia.flytransitions.network.PFTNetworkBridge;
import com.brarilia.flytransitions.network.UpdateServerConfigPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Static-only holder; the private constructor keeps it from being instantiated.
 */
final class PFTClothConfigScreen {
    private PFTClothConfigScreen() {
    }

    /**
     * A null remoteServerConfig means the server settings shown are the local ones from
     * ConfigManager; a non-null snapshot means they belong to a remote server.
     */
    static Screen create(Screen parent, ServerConfigSnapshot remoteServerConfig) {
        // Edits go into this copy rather than the live ConfigManager instance, so the live
        // instance is only replaced on save.
        ClientFlyTransitionConfig clientDraft = copyClient(ConfigManager.client());
        // With a remote snapshot the draft is built from it through toConfig; otherwise the local
        // server config is copied field by field.
        ServerFlyTransitionConfig serverDraft = remoteServerConfig == null
                ? copyServer(ConfigManager.server())
                : remoteServerConfig.toConfig();

        ConfigBuilder builder = ConfigBuilder.create()
            .setParentScreen(parent)
                .setTitle(Component.translatable("config.pokemon_fly_transitions.title"))
                .setSavingRunnable(() -> {
            ConfigManager.replaceClient(clientDraft);
            if (remoteServerConfig == null) {
                ConfigManager.replaceServer(serverDraft);
            } else {
                // A remote server's config is never written locally; a snapshot of the edited
                // draft is sent to the server instead.
                PFTNetworkBridge.sendToServer(new UpdateServerConfigPayload(ServerConfigSnapshot.from(serverDraft)));
            }
                });

        ConfigEntryBuilder entries = builder.entryBuilder();
        addClientCategory(builder, entries, clientDraft);
        // For a remote server the server's own report of Cobblemon availability is used, not the
        // local CobblemonCompat check.
        boolean cobblemonIntegrationAvailable = remoteServerConfig == null
                ? CobblemonCompat.isAvailable()
                : remoteServerConfig.cobblemonIntegrationAvailable();
        // The remote flag only picks which notice text heads the server category.
        addServerCategory(builder, entries, serverDraft, remoteServerConfig != null, cobblemonIntegrationAvailable);
        return builder.build();
    }

    /**
     * Adds the four client entries; each save consumer writes into the given config, which is the
     * client draft from create.
     */
    private static void addClientCategory(ConfigBuilder builder, ConfigEntryBuilder entries, ClientFlyTransitionConfig config) {
        ConfigCategory client = builder.getOrCreateCategory(Component.translatable("config.pokemon_fly_transitions.category.client"));
        // Camera distance input is bounded to 1–24.
        client.addEntry(entries.startDoubleField(key("client.camera_distance"), config.cameraDistance)
                .setDefaultValue(ClientFlyTransitionConfig.DEFAULT_CAMERA_DISTANCE)
                .setMin(1.0D)
                .setMax(24.0D)
                .setTooltip(key("client.camera_distance.tooltip"))
                .setSaveConsumer(value -> config.cameraDistance = value)
                .build());
        // Unlike the other camera values, the height offset may be negative, down to -4.
        client.addEntry(entries.startDoubleField(key("client.camera_height_offset"), config.cameraHeightOffset)
                .setDefaultValue(ClientFlyTransitionConfig.DEFAULT_CAMERA_HEIGHT_OFFSET)
                .setMin(-4.0D)
                .setMax(12.0D)
                .setTooltip(key("client.camera_height_offset.tooltip"))
                .setSaveConsumer(value -> config.cameraHeightOffset = value)
                .build());
        // Angle input is bounded to 0–85 degrees, stopping short of 90.
        client.addEntry(entries.startDoubleField(key("client.camera_angle_degrees"), config.cameraAngleDegrees)
                .setDefaultValue(ClientFlyTransitionConfig.DEFAULT_CAMERA_ANGLE_DEGREES)
                .setMin(0.0D)
                .setMax(85.0D)
                .setTooltip(key("client.camera_angle_degrees.tooltip"))
                .setSaveConsumer(value -> config.cameraAngleDegrees = value)
                .build());
        client.addEntry(entries.startBooleanToggle(key("client.debug_logging"), config.debugLogging)
                .setDefaultValue(false)
                .setTooltip(key("client.debug_logging.tooltip"))
                .setSaveConsumer(value -> config.debugLogging = value)
                .build());
    }

    /**
     * Groups the server settings into collapsible sections; every save consumer writes into the
     * server draft passed in as config.
     */
    private static void addServerCategory(
            ConfigBuilder builder,
            ConfigEntryBuilder entries,
            ServerFlyTransitionConfig config,
            boolean remoteServer,
            boolean cobblemonIntegrationAvailable
    ) {
        ConfigCategory server = builder.getOrCreateCategory(Component.translatable("config.pokemon_fly_transitions.category.server"));
        // The notice differs between a remote server and local settings.
        server.addEntry(entries.startTextDescription(Component.translatable(
                        remoteServer ? "config.pokemon_fly_transitions.server.remote_notice" : "config.pokemon_fly_transitions.server.local_notice"))
                .build());

        // Every section opens expanded except diagnostics, which is passed false.
        SubCategoryBuilder general = section(entries, "server.section.general", true);
        general.add(entries.startBooleanToggle(key("server.enable_mod"), config.enableMod)
                .setDefaultValue(true)
                .setTooltip(key("server.enable_mod.tooltip"))
                .setSaveConsumer(value -> config.enableMod = value)
                .build());
        general.add(entries.startBooleanToggle(key("server.enable_for_external_teleports"), config.enableForExternalTeleports)
                .setDefaultValue(true)
                .setTooltip(key("server.enable_for_external_teleports.tooltip"))
                .setSaveConsumer(value -> config.enableForExternalTeleports = value)
                .build());
        server.addEntry(general.build());

        SubCategoryBuilder commands = section(entries, "server.section.commands", true);
        commands.add(entries.startBooleanToggle(key("server.enable_for_commands"), config.enableForCommands)
            .setDefaultValue(true)
            .setTooltip(key("server.enable_for_commands.tooltip"))
            .setSaveConsumer(value -> config.enableForCommands = value)
            .build());
        commands.add(entries.startBooleanToggle(key("server.ignore_spawn_and_hub_commands"), config.ignoreSpawnAndHubCommands)
            .setDefaultValue(false)
            .setTooltip(key("server.ignore_spawn_and_hub_commands.tooltip"))
            .setSaveConsumer(value -> config.ignoreSpawnAndHubCommands = value)
            .build());
        // The list widget starts from a null-free copy. On save the value is copied into a new
        // ArrayList, so the config gets its own mutable list.
        commands.add(entries.startStrList(key("server.ignored_teleport_commands"), safeCommandList(config))
            .setDefaultValue(List.of())
            .setTooltip(key("server.ignored_teleport_commands.tooltip"))
            .setSaveConsumer(value -> config.ignoredTeleportCommands = new ArrayList<>(value))
            .build());
        commands.add(entries.startBooleanToggle(key("server.enable_flyto_command"), config.enableFlyToCommand)
            .setDefaultValue(false)
            .setTooltip(key("server.enable_flyto_command.tooltip"))
            .setSaveConsumer(value -> config.enableFlyToCommand = value)
            .build());
        server.addEntry(commands.build());

        SubCategoryBuilder safety = section(entries, "server.section.safety", true);
        safety.add(entries.startBooleanToggle(key("server.enable_transition_invulnerability"), config.enableTransitionInvulnerability)
            .setDefaultValue(true)
            .setTooltip(key("server.enable_transition_invulnerability.tooltip"))
            .setSaveConsumer(value -> config.enableTransitionInvulnerability = value)
            .build());
        // Grace time is a whole number of seconds from 0 to 30, default 3.
        safety.add(entries.startIntField(key("server.invulnerability_grace_seconds"), config.invulnerabilityGraceSeconds)
            .setDefaultValue(3)
            .setMin(0)
            .setMax(30)
            .setTooltip(key("server.invulnerability_grace_seconds.tooltip"))
            .setSaveConsumer(value -> config.invulnerabilityGraceSeconds = value)
            .build());
        server.addEntry(safety.build());

        SubCategoryBuilder waystones = section(entries, "server.section.waystones", true);
        waystones.add(entries.startBooleanToggle(key("server.enable_for_waystones"), config.enableForWaystones)
            .setDefaultValue(true)
            .setTooltip(key("server.enable_for_waystones.tooltip"))
            .setSaveConsumer(value -> config.enableForWaystones = value)
            .build());
        waystones.add(entries.startBooleanToggle(key("server.enable_for_cross_dimension_waystones"), config.enableForCrossDimensionWaystones)
            .setDefaultValue(true)
            .setTooltip(key("server.enable_for_cross_dimension_waystones.tooltip"))
            .setSaveConsumer(value -> config.enableForCrossDimensionWaystones = value)
            .build());
        server.addEntry(waystones.build());

        SubCategoryBuilder maps = section(entries, "server.section.maps", true);
        maps.add(entries.startBooleanToggle(key("server.enable_map_teleport"), config.enableMapTeleport)
            .setDefaultValue(false)
            .setTooltip(key("server.enable_map_teleport.tooltip"))
            .setSaveConsumer(value -> config.enableMapTeleport = value)
            .build());
        server.addEntry(maps.build());

        SubCategoryBuilder cobblemon = section(entries, "server.section.cobblemon", true);
        // Kept in a variable because the next toggle's requirement reads this widget's current
        // value.
        BooleanListEntry compatiblePokemon = entries.startBooleanToggle(key("server.require_flying_compatible_pokemon"), config.requireFlyingCompatiblePokemon)
                .setDefaultValue(false)
            .setTooltip(cobblemonIntegrationAvailable
                ? key("server.require_flying_compatible_pokemon.tooltip")
                : key("server.requires_cobblemon.tooltip"))
                .setRequirement(() -> cobblemonIntegrationAvailable)
                .setSaveConsumer(value -> config.requireFlyingCompatiblePokemon = value)
                .build();
        cobblemon.add(compatiblePokemon);
        cobblemon.add(entries.startBooleanToggle(key("server.require_flying_pokemon_not_fainted"), config.requireFlyingPokemonNotFainted)
                .setDefaultValue(false)
            .setTooltip(cobblemonIntegrationAvailable
                ? key("server.require_flying_pokemon_not_fainted.tooltip")
                : key("server.requires_cobblemon.tooltip"))
                .setRequirement(() -> cobblemonIntegrationAvailable && compatiblePokemon.getValue())
                .setSaveConsumer(value -> config.requireFlyingPokemonNotFainted = value)
                .build());
        server.addEntry(cobblemon.build());

        // Diagnostics is the one section that starts collapsed.
        SubCategoryBuilder diagnostics = section(entries, "server.section.diagnostics", false);
        diagnostics.add(entries.startBooleanToggle(key("server.debug_logging"), config.debugLogging)
                .setDefaultValue(false)
                .setTooltip(key("server.debug_logging.tooltip"))
                .setSaveConsumer(value -> config.debugLogging = value)
                .build());
        server.addEntry(diagnostics.build());
    }

    /**
     * The key goes through key(), so callers pass only the part after the shared prefix.
     */
    private static SubCategoryBuilder section(ConfigEntryBuilder entries, String key, boolean expanded) {
        return entries.startSubCategory(key(key)).setExpanded(expanded);
    }

    /**
     * Prefixes a relative key. For example, "client.camera_distance" becomes the translatable
     * "config.pokemon_fly_transitions.client.camera_distance".
     */
    private static Component key(String key) {
        return Component.translatable("config.pokemon_fly_transitions." + key);
    }

    /**
     * Copies field by field. A field added to ClientFlyTransitionConfig but not copied here keeps
     * the constructor's value in the draft and overwrites the live value on save.
     */
    private static ClientFlyTransitionConfig copyClient(ClientFlyTransitionConfig source) {
        ClientFlyTransitionConfig copy = new ClientFlyTransitionConfig();
        copy.cameraDistance = source.cameraDistance;
        copy.cameraHeightOffset = source.cameraHeightOffset;
        copy.cameraAngleDegrees = source.cameraAngleDegrees;
        copy.debugLogging = source.debugLogging;
        return copy;
    }

    /**
     * Same field-by-field rule as copyClient. The command list gets its own ArrayList, and a null
     * list becomes an empty one.
     */
    private static ServerFlyTransitionConfig copyServer(ServerFlyTransitionConfig source) {
        ServerFlyTransitionConfig copy = new ServerFlyTransitionConfig();
        copy.enableMod = source.enableMod;
        copy.enableForCommands = source.enableForCommands;
        copy.enableFlyToCommand = source.enableFlyToCommand;
        copy.enableForExternalTeleports = source.enableForExternalTeleports;
        copy.enableForCrossDimensionWaystones = source.enableForCrossDimensionWaystones;
        copy.enableForWaystones = source.enableForWaystones;
        copy.enableMapTeleport = source.enableMapTeleport;
        copy.requireFlyingCompatiblePokemon = source.requireFlyingCompatiblePokemon;
        copy.requireFlyingPokemonNotFainted = source.requireFlyingPokemonNotFainted;
        copy.ignoreSpawnAndHubCommands = source.ignoreSpawnAndHubCommands;
        copy.ignoredTeleportCommands = source.ignoredTeleportCommands == null
                ? new ArrayList<>()
                : new ArrayList<>(source.ignoredTeleportCommands);
        copy.enableTransitionInvulnerability = source.enableTransitionInvulnerability;
        copy.invulnerabilityGraceSeconds = source.invulnerabilityGraceSeconds;
        copy.debugLogging = source.debugLogging;
        return copy;
    }

    /**
     * Drops null entries. For example, ["spawn", null, "hub"] becomes ["spawn", "hub"].
     * Stream.toList returns an unmodifiable list, so it is wrapped in an ArrayList.
     */
    private static List<String> safeCommandList(ServerFlyTransitionConfig config) {
        return config.ignoredTeleportCommands == null
                ? new ArrayList<>()
                : new ArrayList<>(config.ignoredTeleportCommands.stream().filter(Objects::nonNull).toList());
    }
}
