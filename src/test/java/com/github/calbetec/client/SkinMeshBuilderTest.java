/*
 * Checks SkinMeshBuilder on skins that take the runtime path: uploaded as a texture under a skins
 * location, then read back with SkinTextureReader. The asserts pin down which parts get geometry,
 * the per-vertex layout, positions and texture coordinates, and HD sampling. They also cover slim
 * arms and slim detection. Config.thicknessScale is reset after each test.
 */
package com.github.calbetec.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.github.calbetec.Config;
import com.github.calbetec.Example;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import net.minecraft.util.ResourceLocation;

import org.junit.After;
import org.junit.Test;

public class SkinMeshBuilderTest {

    /** A {@code w x h} skin, opaque everywhere, or only at {@code (x, y)} when {@code x >= 0}. */
    public static BufferedImage skin(int w, int h, int x, int y) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int py = 0; py < h; py++) {
            for (int px = 0; px < w; px++) {
                // Other texels keep the zero value, fully transparent, that a new ARGB image
                // starts with.
                if (x < 0 || (px == x && py == y)) image.setRGB(px, py, 0xFF808080);
            }
        }
        return image;
    }

    /** Uploads {@code skin} as a texture, as Minecraft does, and reads it back. */
    private static SkinTextureReader.Result read(String name, BufferedImage skin) {
        // The player is made only to register the texture; its distance plays no part.
        return SkinTextureReader.read(Example.player(name, skin, 0).func_110306_p());
    }

    @After
    public void resetThickness() {
        Config.thicknessScale = 1.0f;
    }

    @Test
    public void skinReadFromItsTextureBuildsAllSixParts() {
        SkinTextureReader.Result tex = read("full", skin(64, 64, -1, -1));
        SkinMesh mesh = SkinMeshBuilder.build(tex, false);
        for (int part = 0; part < 6; part++) assertNotNull(mesh.verts[part]);
        assertEquals(tex.glTextureId, mesh.glTextureId);
    }

    @Test
    public void oneTexelGivesItsOuterQuadAndFourWallsPushedOutByThickness() {
        SkinTextureReader.Result tex = read("hat", skin(64, 64, 42, 10));
        SkinMesh mesh = SkinMeshBuilder.build(tex, false);
        // Five normals of three floats each: outward (0, 0, -1), then the four walls along +x, -x,
        // +y and -y.
        assertArrayEquals(new float[] {0, 0, -1, 1, 0, 0, -1, 0, 0, 0, 1, 0, 0, -1, 0},
                mesh.norms[SkinMesh.HEAD], 0);
        // 5 quads × 4 vertices × 5 floats (x, y, z, u, v) = 100.
        assertEquals(5 * 20, mesh.verts[SkinMesh.HEAD].length);
        // First vertex: u and v are the texel's corner, 42/64 and 10/64.
        assertArrayEquals(new float[] {-2 / 16f, -6 / 16f, -4.6f / 16, 42 / 64f, 10 / 64f},
                Arrays.copyOf(mesh.verts[SkinMesh.HEAD], 5), 1e-6f);
        for (int part = 1; part < 6; part++) assertNull(mesh.verts[part]);

        Config.thicknessScale = 2;
        // Doubling the scale moves z from -4.6/16 to -5.2/16, so the push beyond 4/16 grows from
        // 0.6/16 to 1.2/16.
        assertEquals(-5.2f / 16, SkinMeshBuilder.build(tex, false).verts[SkinMesh.HEAD][2], 1e-6f);
    }

    @Test
    public void hdSkinIsSampledInBlocks() {
        SkinMesh normal = SkinMeshBuilder.build(read("hat", skin(64, 64, 42, 10)), false);
        // Texel (85, 21) of a 128 skin lies in the 2 × 2 block of 64-scale texel (42, 10), so the
        // two meshes must match.
        SkinMesh hd = SkinMeshBuilder.build(read("hd", skin(128, 128, 85, 21)), false);
        assertArrayEquals(normal.verts[SkinMesh.HEAD], hd.verts[SkinMesh.HEAD], 0);
    }

    @Test
    public void slimArmsAreOneTexelNarrower() {
        SkinTextureReader.Result tex = read("full", skin(64, 64, -1, -1));
        float[] wide = SkinMeshBuilder.build(tex, false).verts[SkinMesh.RIGHT_ARM];
        float[] slim = SkinMeshBuilder.build(tex, true).verts[SkinMesh.RIGHT_ARM];
        assertEquals(-3 / 16f, wide[0], 0);
        assertEquals(-2 / 16f, slim[0], 0);
        // Slim drops 40 quads: 384 × 20 floats when wide against 344 × 20 when slim.
        assertEquals(384 * 20, wide.length);
        assertEquals(344 * 20, slim.length);
    }

    @Test
    public void legacySkinGetsTheHeadOnlyAndOtherSizesNothing() {
        SkinMesh legacy = SkinMeshBuilder.build(read("legacy", skin(64, 32, -1, -1)), false);
        assertNotNull(legacy.verts[SkinMesh.HEAD]);
        for (int part = 1; part < 6; part++) assertNull(legacy.verts[part]);
        // A 64x48 skin is neither the 64x32 legacy size nor square, so no mesh at all.
        assertNull(SkinMeshBuilder.build(read("odd", skin(64, 48, -1, -1)), false));
        assertNull(SkinTextureReader.read(new ResourceLocation("skins", "not loaded")));
    }

    @Test
    public void slimIsDetectedFromAnEmptyTexelAt55_20OfASquareSkin() {
        // (55, 20) is empty in this skin, since only (42, 10) is opaque.
        assertTrue(SkinMeshBuilder.detectSlimFromPixels(read("hat", skin(64, 64, 42, 10))));
        assertFalse(SkinMeshBuilder.detectSlimFromPixels(read("full", skin(64, 64, -1, -1))));
        // (55, 20) is empty here too, but a 64x32 skin is not square, so it does not count as
        // slim.
        assertFalse(SkinMeshBuilder.detectSlimFromPixels(read("legacy", skin(64, 32, 42, 10))));
    }
}
