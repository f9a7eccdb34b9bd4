// Stand-in for Minecraft's client (Minecraft): one client in the host's process, joined to a server player.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.LoaderHooks;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class Minecraft {
    private static Minecraft instance;
    public final Options options = new Options();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Font font = new Font();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private final Window window;
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer();
    private final Queue<Runnable> pendingTasks = new ArrayDeque<>();
    private ClientPacketListener connection;
    private BufferedImage lastFrame;

    /** Created once by the host: 854x480 at GUI scale 2, so the HUD is 427x240. */
    public Minecraft() {
        this(854, 480, 2);
    }

    public Minecraft(int width, int height, int guiScale) {
        this.window = new Window(width, height, guiScale);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public BufferedImage getLastFrame() {
        return lastFrame;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Queues the task for the next client tick. */
    public void execute(Runnable task) {
        pendingTasks.add(task);
    }

    public void setScreen(Screen screen) {
        Screen old = this.screen;
        if (old != null) {
            old.removed();
        }
        // A null screen stays null here; Minecraft opens the title screen instead when no level is
        // loaded.
        this.screen = screen;
        if (screen != null) {
            String name = screen.getClass().getSimpleName();
            System.out.println("[screen] " + (name.isEmpty() ? screen.getClass().getName() : name));
            KeyMapping.releaseAll();
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        } else if (old != null) {
            System.out.println("[screen] none");
        }
    }

    /** Joins the world as the player behind this server-side connection. */
    public void join(ServerGamePacketListenerImpl serverListener) {
        this.connection = new ClientPacketListener(serverListener);
        syncWithServer();
        LoaderHooks.INSTANCE.onClientJoin(this);
    }

    public void disconnect() {
        if (connection == null) {
            return;
        }
        LoaderHooks.INSTANCE.onClientLeave(this);
        connection = null;
        player = null;
        level = null;
        pendingTasks.clear();
        setScreen(null);
    }

    /** One client tick: queued tasks, the local player follows the server, movement keys, then the loaders' end-of-tick hook. */
    public void tick() {
        // Runs only tasks queued before this tick; ones they add wait a tick, unlike Minecraft,
        // which drains its queue.
        for (int i = pendingTasks.size(); i > 0; i--) {
            pendingTasks.poll().run();
        }
        if (connection != null) {
            syncWithServer();
        }
        if (screen != null) {
            screen.tick();
        }
        if (player != null) {
            level.tickChunks(player.getX(), player.getZ());
            player.clientTick();
        }
        LoaderHooks.INSTANCE.onClientTickEnd(this);
    }

    /** A new level or player object on the server (dimension change, respawn) gets a new client level or local player. */
    private void syncWithServer() {
        ServerPlayer serverPlayer = connection.serverPlayer();
        if (level == null || level.getServerLevel() != serverPlayer.level()) {
            level = new ClientLevel(serverPlayer.level());
            player = null;
        }
        if (player == null || player.getServerPlayer() != serverPlayer) {
            player = new LocalPlayer(this, level, serverPlayer);
        }
        player.syncWithServer();
    }

    /** One frame: camera set-up, mouse look, then the HUD (and the open screen) drawn into a new image. */
    public BufferedImage renderFrame(float partialTick) {
        timer.setPartialTick(partialTick);
        if (player != null) {
            CameraType type = options.getCameraType();
            gameRenderer.getMainCamera().setup(level, player, !type.isFirstPerson(), type.isMirrored(), partialTick);
        }
        mouseHandler.handleAccumulatedMovement();
        mouseHandler.endFrame();
        GuiGraphics graphics = new GuiGraphics(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        if (player != null) {
            // The world behind the HUD: flat ground below the camera's horizon, sky above.
            int half = graphics.guiHeight() / 2;
            double focal = half / Math.tan(Math.toRadians(options.fov().get() / 2.0));
            int horizon = (int) Math.round(half - Math.tan(Math.toRadians(gameRenderer.getMainCamera().getXRot())) * focal);
            graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), 0xFF5D8C3A);
            graphics.fill(0, 0, graphics.guiWidth(), Math.max(0, horizon), 0xFF86B1FF);
            LoaderHooks.INSTANCE.onRenderHud(graphics, timer);
        }
        if (screen != null) {
            screen.render(graphics, 0, 0, partialTick);
            LoaderHooks.INSTANCE.onScreenRender(screen, graphics, 0, 0, partialTick);
        }
        lastFrame = graphics.image();
        return lastFrame;
    }
}
