/* Stand-in for Minecraft 1.7.10's AbstractClientPlayer: a player with its skin location. */
package net.minecraft.client.entity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;

public class AbstractClientPlayer extends EntityPlayer {
    private final ResourceLocation skin;

    public AbstractClientPlayer(ResourceLocation skin) {
        this.skin = skin;
    }

    public ResourceLocation func_110306_p() {
        return skin;
    }
}
