package com.github.calbetec.client;

import net.minecraft.client.renderer.GLAllocation;

/**
 * A built 3D-layer mesh for one skin: up to six part meshes, the GL texture id they
 * were built from, and the lazily compiled per-part display lists.
 * <p>
 * Each part is stored as a flat vertex stream ({@code x,y,z,u,v} per corner, 20
 * floats per quad) plus a parallel per-quad normal array.
 */
public final class SkinMesh {

    public static final int HEAD = 0;
    public static final int BODY = 1;
    public static final int RIGHT_ARM = 2;
    public static final int LEFT_ARM = 3;
    public static final int RIGHT_LEG = 4;
    public static final int LEFT_LEG = 5;

    /** Per part: the flat vertex stream ({@code x,y,z,u,v} per corner) or {@code null}
     *  for a part with no opaque texels. Positions are already in model units. */
    public final float[][] verts;
    /** Per part: one (nx,ny,nz) per quad, in creation order; each quad's four
     *  vertices share it. */
    public final float[][] norms;

    /** {@code true} if this skin uses the Alex (slim) arm layout. */
    public final boolean slim;

    /** The GL texture id the mesh was built from, used by the renderer to detect an
     *  in-place texture swap under the same {@link net.minecraft.util.ResourceLocation}. */
    public final int glTextureId;

    /** Source texture dimensions. */
    public final int texW;
    public final int texH;

    /** Compiled display lists, one per part ({@code 0} if not yet compiled). Compiled
     *  lazily by the renderer. */
    public final int[] lists = new int[6];

    SkinMesh(float[][] verts, float[][] norms, boolean slim, int glTextureId, int texW, int texH) {
        this.verts = verts;
        this.norms = norms;
        this.slim = slim;
        this.glTextureId = glTextureId;
        this.texW = texW;
        this.texH = texH;
    }

    /** Frees this mesh's display lists. */
    public void delete() {
        for (int i = 0; i < lists.length; i++) {
            if (lists[i] > 0) {
                GLAllocation.func_74523_b(lists[i]);
                lists[i] = 0;
            }
        }
    }
}
