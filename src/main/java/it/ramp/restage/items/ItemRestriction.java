/*
 * Describes one item restriction tied to a stage: a matcher that decides which stacks it covers,
 * seven permission flags and three optional message factories. The setters change the instance in
 * place and return it, so calls can be chained on one object. Consumers read the settings back
 * through the getters and check them against a stack after isRestricted.
 */
package it.ramp.restage.items;

import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class ItemRestriction {
    private final String stage;
    private final RestrictionMatcher matcher;
    /**
     * All seven flags start at true and change only through their setters.
     */
    private boolean canPickedUp = true;
    private boolean canBeStoredInInventory = true;
    private boolean canBeStoredInContainers = true;
    private boolean canBeEquipped = true;
    private boolean canItemBeRightClicked = true;
    private boolean canItemBeLeftClicked = true;
    private boolean canAttack = true;
    /**
     * The three message functions stay null until set, so callers of the getters must handle null.
     */
    @Nullable private Function<ItemStack, Component> pickupMessage;
    @Nullable private Function<ItemStack, Component> usageMessage;
    @Nullable private Function<ItemStack, Component> dropMessage;

    public ItemRestriction(String stage, RestrictionMatcher matcher) {
        this.stage = stage;
        this.matcher = matcher;
    }

    /**
     * Delegates entirely to the matcher; every matcher shown returns false for an empty stack.
     */
    public boolean isRestricted(ItemStack stack) { return matcher.matches(stack); }
    public String  getStage()               { return stage; }
    public boolean isCanPickedUp()          { return canPickedUp; }
    public boolean isCanBeStoredInInventory(){ return canBeStoredInInventory; }
    public boolean isCanBeStoredInContainers(){ return canBeStoredInContainers; }
    public boolean isCanBeEquipped()        { return canBeEquipped; }
    public boolean isCanItemBeRightClicked(){ return canItemBeRightClicked; }
    public boolean isCanItemBeLeftClicked() { return canItemBeLeftClicked; }
    public boolean isCanAttack()            { return canAttack; }
    @Nullable public Function<ItemStack, Component> getPickupMessage()  { return pickupMessage; }
    @Nullable public Function<ItemStack, Component> getUsageMessage()   { return usageMessage; }
    @Nullable public Function<ItemStack, Component> getDropMessage()    { return dropMessage; }

    /**
     * Each setter overwrites the current value and returns this, so a later call in a chain wins
     * over an earlier one for the same flag.
     */
    public ItemRestriction setCanPickedUp(boolean v)             { canPickedUp = v; return this; }
    public ItemRestriction setCanBeStoredInInventory(boolean v)  { canBeStoredInInventory = v; return this; }
    public ItemRestriction setCanBeStoredInContainers(boolean v) { canBeStoredInContainers = v; return this; }
    public ItemRestriction setCanBeEquipped(boolean v)           { canBeEquipped = v; return this; }
    public ItemRestriction setCanItemBeRightClicked(boolean v)   { canItemBeRightClicked = v; return this; }
    public ItemRestriction setCanItemBeLeftClicked(boolean v)    { canItemBeLeftClicked = v; return this; }
    public ItemRestriction setCanAttack(boolean v)               { canAttack = v; return this; }
    public ItemRestriction setPickupMessage(Function<ItemStack, Component> m) { pickupMessage = m; return this; }
    public ItemRestriction setUsageMessage(Function<ItemStack, Component> m)  { usageMessage  = m; return this; }
    public ItemRestriction setDropMessage(Function<ItemStack, Component> m)   { dropMessage   = m; return this; }
    /**
     * These wrap a fixed string in a literal Component and ignore the stack passed in; they
     * replace any function set earlier for the same message, and vice versa.
     */
    public ItemRestriction setPickupMessageText(String text) { return setPickupMessage(s -> Component.literal(text)); }
    public ItemRestriction setDropMessageText(String text)   { return setDropMessage(s -> Component.literal(text)); }
    public ItemRestriction setUsageMessageText(String text)  { return setUsageMessage(s -> Component.literal(text)); }
}
