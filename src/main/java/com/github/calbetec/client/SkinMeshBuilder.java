package com.github.calbetec.client;

import com.github.calbetec.Config;

import java.util.ArrayList;

public final class SkinMeshBuilder {

    /** Pixel -> model units. A Minecraft model renders at 1/16 scale. */
    private static final float SCALE = 1.0f / 16.0f;

    /** Alpha at or below this (0..255) is treated as transparent and never
     *  extruded. */
    private static final int ALPHA_THRESHOLD = 16;

    private SkinMeshBuilder() {}

    /**
     * Builds a {@link SkinMesh} from a decoded skin. Returns {@code null} for
     * unsupported dimensions (anything other than square {@code n*n} or legacy
     * {@code 2n*n} layouts). Legacy skins only get a head layer.
     */
    public static SkinMesh build(SkinTextureReader.Result tex, boolean slim) {
        final int w = tex.width, h = tex.height;
        final int[] px = tex.argb;

        final boolean square = (w == h);
        final boolean legacy = (w == 2 * h);
        if (!square && !legacy) return null;

        // Logical-space height the part UV maps use (64 on a square skin, 32 on
        // legacy). Larger textures are sampled in blocks of `mul` physical texels.
        final int logicalH = square ? 64 : 32;
        final int mul = Math.max(w / 64, 1);

        // Scale how far each layer is pushed out along its face normal.
        final float ts = Config.thicknessScale;

        final float[][] verts = new float[6][];
        final float[][] norms = new float[6][];

        store(verts, norms, SkinMesh.HEAD,
                buildPart(px, w, h, logicalH, mul, -4, -8, -4, 8, 8, 8, 32, 0, 0.6f * ts));
        if (square) {
            store(verts, norms, SkinMesh.BODY,
                    buildPart(px, w, h, logicalH, mul, -4, 0, -2, 8, 12, 4, 16, 32, 0.5f * ts));
            if (slim) {
                store(verts, norms, SkinMesh.RIGHT_ARM,
                        buildPart(px, w, h, logicalH, mul, -2, -2, -2, 3, 12, 4, 40, 32, 0.5f * ts));
                store(verts, norms, SkinMesh.LEFT_ARM,
                        buildPart(px, w, h, logicalH, mul, -1, -2, -2, 3, 12, 4, 48, 48, 0.5f * ts));
            } else {
                store(verts, norms, SkinMesh.RIGHT_ARM,
                        buildPart(px, w, h, logicalH, mul, -3, -2, -2, 4, 12, 4, 40, 32, 0.5f * ts));
                store(verts, norms, SkinMesh.LEFT_ARM,
                        buildPart(px, w, h, logicalH, mul, -1, -2, -2, 4, 12, 4, 48, 48, 0.5f * ts));
            }
            store(verts, norms, SkinMesh.RIGHT_LEG,
                    buildPart(px, w, h, logicalH, mul, -2, 0, -2, 4, 12, 4, 0, 32, 0.5f * ts));
            store(verts, norms, SkinMesh.LEFT_LEG,
                    buildPart(px, w, h, logicalH, mul, -2, 0, -2, 4, 12, 4, 0, 48, 0.5f * ts));
        }

        return new SkinMesh(verts, norms, slim, tex.glTextureId, w, h);
    }

    private static void store(float[][] verts, float[][] norms, int part, Geo geo) {
        if (geo != null) {
            verts[part] = geo.v;
            norms[part] = geo.n;
        }
    }

    /**
     * One part's geometry: a flat vertex stream ({@code x,y,z,u,v} per corner) plus a
     * parallel per-quad normal array. Positions are already scaled by {@link #SCALE}
     * to model units.
     */
    private static final class Geo {
        final float[] v;
        final float[] n;

        Geo(float[] v, float[] n) {
            this.v = v;
            this.n = n;
        }
    }

    // ---------------------------------------------------------------------------
    // Generic part builder
    // ---------------------------------------------------------------------------

