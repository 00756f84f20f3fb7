/* Stand-in for Minecraft 1.7.10's ITextureObject: a texture with its GL id. */
package net.minecraft.client.renderer.texture;

public interface ITextureObject {
    int func_110552_b();
}
