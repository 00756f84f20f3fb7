package com.github.calbetec;

import java.io.File;

import net.minecraftforge.common.config.Configuration;

/**
 * Runtime configuration, backed by a standard Forge {@code .cfg} file.
 * <p>
 * Values are cached in this class as plain primitives so the per-frame render
 * checks never have to touch the Forge config system.
 */
public final class Config {

    /** Master toggle. When {@code false} the mod draws nothing and SkinPort's
     *  flat layers are used instead. */
    public static boolean enabled = true;

    /** Maximum distance (in blocks) at which layers are rendered in 3D. Beyond
     *  this SkinPort's flat layers are used. */
    public static double maxDistance = 16.0;

    /** Multiplier applied to each layer's outward offset. */
    public static float thicknessScale = 1.0f;

    /** Brightness multiplier for the extruded overlay layers. Raising this above
     *  1.0 lifts the layers when a shader pack draws them darker than the body.
     *  Default 1.0 leaves the colour untouched. */
    public static float layerBrightness = 1.0f;

    /** Cached squared form of {@link #maxDistance} for cheap squared-distance
     *  culls in {@link com.github.calbetec.client.SkinLayerRenderHandler}. */
    public static double maxDistanceSq = 256.0;

    private Config() {}

    /**
     * Loads (or reloads) the configuration from {@code file}, clamping a negative
     * distance to 0 and saving the file if any defaults were added.
     */
    public static void load(File file) {
        Configuration cfg = new Configuration(file);
        cfg.load();

        enabled = cfg.getBoolean("enabled", "general", true,
                "Master switch. When false the mod does nothing and SkinPort's flat layers are used.");

        maxDistance = cfg.get("general", "maxDistance", 16.0,
                "Maximum distance (in blocks) at which skin layers are rendered in 3D.")
                .getDouble();

        thicknessScale = (float) cfg.get("general", "thicknessScale", 1.0,
                "Multiplier for how far each layer is extruded outward."
                        + " 1.0 is the default look.")
                .getDouble();

        layerBrightness = (float) cfg.get("general", "layerBrightness", 1.0,
                "Brightness multiplier for the 3D layers. Raise (e.g. 1.5-2.0) if a shader"
                        + " pack (BSL/Complementary/EuphoriaPatches) draws the layers darker than the body."
                        + " No effect without shaders.")
                .getDouble();

        if (maxDistance < 0) maxDistance = 0;
        maxDistanceSq = maxDistance * maxDistance;

        if (cfg.hasChanged()) {
            cfg.save();
        }
    }
}
