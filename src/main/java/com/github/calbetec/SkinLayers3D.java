package com.github.calbetec;

import com.github.calbetec.client.SkinLayerRenderHandler;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import net.minecraftforge.common.MinecraftForge;

/** The mod class that FML creates: loads the config and registers the render handler. */
@Mod(modid = "skinlayers3d", name = "3D Skin Layers", version = Tags.VERSION, acceptableRemoteVersions = "*")
public class SkinLayers3D {

    /** Loads {@link Config} from the suggested file and registers the render handler. */
    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        Config.load(event.getSuggestedConfigurationFile());
        MinecraftForge.EVENT_BUS.register(new SkinLayerRenderHandler());
    }
}
