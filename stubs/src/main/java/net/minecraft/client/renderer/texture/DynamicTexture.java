/* Stand-in for Minecraft 1.7.10's DynamicTexture: uploads an image to a new GL texture. */
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.nio.IntBuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

public class DynamicTexture implements ITextureObject {
    private final int glTextureId = GL11.glGenTextures();

    /**
     * Keeps no copy of the pixels, unlike Minecraft's, which keeps them for a later re-upload.
     */
    public DynamicTexture(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, glTextureId);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, w, h, 0, GL12.GL_BGRA,
                GL12.GL_UNSIGNED_INT_8_8_8_8_REV, IntBuffer.wrap(image.getRGB(0, 0, w, h, null, 0, w)));
    }

    @Override
    public int func_110552_b() {
        return glTextureId;
    }
}
