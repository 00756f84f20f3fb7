/*
 * Stand-in for LWJGL 2's GL11, the GL driver: no context and no pixels drawn. It keeps what a
 * real GL would hold: textures, display lists (with the vertex count drawn while each was
 * compiled), the current colour and the enable flags, saved and restored by glPushAttrib and
 * glPopAttrib. CALLS logs each glCallList with the colour current at it; the rest are no-ops.
 */
package org.lwjgl.opengl;

import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GL11 {
    public static final int GL_CURRENT_BIT = 0x1;
    public static final int GL_ENABLE_BIT = 0x2000;
    public static final int GL_COLOR_BUFFER_BIT = 0x4000;
    public static final int GL_QUADS = 0x7;
    public static final int GL_GREATER = 0x204;
    public static final int GL_CULL_FACE = 0xB44;
    public static final int GL_ALPHA_TEST = 0xBC0;
    public static final int GL_BLEND = 0xBE2;
    public static final int GL_TEXTURE_2D = 0xDE1;
    public static final int GL_TEXTURE_WIDTH = 0x1000;
    public static final int GL_TEXTURE_HEIGHT = 0x1001;
    public static final int GL_COMPILE = 0x1300;
    public static final int GL_RGBA = 0x1908;

    /** One glCallList: the list, the vertices it drew and the colour current at it. */
    public static final class Call {
        public final int list;
        public final int vertices;
        public final float[] colour;

        Call(int list, int vertices, float[] colour) {
            this.list = list;
            this.vertices = vertices;
            this.colour = colour;
        }
    }

    public static final List<Call> CALLS = new ArrayList<>();

    private static final Map<Integer, int[]> textures = new HashMap<>();
    private static final Map<Integer, int[]> textureSizes = new HashMap<>();
    private static final Map<Integer, Integer> lists = new HashMap<>();
    private static final Deque<Object[]> attribs = new ArrayDeque<>();
    private static Set<Integer> enabled = new HashSet<>();
    private static float[] colour = {1, 1, 1, 1};
    private static int nextTexture = 1, nextList = 1, bound, compiling, compiledVertices;

    private GL11() {}

    public static int glGenTextures() {
        return nextTexture++;
    }

    public static void glBindTexture(int target, int texture) {
        bound = texture;
    }

    /** Keeps the ints of {@code pixels} as they are (GL_BGRA with GL_UNSIGNED_INT_8_8_8_8_REV is ARGB). */
    public static void glTexImage2D(int target, int level, int internalFormat, int width, int height,
            int border, int format, int type, IntBuffer pixels) {
        int[] argb = new int[width * height];
        pixels.duplicate().get(argb);
        textures.put(bound, argb);
        textureSizes.put(bound, new int[] {width, height});
    }

    public static int glGetTexLevelParameteri(int target, int level, int pname) {
        int[] size = textureSizes.get(bound);
        return size == null ? 0 : size[pname == GL_TEXTURE_WIDTH ? 0 : 1];
    }

    public static void glGetTexImage(int target, int level, int format, int type, IntBuffer pixels) {
        pixels.duplicate().put(textures.get(bound));
    }

    public static int glGenLists(int range) {
        int first = nextList;
        for (int i = 0; i < range; i++) lists.put(nextList++, 0);
        return first;
    }

    public static void glNewList(int list, int mode) {
        compiling = list;
        compiledVertices = 0;
    }

    public static void glDrawArrays(int mode, int first, int count) {
        compiledVertices += count;
    }

    public static void glEndList() {
        lists.put(compiling, compiledVertices);
        compiling = 0;
    }

    public static void glCallList(int list) {
        Integer vertices = lists.get(list);
        CALLS.add(new Call(list, vertices == null ? 0 : vertices, colour.clone()));
    }

    public static void glDeleteLists(int list, int range) {
        for (int i = 0; i < range; i++) lists.remove(list + i);
    }

    public static boolean glIsList(int list) {
        return lists.containsKey(list);
    }

    public static void glColor4f(float r, float g, float b, float a) {
        colour = new float[] {r, g, b, a};
    }

    public static void glEnable(int cap) {
        enabled.add(cap);
    }

    public static void glDisable(int cap) {
        enabled.remove(cap);
    }

    public static void glPushAttrib(int mask) {
        attribs.push(new Object[] {colour, new HashSet<>(enabled)});
    }

    @SuppressWarnings("unchecked")
    public static void glPopAttrib() {
        Object[] saved = attribs.pop();
        colour = (float[]) saved[0];
        enabled = (Set<Integer>) saved[1];
    }

    public static void glAlphaFunc(int func, float ref) {
    }

    public static void glPushMatrix() {
    }

    public static void glPopMatrix() {
    }
}
