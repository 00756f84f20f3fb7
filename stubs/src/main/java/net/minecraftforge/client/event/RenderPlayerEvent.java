/* Stand-in for Forge's RenderPlayerEvent: the player and renderer of one player's draw, and its phases. */
package net.minecraftforge.client.event;

import cpw.mods.fml.common.eventhandler.Event;

import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.entity.player.EntityPlayer;

public class RenderPlayerEvent extends Event {
    public final EntityPlayer entityPlayer;
    public final RenderPlayer renderer;

    /**
     * Forge's constructor also takes the partial tick, and Forge's Pre and Specials.Pre are
     * cancelable; this stub has neither.
     */
    public RenderPlayerEvent(EntityPlayer player, RenderPlayer renderer) {
        this.entityPlayer = player;
        this.renderer = renderer;
    }

    public static class Pre extends RenderPlayerEvent {
        public Pre(EntityPlayer player, RenderPlayer renderer) {
            super(player, renderer);
        }
    }

    public static class Post extends RenderPlayerEvent {
        public Post(EntityPlayer player, RenderPlayer renderer) {
            super(player, renderer);
        }
    }

    public abstract static class Specials extends RenderPlayerEvent {
        public Specials(EntityPlayer player, RenderPlayer renderer) {
            super(player, renderer);
        }

        public static class Pre extends Specials {
            public Pre(EntityPlayer player, RenderPlayer renderer) {
                super(player, renderer);
            }
        }
    }
}
