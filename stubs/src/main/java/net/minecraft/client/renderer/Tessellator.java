/* Stand-in for Minecraft 1.7.10's Tessellator: counts the vertices of a batch and draws them. */
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL11;

public class Tessellator {
    public static final Tessellator field_78398_a = new Tessellator();
    private int vertexCount;

    public void func_78382_b() {
        vertexCount = 0;
    }

    public void func_78375_b(float x, float y, float z) {
    }

    public void func_78374_a(double x, double y, double z, double u, double v) {
        vertexCount++;
    }

    public void func_78381_a() {
        GL11.glDrawArrays(GL11.GL_QUADS, 0, vertexCount);
        vertexCount = 0;
    }
}
