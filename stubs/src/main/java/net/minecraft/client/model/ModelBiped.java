/* Stand-in for Minecraft 1.7.10's ModelBiped: the biped's seven parts. */
package net.minecraft.client.model;

/**
 * Unlike Minecraft's, this extends no ModelBase and its parts have no boxes.
 */
public class ModelBiped {
    public ModelRenderer field_78116_c = new ModelRenderer();
    public ModelRenderer field_78114_d = new ModelRenderer();
    public ModelRenderer field_78115_e = new ModelRenderer();
    public ModelRenderer field_78112_f = new ModelRenderer();
    public ModelRenderer field_78113_g = new ModelRenderer();
    public ModelRenderer field_78123_h = new ModelRenderer();
    public ModelRenderer field_78124_i = new ModelRenderer();
}
