/*
 * Builds the config screen shown when the server sends its settings and opens it over the current
 * screen, which becomes its parent. When the Cloth Config builder class cannot be loaded, an alert
 * screen appears instead, and dismissing it returns to that parent.
 */
package com.brarilia.flytransitions.client;

import com.brarilia.flytransitions.config.ServerConfigSnapshot;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ClientConfigScreenOpener {
    private ClientConfigScreenOpener() {
    }

    public static void openFromServer(ServerConfigSnapshot serverConfig) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(create(minecraft.screen, serverConfig));
    }

    public static Screen create(Screen parent, ServerConfigSnapshot serverConfig) {
        try {
            // Probing for the class first makes a missing library fail here. Because any Throwable
            // is caught, including one thrown by PFTClothConfigScreen.create itself, every failure
            // falls back to the alert.
            Class.forName("me.shedaniel.clothconfig2.api.ConfigBuilder");
            return PFTClothConfigScreen.create(parent, serverConfig);
        } catch (Throwable throwable) {
            return new AlertScreen(
                () -> Minecraft.getInstance().setScreen(parent),
                Component.translatable("config.pokemon_fly_transitions.missing_cloth.title"),
                Component.translatable("config.pokemon_fly_transitions.missing_cloth.message")
            );
        }
    }
}
