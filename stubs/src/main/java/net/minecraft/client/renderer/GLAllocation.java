/* Stand-in for Minecraft 1.7.10's GLAllocation: display lists and direct buffers. */
package net.minecraft.client.renderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import org.lwjgl.opengl.GL11;

public class GLAllocation {
    public static int func_74526_a(int range) {
        return GL11.glGenLists(range);
    }

    /**
     * Deletes one list, while Minecraft's deletes the whole range it generated.
     */
    public static void func_74523_b(int list) {
        GL11.glDeleteLists(list, 1);
    }

    public static IntBuffer func_74527_f(int capacity) {
        return ByteBuffer.allocateDirect(capacity * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
    }
}
