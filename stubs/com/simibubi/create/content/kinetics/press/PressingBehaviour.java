// Stand-in for Create's PressingBehaviour: the press's pressing motion; records the particle effects it makes.
package com.simibubi.create.content.kinetics.press;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class PressingBehaviour {

    /** Item particles of this stack, shown at pos (recorded, not rendered). */
    public record ParticleEffect(Vec3 pos, ItemStack stack) {
    }

    private final List<ParticleEffect> particles = new ArrayList<>();

    /** Item particles of a stack being compacted; as in the game, there are no particles of an empty stack. */
    public void makeCompactingParticleEffect(Vec3 pos, ItemStack stack) {
        if (stack.isEmpty()) throw new IllegalArgumentException("Empty stacks are not allowed in item particles");
        particles.add(new ParticleEffect(pos, stack.copy()));
    }

    public List<ParticleEffect> getParticles() {
        return Collections.unmodifiableList(particles);
    }
}
