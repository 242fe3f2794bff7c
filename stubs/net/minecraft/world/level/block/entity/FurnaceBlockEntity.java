// Stand-in for Minecraft's FurnaceBlockEntity: the plain furnace, which smelts smelting recipes.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.crafting.RecipeType;

public class FurnaceBlockEntity extends AbstractFurnaceBlockEntity {
    public FurnaceBlockEntity(BlockPos pos) {
        super(pos, RecipeType.SMELTING);
    }
}
