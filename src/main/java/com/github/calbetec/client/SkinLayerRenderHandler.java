package com.github.calbetec.client;

import com.github.calbetec.Config;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.GLAllocation;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderPlayerEvent;

import org.lwjgl.opengl.GL11;

public class SkinLayerRenderHandler {

    private static final int CACHE_LIMIT = 64;
    private static final float MODEL_SCALE = 0.0625f;
    private static final String[] WEAR_FIELDS = {
            "bipedBodyWear", "bipedRightArmwear", "bipedLeftArmwear",
            "bipedRightLegwear", "bipedLeftLegwear"
    };

    /** The handler instance, so the static draw call can reach the per-skin mesh
     *  cache. */
    private static SkinLayerRenderHandler instance;

    /** The main model of the player currently being drawn in 3D, set in
     *  {@link #onRenderPre} and cleared in {@link #onRenderPost}. */
    public static ModelBiped currentMainModel;

    /** Access-order LRU so an evicted skin's GL display lists are freed (see
     *  {@link #CACHE_LIMIT}). */
    private final LinkedHashMap<String, SkinMesh> cache = new LinkedHashMap<String, SkinMesh>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, SkinMesh> eldest) {
            // With access order, each get in getOrBuild counts as use. The 65th distinct skin
            // evicts the one unused longest, and that mesh's display lists are deleted with it.
            if (size() > CACHE_LIMIT) {
                eldest.getValue().delete();
                return true;
            }
            return false;
        }
    };

    // Reflection caches, keyed by main-model class.
    private final Map<Class<?>, Field[]> wearFieldCache = new HashMap<>();
    private final Map<Class<?>, Field> smallArmsFieldCache = new HashMap<>();

    /** Overlay parts that were visible and that we therefore hid, to be restored in
     *  {@link #onRenderPost}. Reused to avoid per-frame allocation. */
    private final ArrayList<ModelRenderer> hidden = new ArrayList<>();

    /** Scratch list for collecting the main model's overlay parts. Reused to avoid
     *  per-frame allocation. */
    private final ArrayList<ModelRenderer> scratch = new ArrayList<>();

    /**
     * The most recently constructed handler becomes the one the static draw call uses.
     */
    public SkinLayerRenderHandler() {
        instance = this;
    }

    /**
     * Hides the flat overlay parts on the renderer's main model, so only our extruded
     * geometry is visible.
     * <p>
     * Gated on "would we render 3D this frame", so when 3D is off (disabled, too far, or
     * not applicable) the overlays stay visible and the flat fallback renders.
     */
    @SubscribeEvent
    public void onRenderPre(RenderPlayerEvent.Pre event) {
        // Always reset, so a player we skip below can never inherit a stale model from
        // the previous player.
        currentMainModel = null;
        // Restore any overlays still hidden from an earlier pre/post pair.
        restoreHidden();

        EntityPlayer player = event.entityPlayer;
        if (!shouldRender(player)) return;

        ModelBiped model = event.renderer.field_77109_a;
        if (model == null) return;

        ResourceLocation skin = ((AbstractClientPlayer) player).func_110306_p();
        // Fetching or building the mesh here, before anything is hidden, means a skin that cannot
        // be meshed keeps its flat overlays this frame.
        if (skin == null || getOrBuild(skin, model) == null) return;

        // This player is 3D: remember its model, and hide the overlays it would draw
        // flat, so only our extruded geometry is visible.
        currentMainModel = model;
        scratch.clear();
        collectOverlayParts(model, scratch);
        for (int i = 0; i < scratch.size(); i++) {
            ModelRenderer part = scratch.get(i);
            // Only parts that were showing are cleared and recorded, so restoreHidden never turns
            // on a part that something else had already hidden.
            if (part.field_78806_j) {
                part.field_78806_j = false;
                hidden.add(part);
            }
        }
    }

    @SubscribeEvent
    public void onRenderPost(RenderPlayerEvent.Post event) {
        currentMainModel = null;
        restoreHidden();
    }

    /** Draws the layers of the player being drawn in 3D: {@code RenderPlayer} posts this
     *  inside the model's transform, while its parts hold this frame's angles. */
    @SubscribeEvent
    public void onRenderSpecials(RenderPlayerEvent.Specials.Pre event) {
        // currentMainModel is null when Pre skipped this player or Post has already run, so no
        // layers are drawn in that case.
        if (currentMainModel != null) renderDuringModel(currentMainModel, event.entityPlayer);
    }

    /**
     * Draws the extruded 3D layers for {@code player} on {@code model}, if the handler
     * has been created.
     */
    public static void renderDuringModel(ModelBiped model, EntityPlayer player) {
        SkinLayerRenderHandler h = instance;
        // Until a handler exists, this call does nothing.
        if (h != null) h.drawLayers(model, player);
    }

    private void drawLayers(ModelBiped model, EntityPlayer player) {
        if (!(player instanceof AbstractClientPlayer)) return;
        ResourceLocation skin = ((AbstractClientPlayer) player).func_110306_p();
        if (skin == null) return;

        SkinMesh mesh = getOrBuild(skin, model);
        if (mesh == null) return;

        // The ModelRenderers already hold this pass's animated transform, which we
        // read as-is. One attribute push covers current colour, enable flags and
        // alpha-test state for everything below.
        GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        Minecraft.func_71410_x().func_110434_K().func_110577_a(skin);

        // With blending off, alpha acts only through the test below. Texels with alpha at or below
        // 0.1 are dropped, and the rest are drawn opaque.
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        GL11.glAlphaFunc(GL11.GL_GREATER, 0.1f);

        // Cull off so the one-sided quads render from both sides.
        GL11.glDisable(GL11.GL_CULL_FACE);

        // The same value goes on all three channels, so a brightness of 0.8 draws the layer at 80%
        // of the texture colour.
        float b = Config.layerBrightness;
        GL11.glColor4f(b, b, b, 1.0f);

        // Each part is drawn at its own ModelRenderer, so it follows that part's
        // animated transform.
        renderPart(model.field_78116_c, mesh, SkinMesh.HEAD);
        renderPart(model.field_78115_e, mesh, SkinMesh.BODY);
        renderPart(model.field_78112_f, mesh, SkinMesh.RIGHT_ARM);
        renderPart(model.field_78113_g, mesh, SkinMesh.LEFT_ARM);
        renderPart(model.field_78123_h, mesh, SkinMesh.RIGHT_LEG);
        renderPart(model.field_78124_i, mesh, SkinMesh.LEFT_LEG);

        GL11.glPopAttrib();
    }

    private static void renderPart(ModelRenderer part, SkinMesh mesh, int idx) {
        float[] verts = mesh.verts[idx];
        if (verts == null
                || part == null || part.field_78807_k || !part.field_78806_j) return;

        int list = mesh.lists[idx];
        // A list id of 0 or below means the list is not compiled yet. It is compiled on the first
        // visible draw and stored back in the mesh, so later frames reuse it. Parts that return
        // early above never get a list.
        if (list <= 0) {
            list = compileList(verts, mesh.norms[idx]);
            mesh.lists[idx] = list;
        }

        GL11.glPushMatrix();
        // 0.0625 is 1/16. The part's transform is applied at this scale before the list is called.
        part.func_78794_c(MODEL_SCALE);
        GL11.glCallList(list);
        GL11.glPopMatrix();
    }

    /** Compiles one part's quad mesh into a display list (one quad batch from the flat
     *  vertex stream, one normal per quad). */
    private static int compileList(float[] verts, float[] norms) {
        int list = GLAllocation.func_74526_a(1);
        GL11.glNewList(list, GL11.GL_COMPILE);

        Tessellator tessellator = Tessellator.field_78398_a;
        tessellator.func_78382_b();

        // The quad count comes from the normals, so verts must hold 20 floats for every 3 normal
        // floats. For example, 12 normal floats give 4 quads and need 80 vertex floats.
        int quads = norms.length / 3;
        for (int q = 0; q < quads; q++) {
            tessellator.func_78375_b(norms[q * 3], norms[q * 3 + 1], norms[q * 3 + 2]);
            // Each quad takes 20 floats, four vertices of five floats each, plus one normal of
            // three floats. Quad 2 starts at verts[40] and norms[6].
            int base = q * 20;
            for (int vert = 0; vert < 4; vert++) {
                int o = base + vert * 5;
                tessellator.func_78374_a(verts[o], verts[o + 1], verts[o + 2], verts[o + 3], verts[o + 4]);
            }
        }

        tessellator.func_78381_a();
        GL11.glEndList();
        return list;
    }

    private void restoreHidden() {
        for (int i = 0; i < hidden.size(); i++) {
            hidden.get(i).field_78806_j = true;
        }
        hidden.clear();
    }

    /** The overlay parts of a main model: the head overlay plus the five "wear"
     *  layers. */
    private void collectOverlayParts(ModelBiped model, List<ModelRenderer> out) {
        if (model.field_78114_d != null) {
            out.add(model.field_78114_d);
        }
        Field[] fields = wearFields(model.getClass());
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            // Null entries are wear fields the model class lacks. Null or non-ModelRenderer values
            // are skipped.
            if (f != null) {
                try {
                    Object value = f.get(model);
                    if (value instanceof ModelRenderer) {
                        out.add((ModelRenderer) value);
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }

    private Field[] wearFields(Class<?> modelClass) {
        Field[] cached = wearFieldCache.get(modelClass);
        if (cached != null) return cached;
        Field[] fields = new Field[WEAR_FIELDS.length];
        for (int i = 0; i < WEAR_FIELDS.length; i++) {
            fields[i] = findField(modelClass, WEAR_FIELDS[i]);
        }
        // Cached even when null, so no-layer models are not re-walked every frame.
        wearFieldCache.put(modelClass, fields);
        return fields;
    }

    /**
     * Determines slim (Alex) vs wide (Steve) for this player: the model's
     * {@code smallArms} flag when present and readable, otherwise local pixel
     * detection.
     */
    private boolean resolveSlim(ModelBiped model, SkinTextureReader.Result tex) {
        Class<?> cls = model.getClass();
        Field f;
        // This uses containsKey rather than a null check, because classes without smallArms are
        // cached as null and must not be searched again.
        if (smallArmsFieldCache.containsKey(cls)) {
            f = smallArmsFieldCache.get(cls);
        } else {
            f = findField(cls, "smallArms");
            smallArmsFieldCache.put(cls, f);
        }
        if (f != null) {
            try {
                return f.getBoolean(model);
            } catch (IllegalAccessException | IllegalArgumentException ignored) {
            }
        }
        return SkinMeshBuilder.detectSlimFromPixels(tex);
    }

    /**
     * Finds a {@link Field} by name, walking up the class hierarchy, and marks it
     * accessible. Returns {@code null} if absent rather than throwing.
     */
    private static Field findField(Class<?> start, String name) {
        Class<?> current = start;
        while (current != null) {
            try {
                Field f = current.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Whether to draw 3D layers for this player this frame: the master switch is on, the
     * player is a visible {@link AbstractClientPlayer}, and within range.
     */
    private static boolean shouldRender(EntityPlayer player) {
        if (!Config.enabled) return false;
        if (player == null || player.func_82150_aj()) return false;
        if (!(player instanceof AbstractClientPlayer)) return false;
        return withinRange(player);
    }

    private static boolean withinRange(EntityPlayer player) {
        // max-distance <= 0 disables the 3D layers entirely (always use the flat pass).
        if (Config.maxDistance <= 0) return false;
        EntityLivingBase viewEntity = Minecraft.func_71410_x().field_71451_h;
        // Without a view entity the distance cannot be measured, so the player counts as in range.
        if (viewEntity == null) return true;
        // The squared distance is compared with the squared setting, so no square root is taken.
        return viewEntity.func_70068_e(player) <= Config.maxDistanceSq;
    }

    /**
     * Returns the cached mesh for {@code skin}, rebuilding it if the GL texture id behind
     * the {@link ResourceLocation} has changed. Returns {@code null} when the texture
     * isn't loaded, can't be read or has an unsupported layout.
     */
    private SkinMesh getOrBuild(ResourceLocation skin, ModelBiped model) {
        int currentId = SkinTextureReader.currentGlTextureId(skin);
        if (currentId <= 0) return null;

        String key = skin.toString();
        SkinMesh cached = cache.get(key);
        // The same key can point at a new GL texture when the skin behind it is replaced, so the
        // id stored at build time is compared on every call.
        if (cached != null && cached.glTextureId == currentId) {
            return cached;
        }
        // The stale entry is removed before the rebuild. If reading or building then fails, no
        // entry is left and the next call tries again.
        if (cached != null) {
            cached.delete(); // skin swapped: free the stale GL display lists
            cache.remove(key);
        }

        SkinTextureReader.Result tex = SkinTextureReader.read(skin);
        if (tex == null) return null;

        SkinMesh built = SkinMeshBuilder.build(tex, resolveSlim(model, tex));
        if (built == null) return null;

        cache.put(key, built);
        return built;
    }

    /** Frees every cached mesh's display lists and clears the cache. */
    public void clear() {
        for (SkinMesh mesh : cache.values()) {
            mesh.delete();
        }
        cache.clear();
    }
}
