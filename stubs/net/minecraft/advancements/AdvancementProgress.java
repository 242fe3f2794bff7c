// Stand-in for Minecraft's AdvancementProgress: which criteria of one advancement a player has met;
// done when all are.
package net.minecraft.advancements;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> completed = new LinkedHashSet<>();

    public AdvancementProgress(List<String> criteria) {
        this.criteria = List.copyOf(criteria);
    }

    public boolean isDone() {
        return completed.containsAll(criteria);
    }

    /** Marks a criterion met; false when it is unknown or already met. */
    public boolean grantProgress(String criterion) {
        return criteria.contains(criterion) && completed.add(criterion);
    }

    public Iterable<String> getCompletedCriteria() {
        return Collections.unmodifiableSet(completed);
    }
}
