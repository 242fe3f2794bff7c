// Stand-in for Create's SmartBlockEntity: a Create machine placed in a level; keeps the items it has produced.
package com.simibubi.create.foundation.blockEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class SmartBlockEntity extends BlockEntity {
    private final List<ItemStack> outputs = new ArrayList<>();

    /** Places the machine at pos in the level. */
    protected SmartBlockEntity(Level level, BlockPos pos) {
        super(pos);
        level.setBlockEntity(this);
    }

    /** What the machine has produced so far, oldest first. */
    public List<ItemStack> getOutputs() {
        return Collections.unmodifiableList(outputs);
    }

    /** Makes the recipe's result from the input and keeps it as output. */
    @SuppressWarnings("unchecked")
    protected void output(Recipe<?> recipe, RecipeInput input) {
        ItemStack result = ((Recipe<RecipeInput>) recipe).assemble(input, level.registryAccess());
        if (!result.isEmpty()) outputs.add(result);
    }
}
