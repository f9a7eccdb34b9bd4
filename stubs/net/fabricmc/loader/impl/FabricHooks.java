// Stand-in for Fabric Loader/Fabric API internals: turns the game's LoaderHooks calls into Fabric events and payload delivery.
package net.fabricmc.loader.impl;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.LoaderHooks;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class FabricHooks extends LoaderHooks {
    /** Makes the game call into Fabric's events from now on. */
    public static void install() {
        LoaderHooks.INSTANCE = new FabricHooks();
    }

    @Override
    public void onServerStarted(MinecraftServer server) {
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    @Override
    public void onServerStopping(MinecraftServer server) {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    @Override
    public void onServerTickEnd(MinecraftServer server) {
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
    }

    @Override
    public void onRegisterCommands(CommandDispatcher<CommandSourceStack> dispatcher, Commands.CommandSelection selection) {
        // Passes null where Fabric passes the registry access (CommandBuildContext), so a command
        // that reads registries from it gets nothing.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, selection);
    }

    @Override
    public void onPlayerJoin(ServerPlayer player) {
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, payload -> ServerPlayNetworking.send(player, payload), player.server);
    }

    @Override
    public void onPlayerLeave(ServerPlayer player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, player.server);
    }

    @Override
    public void onServerPayload(ServerPlayer sender, ResourceLocation id, byte[] data) {
        ServerPlayNetworking.receive(sender, id, data);
    }

    @Override
    public void onClientPayload(ResourceLocation id, byte[] data) {
        ClientPlayNetworking.receive(id, data);
    }

    @Override
    public void onClientJoin(Minecraft client) {
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(client.getConnection(), ClientPlayNetworking::send, client);
    }

    @Override
    public void onClientLeave(Minecraft client) {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.getConnection(), client);
    }

    @Override
    public void onClientTickEnd(Minecraft client) {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    @Override
    public void onRenderHud(GuiGraphics graphics, DeltaTracker deltaTracker) {
        HudRenderCallback.EVENT.invoker().onHudRender(graphics, deltaTracker);
    }

    @Override
    public void onScreenInit(Minecraft client, Screen screen, int width, int height) {
        ScreenEvents.resetScreenEvents(screen);
        ScreenEvents.BEFORE_INIT.invoker().beforeInit(client, screen, width, height);
    }

    @Override
    public void onScreenRender(Screen screen, GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        ScreenEvents.afterRender(screen).invoker().afterRender(screen, graphics, mouseX, mouseY, delta);
    }
}
