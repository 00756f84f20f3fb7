/* Stand-in for Minecraft 1.7.10's TextureManager: the loaded textures by location. */
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

public class TextureManager {
    private final Map<ResourceLocation, ITextureObject> textures = new HashMap<>();

    public boolean func_110579_a(ResourceLocation location, ITextureObject texture) {
        textures.put(location, texture);
        return true;
    }

    public ITextureObject func_110581_b(ResourceLocation location) {
        return textures.get(location);
    }

    /**
     * An unknown location binds 0 here; Minecraft loads it as a SimpleTexture first.
     */
    public void func_110577_a(ResourceLocation location) {
        ITextureObject texture = textures.get(location);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture == null ? 0 : texture.func_110552_b());
    }
}
