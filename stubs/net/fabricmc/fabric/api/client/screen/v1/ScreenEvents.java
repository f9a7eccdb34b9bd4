// Stand-in for Fabric API's ScreenEvents: only the members this mod calls.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<BeforeInit> BEFORE_INIT = EventFactory.createArrayBacked(BeforeInit.class,
            listeners -> (client, screen, scaledWidth, scaledHeight) -> {
                for (BeforeInit listener : listeners) {
                    listener.beforeInit(client, screen, scaledWidth, scaledHeight);
                }
            });
    /**
     * Per-screen events sit in a weak map here, dropped once a screen is unreachable and cleared
     * by resetScreenEvents; Fabric keeps them on the screen object.
     */
    private static final Map<Screen, Event<AfterRender>> AFTER_RENDER = new WeakHashMap<>();

    private ScreenEvents() {
    }

    public static Event<AfterRender> afterRender(Screen screen) {
        return AFTER_RENDER.computeIfAbsent(screen, s -> EventFactory.createArrayBacked(AfterRender.class,
                listeners -> (rendered, graphics, mouseX, mouseY, tickDelta) -> {
                    for (AfterRender listener : listeners) {
                        listener.afterRender(rendered, graphics, mouseX, mouseY, tickDelta);
                    }
                }));
    }

    /** Called by the loader when a screen is (re)initialised: its per-screen listeners start afresh, as in Fabric. */
    public static void resetScreenEvents(Screen screen) {
        AFTER_RENDER.remove(screen);
    }

    @FunctionalInterface
    public interface BeforeInit {
        void beforeInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterRender {
        void afterRender(Screen screen, GuiGraphics graphics, int mouseX, int mouseY, float tickDelta);
    }
}
