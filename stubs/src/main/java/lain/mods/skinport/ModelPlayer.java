/* Stand-in for SkinPort's ModelPlayer: a ModelBiped with the five wear parts and the slim-arm flag. */
package lain.mods.skinport;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;

public class ModelPlayer extends ModelBiped {
    public ModelRenderer bipedBodyWear = new ModelRenderer();
    public ModelRenderer bipedRightArmwear = new ModelRenderer();
    public ModelRenderer bipedLeftArmwear = new ModelRenderer();
    public ModelRenderer bipedRightLegwear = new ModelRenderer();
    public ModelRenderer bipedLeftLegwear = new ModelRenderer();
    public boolean smallArms;

    public ModelPlayer(boolean smallArms) {
        this.smallArms = smallArms;
    }
}
