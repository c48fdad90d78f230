/*
 * Exposes one constraint weight per constraint name, each read from the name-to-score map
 * inherited from PenaltiesBase and keyed by the same string as its @ConstraintWeight annotation.
 * OptaPlanner calls these methods to weight the constraints of the same name, so a weight changed
 * through set before solving changes how strongly that constraint counts. The class body has
 * exactly the shape that PenaltiesBase.main writes, one method per Constraint-returning method of
 * Constraints.
 */
package forms.schedule.autoPlanning.constraints;

import org.optaplanner.core.api.domain.constraintweight.ConstraintConfiguration;
import org.optaplanner.core.api.domain.constraintweight.ConstraintWeight;
import org.optaplanner.core.api.score.buildin.hardsoft.HardSoftScore;

/**
 * Marks this class as OptaPlanner's constraint configuration; the solver looks up each weight
 * through the annotated methods below rather than through the map directly.
 */
@ConstraintConfiguration
public class Penalties extends PenaltiesBase 
{
    /**
     * Returns null when no weight was ever stored under this key, since the getter only reads the
     * map and never fills in a default.
     */
    @ConstraintWeight("regularPracticeSocialization")
    public HardSoftScore regularPracticeSocialization() {
        // The key, the annotation value and the method name are the same string, because main
        // builds all three from one Constraints method name.
        return scores.get("regularPracticeSocialization");
    }

    @ConstraintWeight("observationPracticeSocialization")
    public HardSoftScore observationPracticeSocialization() {
        return scores.get("observationPracticeSocialization");
    }

    @ConstraintWeight("practicesOnTuesdayThursdayMornings")
    public HardSoftScore practicesOnTuesdayThursdayMornings() {
        return scores.get("practicesOnTuesdayThursdayMornings");
    }

    @ConstraintWeight("teacherMorningAfternoonExclusion")
    public HardSoftScore teacherMorningAfternoonExclusion() {
        return scores.get("teacherMorningAfternoonExclusion");
    }

    @ConstraintWeight("teacherNonConsecutiveAfternoons")
    public HardSoftScore teacherNonConsecutiveAfternoons() {
        return scores.get("teacherNonConsecutiveAfternoons");
    }

    @ConstraintWeight("freeHoursDayBeforePractice")
    public HardSoftScore freeHoursDayBeforePractice() {
        return scores.get("freeHoursDayBeforePractice");
    }

    /**
     * Whether this weight is hard or soft is set only by the HardSoftScore stored in the map, not
     * by this method.
     */
    @ConstraintWeight("teacherConflict")
    public HardSoftScore teacherConflict() {
        return scores.get("teacherConflict");
    }

    @ConstraintWeight("noConsultingOnMornings")
    public HardSoftScore noConsultingOnMornings() {
        return scores.get("noConsultingOnMornings");
    }

    @ConstraintWeight("twoHoursLunchBreak")
    public HardSoftScore twoHoursLunchBreak() {
        return scores.get("twoHoursLunchBreak");
    }

    @ConstraintWeight("samePracticeNotTwiceADay")
    public HardSoftScore samePracticeNotTwiceADay() {
        return scores.get("samePracticeNotTwiceADay");
    }

    @ConstraintWeight("teacherAllDays")
    public HardSoftScore teacherAllDays() {
        return scores.get("teacherAllDays");
    }

    @ConstraintWeight("noSingleHourSessions")
    public HardSoftScore noSingleHourSessions() {
        return scores.get("noSingleHourSessions");
    }

    /**
     * The spelling must match the Constraints method name exactly, since the lookup is by exact
     * string.
     */
    @ConstraintWeight("groupMaxTwoAfternoons")
    public HardSoftScore groupMaxTwoAfternoons() {
        return scores.get("groupMaxTwoAfternoons");
    }

    @ConstraintWeight("blockSizesClasses")
    public HardSoftScore blockSizesClasses() {
        return scores.get("blockSizesClasses");
    }

    @ConstraintWeight("consultingBlockSizes")
    public HardSoftScore consultingBlockSizes() {
        return scores.get("consultingBlockSizes");
    }

    /**
     * Replacing an entry through set changes what this method returns on its next call, with no
     * caching here.
     */
    @ConstraintWeight("teacherAvail")
    public HardSoftScore teacherAvail() {
        return scores.get("teacherAvail");
    }

    @ConstraintWeight("groupConflict")
    public HardSoftScore groupConflict() {
        return scores.get("groupConflict");
    }

    @ConstraintWeight("continuousBlocksClasses")
    public HardSoftScore continuousBlocksClasses() {
        return scores.get("continuousBlocksClasses");
    }

    @ConstraintWeight("freeFridayAfternoons")
    public HardSoftScore freeFridayAfternoons() {
        return scores.get("freeFridayAfternoons");
    }

    @ConstraintWeight("freeAfternoonAfterPractice")
    public HardSoftScore freeAfternoonAfterPractice() {
        return scores.get("freeAfternoonAfterPractice");
    }

    @ConstraintWeight("teacherAfternoonsAmount")
    public HardSoftScore teacherAfternoonsAmount() {
        // Last of the generated methods; the order follows whatever order reflection returned when
        // main ran.
        return scores.get("teacherAfternoonsAmount");
    }
}
