/*
 * Hands Mod Menu a factory that builds this mod's config screen through ClientConfigScreenOpener,
 * with the Mod Menu screen as its parent.
 */
package com.brarilia.flytransitions.fabric;

import com.brarilia.flytransitions.client.ClientConfigScreenOpener;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class PokemonFlyTransitionsModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> ClientConfigScreenOpener.create(parent, null);
    }
}
