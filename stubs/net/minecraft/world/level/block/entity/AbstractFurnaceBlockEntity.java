// Stand-in for Minecraft's AbstractFurnaceBlockEntity: a furnace's three slots (0 ingredient, 1 fuel,
// 2 output). No fuel or cook time is simulated: each serverTick smelts one item when canBurn allows it.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

public abstract class AbstractFurnaceBlockEntity extends BlockEntity implements Container {
    protected NonNullList<ItemStack> items = NonNullList.withSize(3, ItemStack.EMPTY);
    private final RecipeType<? extends Recipe<SingleRecipeInput>> recipeType;

    protected AbstractFurnaceBlockEntity(BlockPos pos, RecipeType<? extends Recipe<SingleRecipeInput>> recipeType) {
        super(pos);
        this.recipeType = recipeType;
    }

    /** One furnace step: smelts one ingredient into the output when canBurn says so; true if it did. */
    public static boolean serverTick(Level level, BlockPos pos, AbstractFurnaceBlockEntity furnace) {
        ItemStack input = furnace.items.get(0);
        if (input.isEmpty()) return false;
        RecipeHolder<?> recipe = level.getRecipeManager()
                .getRecipeFor(furnace.recipeType, new SingleRecipeInput(input), level).orElse(null);
        int maxStackSize = furnace.getMaxStackSize();
        if (!canBurn(level.registryAccess(), recipe, furnace.items, maxStackSize, furnace)) return false;
        burn(level.registryAccess(), recipe, furnace.items);
        return true;
    }

    /** Whether there is an ingredient and a recipe, and the output slot can take the recipe's result. */
    private static boolean canBurn(RegistryAccess registryAccess, RecipeHolder<?> recipe,
                                   NonNullList<ItemStack> items, int maxStackSize, AbstractFurnaceBlockEntity furnace) {
        if (items.get(0).isEmpty() || recipe == null) return false;
        ItemStack result = recipe.value().getResultItem(registryAccess);
        if (result.isEmpty()) return false;
        ItemStack output = items.get(2);
        if (output.isEmpty()) return true;
        if (!ItemStack.isSameItem(output, result)) return false;
        int total = output.getCount() + result.getCount();
        return total <= maxStackSize && total <= output.getMaxStackSize();
    }

    private static void burn(RegistryAccess registryAccess, RecipeHolder<?> recipe, NonNullList<ItemStack> items) {
        ItemStack result = recipe.value().getResultItem(registryAccess);
        ItemStack output = items.get(2);
        if (output.isEmpty()) items.set(2, result.copy());
        else output.grow(result.getCount());
        items.get(0).shrink(1);
        if (items.get(0).isEmpty()) items.set(0, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }
}
