package com.github.calbetec.client;

import java.nio.IntBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GLAllocation;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/**
 * Reads a skin's pixels back from the GL texture that the texture manager holds for
 * its {@link ResourceLocation}.
 */
public final class SkinTextureReader {

    /** A skin read back from GL: its size, its pixels and the texture they came from. */
    public static final class Result {
        public final int width;
        public final int height;
        /** ARGB pixels, row-major. */
        public final int[] argb;
        public final int glTextureId;

        Result(int width, int height, int[] argb, int glTextureId) {
            this.width = width;
            this.height = height;
            this.argb = argb;
            this.glTextureId = glTextureId;
        }
    }

    private SkinTextureReader() {}

    /** The GL id of the texture loaded under {@code skin}, or {@code 0} when none is. */
    public static int currentGlTextureId(ResourceLocation skin) {
        ITextureObject texture = Minecraft.func_71410_x().func_110434_K().func_110581_b(skin);
        return texture == null ? 0 : texture.func_110552_b();
    }

    /**
     * Binds the texture loaded under {@code skin} and reads its level-0 pixels back.
     * Returns {@code null} when no texture is loaded or it is empty.
     */
    public static Result read(ResourceLocation skin) {
        int id = currentGlTextureId(skin);
        if (id <= 0) return null;
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        int w = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH);
        int h = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT);
        if (w <= 0 || h <= 0) return null;

        IntBuffer buffer = GLAllocation.func_74527_f(w * h);
        GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV, buffer);
        int[] argb = new int[w * h];
        buffer.get(argb);
        return new Result(w, h, argb, id);
    }
}
