// Stand-in for the points where Fabric and NeoForge hook into the game; not a Minecraft class.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The game calls INSTANCE at each hook point; a loader stand-in replaces it with a subclass that
 * overrides the hooks it serves. A class rather than an interface so that INSTANCE can be reassigned.
 */
public class LoaderHooks {
    public static LoaderHooks INSTANCE = new LoaderHooks();

    public void onServerStarted(MinecraftServer server) { }
    public void onServerStopping(MinecraftServer server) { }
    public void onServerTickEnd(MinecraftServer server) { }
    public void onRegisterCommands(CommandDispatcher<CommandSourceStack> dispatcher, Commands.CommandSelection selection) { }
    public void onPlayerJoin(ServerPlayer player) { }
    public void onPlayerLeave(ServerPlayer player) { }

    /** A payload from the client, delivered on the server. */
    public void onServerPayload(ServerPlayer sender, ResourceLocation id, byte[] data) { }

    /** A payload from the server, delivered on the client. */
    public void onClientPayload(ResourceLocation id, byte[] data) { }

    public void onClientJoin(Minecraft minecraft) { }
    public void onClientLeave(Minecraft minecraft) { }
    public void onClientTickEnd(Minecraft minecraft) { }
    public void onRenderHud(GuiGraphics graphics, DeltaTracker deltaTracker) { }
    public void onScreenInit(Minecraft minecraft, Screen screen, int width, int height) { }
    public void onScreenRender(Screen screen, GuiGraphics graphics, int mouseX, int mouseY, float delta) { }
}