    /**
     * Builds one part by emitting extruded quads for the opaque texels of each of
     * its six faces.
     * <p>
     * The part has local origin {@code (ox,oy,oz)}, dimensions {@code sx,sy,sz}
     * and texture-unwrap origin {@code (tu,tv)} in logical texture space. Each face
     * is pushed up to {@code ext} pixels along its normal. Returns {@code null}
     * when no texel of the part is opaque.
     */
    private static Geo buildPart(
            int[] px, int w, int h, int logicalH, int mul, int ox, int oy, int oz, int sx, int sy, int sz,
            int tu, int tv, float ext
    ) {
        ArrayList<Float> v = new ArrayList<>();
        ArrayList<Float> n = new ArrayList<>();

        // -Z face
        emitFace(px, w, h, logicalH, mul, v, n, ox, oy, oz, 1, 0, 0, 0, 1, 0, 0, 0, -1,
                tu + sz, tv + sz, sx, sy, ext);
        // +Z face, mirrored U
        emitFace(px, w, h, logicalH, mul, v, n, ox + sx, oy, oz + sz, -1, 0, 0, 0, 1, 0, 0, 0, 1,
                tu + 2 * sz + sx, tv + sz, sx, sy, ext);
        // -X face
        emitFace(px, w, h, logicalH, mul, v, n, ox, oy, oz + sz, 0, 0, -1, 0, 1, 0, -1, 0, 0,
                tu, tv + sz, sz, sy, ext);
        // +X face
        emitFace(px, w, h, logicalH, mul, v, n, ox + sx, oy, oz, 0, 0, 1, 0, 1, 0, 1, 0, 0,
                tu + sz + sx, tv + sz, sz, sy, ext);
        // -Y face
        emitFace(px, w, h, logicalH, mul, v, n, ox, oy, oz + sz, 1, 0, 0, 0, 0, -1, 0, -1, 0,
                tu + sz, tv, sx, sz, ext);
        // +Y face
        emitFace(px, w, h, logicalH, mul, v, n, ox, oy + sy, oz, 1, 0, 0, 0, 0, 1, 0, 1, 0,
                tu + sz + sx, tv, sx, sz, ext);

        if (n.isEmpty()) return null;
        return new Geo(toArray(v), toArray(n));
    }

    /**
     * Emits extruded quads for every opaque texel of one part face. Each opaque texel
     * emits an outer quad (at {@code ext} along the normal) and a side wall wherever a
     * horizontal or vertical neighbour is transparent or past the face edge.
     * <p>
     * {@code (dux,duy,duz)} and {@code (dvx,dvy,dvz)} step one texel along the face's
     * U and V axes; {@code (nx,ny,nz)} is the face's outward normal.
     */
    private static void emitFace(
            int[] px, int w, int h, int logicalH, int mul, ArrayList<Float> v, ArrayList<Float> n,
            float ox, float oy, float oz,
            int dux, int duy, int duz, int dvx, int dvy, int dvz, int nx, int ny, int nz,
            int u0, int v0, int fw, int fh, float ext
    ) {
        float invU = 1.0f / 64.0f;                     // logical -> texture fraction (U always /64)
        float invV = 1.0f / logicalH;

        for (int j = 0; j < fh; j++) {
            for (int i = 0; i < fw; i++) {
                int lu = u0 + i;
                int lv = v0 + j;
                if (!opaque(px, w, h, mul, lu, lv)) continue;

                // outer quad, pushed out along the normal
                addNormal(n, nx, ny, nz);
                vtx(v, ox, oy, oz, dux, duy, duz, dvx, dvy, dvz, nx, ny, nz, i, j, ext, lu * invU, lv * invV);
                vtx(v, ox, oy, oz, dux, duy, duz, dvx, dvy, dvz, nx, ny, nz, i + 1, j, ext, (lu + 1) * invU, lv * invV);
                vtx(v, ox, oy, oz, dux, duy, duz, dvx, dvy, dvz, nx, ny, nz, i + 1, j + 1, ext, (lu + 1) * invU, (lv + 1) * invV);
                vtx(v, ox, oy, oz, dux, duy, duz, dvx, dvy, dvz, nx, ny, nz, i, j + 1, ext, lu * invU, (lv + 1) * invV);

                // texel UV bounds, reused for the side walls
                float u0t = lu * invU, u1t = (lu + 1) * invU, v0t = lv * invV, v1t = (lv + 1) * invV;

                if (!(i + 1 < fw && opaque(px, w, h, mul, lu + 1, lv))) { // +U wall
                    addNormal(n, dux, duy, duz);
                    vtx(v, ox, oy, oz, dux, duy, duz, dvx, dvy, dvz, nx, ny, nz, i + 1, j, 0, u0t, v0t);
                    vtx(v, ox, oy, oz, dux, duy, duz, dvx, dvy, dvz, nx, ny, nz, i + 1, j, ext, u1t, v0t);
                    vtx(v, ox, oy, oz, dux, duy, duz, dvx, dvy, dvz, nx, ny, nz, i + 1, j + 1, ext, u1t, v1t);
                    vtx(v, ox, oy, oz, dux, duy, duz, dvx, dvy, dvz, nx, ny, nz, i + 1, j + 1, 0, u0t, v1t);
                }
                if (!(i - 1 >= 0 && opaque(px, w, h, mul, lu - 1, lv))) { // -U wall
                    addNormal(n, -dux, -duy, -duz);
                    vtx(v, ox, oy, oz, dux, duy, duz, dvx, dvy, dvz, nx, ny, nz, i, j, 0, u0t, v0t);
                    vtx(v, ox, oy, oz, dux, duy, duz, dvx, dvy, dvz, nx, ny, nz, i, j + 1, 0, u0t, v1t);
                    vtx(v, ox, oy, oz, dux, duy, duz, dvx, dvy, dvz, nx, ny, nz, i, j + 1, ext, u1t, v1t);
                    vtx(v, ox, oy, oz, dux, duy, duz, dvx, dvy, dvz, nx, ny, nz, i, j, ext, u1t, v0t);
                }
                if (!(j + 1 < fh && opaque(px, w, h, mul, lu, lv + 1))) { // +V wall
                    addNormal(n, dvx, dvy, dvz);
                    vtx(v, ox, oy, oz, dux, duy, duz, dvx, dvy, dvz, nx, ny, nz, i, j + 1, 0, u0t, v0t);
                    vtx(v, ox, oy, oz, dux, duy, duz, dvx, dvy, dvz, nx, ny, nz, i + 1, j + 1, 0, u1t, v0t);
                    vtx(v, ox, oy, oz, dux, duy, duz, dvx, dvy, dvz, nx, ny, nz, i + 1, j + 1, ext, u1t, v1t);
                    vtx(v, ox, oy, oz, dux, duy, duz, dvx, dvy, dvz, nx, ny, nz, i, j + 1, ext, u0t, v1t);
                }
                if (!(j - 1 >= 0 && opaque(px, w, h, mul, lu, lv - 1))) { // -V wall
                    addNormal(n, -dvx, -dvy, -dvz);
                    vtx(v, ox, oy, oz, dux, duy, duz, dvx, dvy, dvz, nx, ny, nz, i, j, 0, u0t, v0t);
                    vtx(v, ox, oy, oz, dux, duy, duz, dvx, dvy, dvz, nx, ny, nz, i, j, ext, u0t, v1t);
                    vtx(v, ox, oy, oz, dux, duy, duz, dvx, dvy, dvz, nx, ny, nz, i + 1, j, ext, u1t, v1t);
                    vtx(v, ox, oy, oz, dux, duy, duz, dvx, dvy, dvz, nx, ny, nz, i + 1, j, 0, u1t, v0t);
                }
            }
        }
    }

