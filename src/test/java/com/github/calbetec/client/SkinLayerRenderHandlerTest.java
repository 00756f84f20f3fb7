/*
 * Drives the registered render handler through Example.frame, which posts Pre, Specials.Pre and
 * Post for one player. Example.frame reports the overlays hidden, the display lists called with
 * their colour, and the parts applied. The mod starts once per class, so the handler and its
 * cached meshes carry over between tests. Config fields that a test changes are put back after
 * each test.
 */
package com.github.calbetec.client;

import static com.github.calbetec.client.SkinMeshBuilderTest.skin;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.github.calbetec.Config;
import com.github.calbetec.Example;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.opengl.GL11;

public class SkinLayerRenderHandlerTest {

    @ClassRule
    public static final TemporaryFolder CONFIG_DIR = new TemporaryFolder();

    /**
     * Opaque everywhere, so every part gets geometry.
     */
    private static final BufferedImage FULL = skin(64, 64, -1, -1);
    /**
     * Only texel (42, 10) is opaque, which the mesh tests show gives a single head texel of 20
     * vertices.
     */
    private static final BufferedImage HAT = skin(64, 64, 42, 10);

    @BeforeClass
    public static void start() {
        Example.start(CONFIG_DIR.getRoot());
    }

    @After
    public void resetConfig() {
        Config.enabled = true;
        Config.layerBrightness = 1.0f;
    }

    private static Example.Frame frame(EntityPlayer player) {
        return Example.frame(player, Example.renderer(false));
    }

    private static List<Integer> lists(Example.Frame frame) {
        List<Integer> lists = new ArrayList<>();
        for (GL11.Call call : frame.calls) lists.add(call.list);
        return lists;
    }

    @Test
    public void playerInRangeIsDrawnIn3DInsteadOfItsOverlays() {
        // Expected back as the red, green and blue of the GL colour at each call, with alpha 1.
        Config.layerBrightness = 1.5f;
        Example.Frame frame = frame(Example.player("steve", FULL, 3));
        assertEquals(Example.OVERLAY_NAMES, frame.hidden);
        assertEquals(Arrays.asList("head", "body", "right arm", "left arm", "right leg", "left leg"), frame.drawn);
        for (GL11.Call call : frame.calls) assertArrayEquals(new float[] {1.5f, 1.5f, 1.5f, 1}, call.colour, 0);
        assertTrue(frame.shownAfter);
    }

    @Test
    public void slimComesFromTheModelsSmallArms() {
        Example.Frame slim = Example.frame(Example.player("alex", FULL, 3), Example.renderer(true));
        // The third call is the right arm. 344 quads × 4 vertices is the slim count, so slim was
        // taken from ModelPlayer's smallArms flag.
        assertEquals(344 * 4, slim.calls.get(2).vertices);
    }

    @Test
    public void flatLayersStayWhenThePlayerIsNotDrawnIn3D() {
        AbstractClientPlayer invisible = Example.player("invisible", FULL, 3);
        invisible.func_82142_c(true);
        // Each of these must be left alone: a player 17 blocks away, past the default range of 16;
        // an invisible player; a player with no skin location; a skin never loaded; and a 64x48
        // skin that builds no mesh.
        List<EntityPlayer> players = Arrays.asList(Example.player("far", FULL, 17), invisible, new EntityPlayer(),
                new AbstractClientPlayer(new ResourceLocation("skins", "not loaded")),
                Example.player("odd", skin(64, 48, -1, -1), 3));
        for (EntityPlayer player : players) assertUntouched(frame(player));
        Config.enabled = false;
        assertUntouched(frame(Example.player("disabled", FULL, 3)));
    }

    private static void assertUntouched(Example.Frame frame) {
        assertEquals(Collections.emptyList(), frame.hidden);
        assertEquals(Collections.emptyList(), frame.calls);
    }

    @Test
    public void meshIsKeptUntilTheTextureBehindTheSkinChanges() {
        EntityPlayer player = Example.player("swapped", FULL, 3);
        List<Integer> first = lists(frame(player));
        // A second frame calling the same lists shows the mesh was cached, not rebuilt.
        assertEquals(first, lists(frame(player)));

        // Registers a new texture, with a new GL id, under the same location.
        Example.player("swapped", HAT, 3);
        Example.Frame swapped = frame(player);
        // 20 vertices: HAT's single opaque texel, as 5 quads of 4.
        assertEquals(20, swapped.calls.get(0).vertices);
        for (int list : first) assertFalse(GL11.glIsList(list));
    }

    @Test
    public void clearDeletesEveryList() throws ReflectiveOperationException {
        List<Integer> lists = lists(frame(Example.player("cleared", FULL, 3)));
        handler().clear();
        for (int list : lists) assertFalse(GL11.glIsList(list));
    }

    @Test
    public void the65thSkinEvictsTheLeastRecentlyUsedOne() throws ReflectiveOperationException {
        // Empties the shared cache so that exactly these 65 skins fill it.
        handler().clear();
        EntityPlayer[] players = new EntityPlayer[65];
        int[] lists = new int[65];
        for (int i = 0; i < 65; i++) players[i] = Example.player("skin" + i, HAT, 3);
        for (int i = 0; i < 64; i++) lists[i] = frame(players[i]).calls.get(0).list;
        // Touches skin0 so that skin1 becomes the least recently used.
        frame(players[0]);
        // The 65th skin must evict skin1 and only skin1.
        frame(players[64]);
        assertTrue(GL11.glIsList(lists[0]));
        assertFalse(GL11.glIsList(lists[1]));
        assertTrue(GL11.glIsList(lists[2]));
    }

    /** The handler that the mod registered. */
    private static SkinLayerRenderHandler handler() throws ReflectiveOperationException {
        // Reads the handler through its private static field named instance.
        Field instance = SkinLayerRenderHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        return (SkinLayerRenderHandler) instance.get(null);
    }
}
