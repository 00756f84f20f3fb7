/* Stand-in for Minecraft 1.7.10's EntityLivingBase: an Entity and nothing more. */
package net.minecraft.entity;

public class EntityLivingBase extends Entity {
}