    private static void addNormal(ArrayList<Float> n, int nx, int ny, int nz) {
        n.add((float) nx);
        n.add((float) ny);
        n.add((float) nz);
    }

    private static void vtx(
            ArrayList<Float> v, float ox, float oy, float oz, int dux, int duy, int duz, int dvx, int dvy, int dvz,
            int nx, int ny, int nz, float fi, float fj, float t, float u, float vTex
    ) {
        v.add((ox + dux * fi + dvx * fj + nx * t) * SCALE);
        v.add((oy + duy * fi + dvy * fj + ny * t) * SCALE);
        v.add((oz + duz * fi + dvz * fj + nz * t) * SCALE);
        v.add(u);
        v.add(vTex);
    }

    /**
     * {@code true} if any in-bounds physical texel of the {@code mul x mul} block
     * behind the logical cell {@code (logicalU, logicalV)} has alpha above
     * {@link #ALPHA_THRESHOLD}.
     */
    private static boolean opaque(int[] px, int w, int h, int mul, int logicalU, int logicalV) {
        int x0 = logicalU * mul;
        int y0 = logicalV * mul;
        for (int yy = 0; yy < mul; yy++) {
            int y = y0 + yy;
            if (y < 0 || y >= h) continue;
            for (int xx = 0; xx < mul; xx++) {
                int x = x0 + xx;
                if (x < 0 || x >= w) continue;
                if (((px[y * w + x] >>> 24) & 0xFF) > ALPHA_THRESHOLD) return true;
            }
        }
        return false;
    }

    private static float[] toArray(ArrayList<Float> list) {
        float[] a = new float[list.size()];
        for (int i = 0; i < a.length; i++) a[i] = list.get(i);
        return a;
    }

    // ---------------------------------------------------------------------------
    // Slim detection (pixel fallback)
    // ---------------------------------------------------------------------------

    /**
     * Pixel fallback for slim detection: on a square skin, a fully transparent texel
     * at logical (55, 20), in the right-arm area a wide arm covers but a slim one
     * leaves empty, marks the skin as slim.
     */
    public static boolean detectSlimFromPixels(SkinTextureReader.Result tex) {
        if (tex.width != tex.height) return false; // legacy -> classic
        int scale = Math.max(tex.width / 64, 1);
        int armBandX = 55 * scale;
        int armBandY = 20 * scale;
        int idx = armBandY * tex.width + armBandX;
        if (idx < 0 || idx >= tex.argb.length) return false;
        return (((tex.argb[idx] >>> 24) & 0xFF) == 0);
    }
}
