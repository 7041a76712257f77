/*
 * Hands the mod menu API a factory that opens AlneLiaConfigScreen on top of the calling screen.
 */
package com.alnelia.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuApiImpl implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return AlneLiaConfigScreen::new;
    }
}
