package com.github.calbetec;

import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import lain.mods.skinport.ModelPlayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.opengl.GL11;

/**
 * Does FML's and Minecraft's part for the mod: starts it, loads skins, and renders one frame per
 * player as {@code RenderPlayer} does, printing what the mod hid and drew.
 * <p>
 * Arguments: {@code CONFIG_DIR DISTANCE SKIN.png[:slim]...}
 */
public final class Example {

    /** The overlay parts' names, in the order of {@link #overlays}. */
    public static final List<String> OVERLAY_NAMES = Arrays.asList(
            "hat", "jacket", "right sleeve", "left sleeve", "right trouser", "left trouser");

    /** Names of the parts whose transform was applied, one per part drawn in 3D. */
    private static final List<String> applied = new ArrayList<>();

    /** What one frame of one player did. */
    public static final class Frame {
        /** Overlay parts hidden between {@code Pre} and {@code Post}. */
        public final List<String> hidden = new ArrayList<>();
        /** Parts drawn in 3D, in the order of {@link #calls}. */
        public List<String> drawn;
        /** The display lists called during the frame. */
        public List<GL11.Call> calls;
        /** Whether every overlay part was shown again after {@code Post}. */
        public boolean shownAfter = true;
    }

    private Example() {}

    public static void main(String[] args) throws IOException {
        start(new File(args[0]));
        for (int i = 2; i < args.length; i++) {
            boolean slim = args[i].endsWith(":slim");
            // Drops the 5-character ":slim", e.g. "a.png:slim" gives "a.png".
            String path = slim ? args[i].substring(0, args[i].length() - 5) : args[i];
            // The path also names the skin, so each file loads under skins:<path>, and args[1] is
            // one distance shared by every skin.
            EntityPlayer player = player(path, ImageIO.read(new File(path)), Double.parseDouble(args[1]));
            Frame frame = frame(player, renderer(slim));
            System.out.println(args[i] + ": overlays hidden " + frame.hidden);
            for (int c = 0; c < frame.calls.size(); c++) {
                GL11.Call call = frame.calls.get(c);
                // drawn and calls pair up by index, which assumes one display list per part
                // applied.
                System.out.println("  3D " + frame.drawn.get(c) + ": " + call.vertices
                        + " vertices, colour " + Arrays.toString(call.colour));
            }
            System.out.println("  overlays shown again: " + frame.shownAfter);
        }
    }

    /** Creates the mod and calls its pre-init, as FML does; puts a camera at the origin. */
    public static void start(File configDir) {
        new SkinLayers3D().preInit(new FMLPreInitializationEvent(new File(configDir, "skinlayers3d.cfg")));
        Minecraft.func_71410_x().field_71451_h = new EntityLivingBase();
    }

    /** Loads {@code skin} under {@code skins:name} and puts a player with it {@code distance} blocks away. */
    public static AbstractClientPlayer player(String name, BufferedImage skin, double distance) {
        ResourceLocation location = new ResourceLocation("skins", name);
        Minecraft.func_71410_x().func_110434_K().func_110579_a(location, new DynamicTexture(skin));
        AbstractClientPlayer player = new AbstractClientPlayer(location);
        // Only x moves, so with the camera at the origin the squared distance is distance², e.g. 3
        // gives 9.
        player.field_70165_t = distance;
        return player;
    }

    /** A renderer whose main model is SkinPort's, its six main parts noting when they are applied. */
    public static RenderPlayer renderer(boolean slim) {
        ModelPlayer model = new ModelPlayer(slim);
        // Only the six main parts are replaced; the overlay parts stay plain so their show flags
        // can be read in frame().
        model.field_78116_c = part("head");
        model.field_78115_e = part("body");
        model.field_78112_f = part("right arm");
        model.field_78113_g = part("left arm");
        model.field_78123_h = part("right leg");
        model.field_78124_i = part("left leg");
        RenderPlayer renderer = new RenderPlayer();
        renderer.field_77109_a = model;
        return renderer;
    }

    private static ModelRenderer part(String name) {
        return new ModelRenderer() {
            @Override
            public void func_78794_c(float scale) {
                // Static and shared by every renderer; frame() clears it, so only one frame at a
                // time may be recorded.
                applied.add(name);
            }
        };
    }

    /** Renders one frame of {@code player} as {@code RenderPlayer} does: Pre, Specials.Pre, Post. */
    public static Frame frame(EntityPlayer player, RenderPlayer renderer) {
        ModelPlayer m = (ModelPlayer) renderer.field_77109_a;
        ModelRenderer[] overlays = {m.field_78114_d, m.bipedBodyWear, m.bipedRightArmwear,
                m.bipedLeftArmwear, m.bipedRightLegwear, m.bipedLeftLegwear};
        Frame frame = new Frame();
        applied.clear();
        // GL11.CALLS grows across frames; everything from here on belongs to this frame.
        int firstCall = GL11.CALLS.size();

        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, renderer));
        for (int i = 0; i < overlays.length; i++) {
            // Read after Pre and before Post, while the overlays are meant to be hidden.
            if (!overlays[i].field_78806_j) frame.hidden.add(OVERLAY_NAMES.get(i));
        }
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Specials.Pre(player, renderer));
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, renderer));

        // One overlay left hidden makes this false.
        for (ModelRenderer overlay : overlays) frame.shownAfter &= overlay.field_78806_j;
        // Copied because subList is only a view of a list that later frames keep appending to.
        frame.calls = new ArrayList<>(GL11.CALLS.subList(firstCall, GL11.CALLS.size()));
        // Copied because the next frame clears applied.
        frame.drawn = new ArrayList<>(applied);
        return frame;
    }
}
