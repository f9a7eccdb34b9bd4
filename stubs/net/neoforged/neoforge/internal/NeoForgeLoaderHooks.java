// Stand-in for NeoForge's internal hooks: turns the game's LoaderHooks calls into NeoForge events and payload delivery.
package net.neoforged.neoforge.internal;

import com.mojang.brigadier.CommandDispatcher;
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
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class NeoForgeLoaderHooks extends LoaderHooks {
    /**
     * Call after the @Mod classes were constructed (ModContainer.constructMod) and their containers added to ModList:
     * posts RegisterPayloadHandlersEvent on each mod bus, then makes the game call into NeoForge's events.
     */
    public static void install() {
        for (ModContainer container : ModList.get().getContainers()) {
            container.getEventBus().post(new RegisterPayloadHandlersEvent());
        }
        LoaderHooks.INSTANCE = new NeoForgeLoaderHooks();
    }

    @Override
    public void onServerStopping(MinecraftServer server) {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
    }

    @Override
    public void onServerTickEnd(MinecraftServer server) {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
    }

    @Override
    public void onRegisterCommands(CommandDispatcher<CommandSourceStack> dispatcher, Commands.CommandSelection selection) {
        // Passes null as the build context, whereas NeoForge supplies a real context that commands
        // use to parse item and block arguments.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher, selection, null));
    }

    @Override
    public void onPlayerJoin(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    @Override
    public void onServerPayload(ServerPlayer sender, ResourceLocation id, byte[] data) {
        NetworkRegistry.handleServerbound(sender, id, data);
    }

    @Override
    public void onClientPayload(ResourceLocation id, byte[] data) {
        NetworkRegistry.handleClientbound(id, data);
    }

    @Override
    public void onClientJoin(Minecraft client) {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(client.player));
    }

    @Override
    public void onClientLeave(Minecraft client) {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(client.player));
    }

    @Override
    public void onClientTickEnd(Minecraft client) {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    @Override
    public void onRenderHud(GuiGraphics graphics, DeltaTracker deltaTracker) {
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, deltaTracker));
    }

    @Override
    public void onScreenRender(Screen screen, GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, mouseX, mouseY, delta));
    }
}
