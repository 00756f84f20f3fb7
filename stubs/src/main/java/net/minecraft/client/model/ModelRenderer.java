/* Stand-in for Minecraft 1.7.10's ModelRenderer: a model part's show and hidden flags; no geometry. */
package net.minecraft.client.model;

public class ModelRenderer {
    public boolean field_78806_j = true;
    public boolean field_78807_k;

    /** postRender: would apply the part's transform to GL; here there is none. */
    public void func_78794_c(float scale) {
    }
}
