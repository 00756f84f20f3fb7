/* Stand-in for Minecraft 1.7.10's RenderPlayer: holds the main model; draws nothing. */
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ModelBiped;

public class RenderPlayer {
    public ModelBiped field_77109_a = new ModelBiped();
}
