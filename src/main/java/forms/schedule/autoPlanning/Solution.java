/*
 * The planning problem and its solutions: the level's slots, the assignments (clases) whose slot
 * the solver chooses, the constraint weights and the score.
 */
package forms.schedule.autoPlanning;

import forms.schedule.autoPlanning.constraints.Penalties;

import java.util.List;

import org.optaplanner.core.api.domain.constraintweight.ConstraintConfigurationProvider;
import org.optaplanner.core.api.domain.solution.PlanningEntityCollectionProperty;
import org.optaplanner.core.api.domain.solution.PlanningScore;
import org.optaplanner.core.api.domain.solution.PlanningSolution;
import org.optaplanner.core.api.domain.solution.ProblemFactCollectionProperty;
import org.optaplanner.core.api.domain.valuerange.ValueRangeProvider;
import org.optaplanner.core.api.score.buildin.hardsoft.HardSoftScore;

@PlanningSolution
public class Solution {

    /**
     * The slots are fixed facts of the problem and also the value range registered as "slots",
     * from which the solver picks each assignment's slot.
     */
    @ProblemFactCollectionProperty
    @ValueRangeProvider(id = "slots")
    private List<Slot> slots;

    /**
     * These assignments are the entities that the solver changes while it searches.
     */
    @PlanningEntityCollectionProperty
    private List<Assignment> clases;

    /**
     * Created here, so a solution built without setPenalties still carries a weight configuration.
     */
    @ConstraintConfigurationProvider
    private Penalties penalties = new Penalties();

    /**
     * Left null until the solver scores the solution; the hard part counts broken hard rules and
     * the soft part counts penalties.
     */
    @PlanningScore
    private HardSoftScore score;

    public List<Slot> getSlots() {
        return slots;
    }

    public void setSlots(List<Slot> slots) {
        this.slots = slots;
    }

    public List<Assignment> getClases() {
        return clases;
    }

    public void setClases(List<Assignment> clases) {
        this.clases = clases;
    }

    public Penalties getPenalties() {
        return penalties;
    }

    public void setPenalties(Penalties penalties) {
        this.penalties = penalties;
    }

    public HardSoftScore getScore() {
        return score;
    }

    public void setScore(HardSoftScore score) {
        this.score = score;
    }
}
