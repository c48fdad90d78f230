/*
 * Defines the timetable scoring rules as constraint streams over Assignment facts.
 * defineConstraints reflectively invokes every method that carries ConstraintMetadata and takes a
 * ConstraintFactory, so a new rule needs only an annotated method. ConstraintInfo scans the same
 * annotations to build default weights keyed by method name. Every rule ends in
 * penalizeConfigurable, so the configured weight is applied once per match, or multiplied by a
 * match weigher's result where one is given. The private helpers hasGaps and hasInvalidSpanLength
 * judge the slot runs collected by the block-size rules.
 */
package forms.schedule.autoPlanning.constraints;

import forms.schedule.HorSubjectType;
import forms.schedule.Weekday;
import forms.schedule.autoPlanning.Assignment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.optaplanner.core.api.score.stream.Constraint;
import org.optaplanner.core.api.score.stream.ConstraintCollectors;
import org.optaplanner.core.api.score.stream.ConstraintFactory;
import org.optaplanner.core.api.score.stream.ConstraintProvider;
import org.optaplanner.core.api.score.stream.Joiners;

public class Constraints implements ConstraintProvider {
    @Override
    public Constraint[] defineConstraints(ConstraintFactory factory) {
        // Use reflection to find all @ConstraintMetadata annotated methods
        List<Constraint> constraints = new ArrayList<>();

        // getDeclaredMethods has no guaranteed order, so the order of the returned array can vary
        // between runs. The private helpers lack the annotation and are never invoked here.
        Method[] methods = this.getClass().getDeclaredMethods();

        for (Method method : methods) {
            // An annotated method whose signature is not (ConstraintFactory) returning Constraint
            // is passed over without notice and contributes no rule.
            if (method.isAnnotationPresent(ConstraintMetadata.class)) {
                // Verify method signature
                if (method.getReturnType().equals(Constraint.class)
                        && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].equals(ConstraintFactory.class)) {

                    try {
                        // Invoke the constraint method and add to list
                        Constraint constraint = (Constraint) method.invoke(this, factory);
                        constraints.add(constraint);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // A rule that throws is reported on standard error and left out, so the
                        // remaining rules are still returned instead of the whole provider
                        // failing.
                        System.err.println("Failed to invoke constraint method: " + method.getName() + " - " + e.getMessage());
                    }
                }
            }
        }

        // Returns an empty array when no method qualifies.
        return constraints.toArray(Constraint[]::new);
    }

    @ConstraintMetadata(description = "Group conflict", hard = true, penalty = 4)
    public Constraint groupConflict(ConstraintFactory constraintFactory) {
        // Joins assignments that share group and slot. lessThan on id keeps each unordered pair
        // once and stops an assignment from pairing with itself. Two overlapping seminars are
        // allowed; any overlapping pair that includes a non-seminar is one match.
        return constraintFactory
                .forEach(Assignment.class)
                .join(Assignment.class, Joiners.equal(Assignment::getGroup),
                        Joiners.equal(Assignment::getSlot),
                        Joiners.lessThan(Assignment::getId))
                .filter((class1, class2) -> {
                    boolean class1IsConsulting = class1.getSubject().type.equals(HorSubjectType.SEMINAR);
                    boolean class2IsConsulting = class2.getSubject().type.equals(HorSubjectType.SEMINAR);

                    // Filter pairs where at least one is regular class
                    return !class1IsConsulting || !class2IsConsulting;
                })
                .penalizeConfigurable()
                .asConstraint("groupConflict");
    }

    @ConstraintMetadata(description = "Free hours day before practice", hard = false, penalty = 2)
    public Constraint freeHoursDayBeforePractice(ConstraintFactory constraintFactory) {
        // Each non-seminar Monday or Wednesday assignment after place 10 is one match when its
        // group has at least one practice on the following day. ifExists adds a single match
        // however many such practices there are.
        return constraintFactory
                .forEach(Assignment.class)
                .filter(regularClass -> {
                    Weekday classDay = regularClass.getSlot().getWeekday();
                    // Late non-seminar classes on Monday or Wednesday
                    return !regularClass.getSubject().type.equals(HorSubjectType.SEMINAR) && regularClass.getSlot().getPlace() > 10 &&
                            (classDay == Weekday.MONDAY || classDay == Weekday.WEDNESDAY);
                })
                .ifExists(Assignment.class,
                        Joiners.equal(Assignment::getGroup),
                        Joiners.filtering((regularClass, practice) -> {
                            Weekday regularDay = regularClass.getSlot().getWeekday();
                            Weekday practiceDay = practice.getSlot().getWeekday();
                            // Practice on the next day: Monday->Tuesday or Wednesday->Thursday
                            return practice.getSubject().isPractice() &&
                                    ((regularDay == Weekday.MONDAY && practiceDay == Weekday.TUESDAY) ||
                                            (regularDay == Weekday.WEDNESDAY && practiceDay == Weekday.THURSDAY));
                        }))
                .penalizeConfigurable()
                .asConstraint("freeHoursDayBeforePractice");
    }

    @ConstraintMetadata(description = "Teacher conflict", hard = true, penalty = 4)
    public Constraint teacherConflict(ConstraintFactory constraintFactory) {
        // Same teacher in the same slot, with each pair counted once by id ordering. Unlike
        // groupConflict, seminars get no exemption here.
        return constraintFactory
                .forEach(Assignment.class)
                .join(Assignment.class, Joiners.equal(Assignment::getTeacher),
                        Joiners.equal(Assignment::getSlot),
                        Joiners.lessThan(Assignment::getId))
                .penalizeConfigurable()
                .asConstraint("teacherConflict");
    }

    @ConstraintMetadata(description = "Practices on Tuesday Thursday mornings", hard = true, penalty = 3)
    public Constraint practicesOnTuesdayThursdayMornings(ConstraintFactory constraintFactory) {
        // Every practice that is not on a Tuesday or Thursday non-afternoon slot is one match. A
        // slot on those days for which isAfternoon is false is accepted.
        return constraintFactory
                .forEach(Assignment.class)
                .filter(c -> {
                    return c.getSubject().isPractice() &&
                            !((c.getSlot().getWeekday()==Weekday.TUESDAY  || c.getSlot().getWeekday()==Weekday.THURSDAY) &&
                            !c.getSlot().isAfternoon());
                })
                .penalizeConfigurable()
                .asConstraint("practicesOnTuesdayThursdayMornings");
    }

    @ConstraintMetadata(description = "No consulting on mornings", hard = true, penalty = 1)
    public Constraint noConsultingOnMornings(ConstraintFactory constraintFactory) {
        return constraintFactory
                .forEach(Assignment.class)
                .filter(c -> {
                    // One match per seminar in a morning slot.
                    return c.getSlot().isMorning() && c.getSubject().type.equals(HorSubjectType.SEMINAR);
                })
                .penalizeConfigurable()
                .asConstraint("noConsultingOnMornings");
    }

    @ConstraintMetadata(description = "Free Friday afternoons", hard = true, penalty = 2)
    public Constraint freeFridayAfternoons(ConstraintFactory constraintFactory) {
        return constraintFactory
                .forEach(Assignment.class)
                .filter(c -> {
                    // Applies to every assignment of any subject type; each one in a Friday
                    // afternoon slot is one match.
                    return c.getSlot().getWeekday()==Weekday.FRIDAY &&
                             c.getSlot().isAfternoon();
                })
                .penalizeConfigurable()
                .asConstraint("freeFridayAfternoons");
    }

    @ConstraintMetadata(description = "Continuous blocks classes", hard = true, penalty = 2)
    public Constraint continuousBlocksClasses(ConstraintFactory constraintFactory) {
        // Buckets non-seminar assignments by group, subject and weekday. Each bucket whose places
        // are not one unbroken run of a single slot type is one match. For example, places 2, 3, 5
        // form one match; places 2, 3, 4 form none.
        return constraintFactory
                .forEach(Assignment.class)
                .filter(classAssignment -> !classAssignment.getSubject().type.equals(HorSubjectType.SEMINAR))
                .groupBy(Assignment::getGroup,
                        Assignment::getSubject,
                        classAssignment -> classAssignment.getSlot().getWeekday(),
                        ConstraintCollectors.toList())
                .filter((group, subject, day, classes) -> hasGaps(classes))
                .penalizeConfigurable()
                .asConstraint("continuousBlocksClasses");
    }

    @ConstraintMetadata(description = "Consulting block sizes", hard = true, penalty = 2)
    public Constraint consultingBlockSizes(ConstraintFactory constraintFactory) {
        // Buckets seminars by teacher, subject, group and weekday. A List serves as a composite
        // key because List equality compares elements in order. Each bucket containing a run of
        // consecutive places whose length is not 2, 4 or 6 is one match.
        return constraintFactory
                .forEach(Assignment.class)
                .filter(classAssignment -> classAssignment.getSubject().type.equals(HorSubjectType.SEMINAR))
                .groupBy(classAssignment -> List.of(
                        classAssignment.getTeacher(),
                        classAssignment.getSubject(),
                        classAssignment.getGroup(),
                        classAssignment.getSlot().getWeekday()
                ),
                ConstraintCollectors.toList())
                .filter((key, classes) -> hasInvalidSpanLength(classes))
                .penalizeConfigurable()
                .asConstraint("consultingBlockSizes");
    }

    @ConstraintMetadata(description = "Block sizes classes", hard = true, penalty = 2)
    public Constraint blockSizesClasses(ConstraintFactory constraintFactory) {
        return constraintFactory
                .forEach(Assignment.class)
                .filter(classAssignment -> !classAssignment.getSubject().type.equals(HorSubjectType.SEMINAR))
                .groupBy(Assignment::getGroup,
                        Assignment::getSubject,
                        ConstraintCollectors.toList())
                .filter((group, subject, raw) -> {
                    // The hours of one group and subject are split by weekday so the tests below
                    // can compare total hours with the number of days used.
                    HashMap<Weekday, List<Assignment>> perDay = raw.stream()
                            .collect(Collectors.groupingBy(
                                    c -> c.getSlot().getWeekday(),
                                    HashMap::new,
                                    Collectors.toList()
                            ));
                    // A practice subject must sit entirely on one day.
                    if(subject.isPractice()) {
                        if(perDay.size()>1) return true;
                    } else {
                        // Non-practice rules by total hours: 2 hours must share one day; 3 may use
                        // at most two days; 4 must be exactly two days of 2+2; 5 or 6 always
                        // match. Counts of 1 or more than 6 never match.
                        if(raw.size()==2) {
                            if(perDay.size()>1) return true;
                        } else if(raw.size()==3) {
                            if(perDay.size()>2) return true;
                        } else if(raw.size()==4) {
                            if(perDay.size()==1) return true;
                            if(perDay.size()>2) return true;
                            // With 4 hours over two days, the first list the map yields decides
                            // the result. For a 2+2 split, the first list has 2 and there is no
                            // match. For 3+1, the first list has 3 or 1, so it is a match either
                            // way.
                            if(perDay.size()==2) return perDay.values().iterator().next().size()!=2;
                        } else if(raw.size()==5) {
                            return true;
                        } else if(raw.size()==6) {
                            return true;
                        }
                    }
                    return false;
                })
                .penalizeConfigurable()
                .asConstraint("blockSizesClasses");
    }

    @ConstraintMetadata(description = "Two hours lunch break", hard = true, penalty = 2)
    public Constraint twoHoursLunchBreak(ConstraintFactory constraintFactory) {
        // For each group and weekday, looks only at non-seminar hours and compares the latest
        // morning place with the earliest afternoon place.
        return constraintFactory
                .forEach(Assignment.class)
                .filter(t -> !t.getSubject().type.equals(HorSubjectType.SEMINAR))
                .groupBy(
                        Assignment::getGroup,
                        t -> t.getSlot().getWeekday(),
                        ConstraintCollectors.toList()
                )
                .filter((group, weekday, classes) -> {
                    // Find max morning slot index
                    int maxMorning = classes.stream()
                            .filter(c -> c.getSlot().isMorning())
                            .mapToInt(c -> c.getSlot().getPlace())
                            .max()
                            .orElse(-1);  // -1 if no morning slots

                    // Find min afternoon slot index
                    int minAfternoon = classes.stream()
                            .filter(c -> c.getSlot().isAfternoon())
                            .mapToInt(c -> c.getSlot().getPlace())
                            .min()
                            .orElse(Integer.MAX_VALUE);  // MAX if no afternoon slots

                    // Skip if either period is empty
                    if (maxMorning == -1 || minAfternoon == Integer.MAX_VALUE) {
                        // Days that use only the morning or only the afternoon cannot violate the
                        // break and are not penalised.
                        return false;
                    }

                    // Count slots between them
                    int lunchSlots = minAfternoon - maxMorning - 1;

                    // Penalize if less than 2 slots for lunch
                    return lunchSlots < 2;
                })
                .penalizeConfigurable()
                .asConstraint("twoHoursLunchBreak");
    }

    @ConstraintMetadata(description = "Same practice not twice a day", hard = true, penalty = 4)
    public Constraint samePracticeNotTwiceADay(ConstraintFactory factory) {
        // Collects the distinct groups taking each practice subject on each weekday. If two or
        // more groups share the same practice on the same day, that is one match regardless of how
        // many groups are involved. One group having the practice twice that day does not trigger
        // it.
        return factory.forEach(Assignment.class)
                .filter(c -> c.getSubject().isPractice())
                .groupBy(Assignment::getSubject,
                        c -> c.getSlot().getWeekday(),
                        ConstraintCollectors.toSet(Assignment::getGroup))
                .filter((subject, day, groupSet) -> groupSet.size() > 1)
                .penalizeConfigurable()
                .asConstraint("samePracticeNotTwiceADay");
    }

    @ConstraintMetadata(description = "Free afternoon after practice", hard = true, penalty = 2)
    public Constraint freeAfternoonAfterPractice(ConstraintFactory constraintFactory) {
        // For each non-practice Tuesday or Thursday afternoon assignment, each practice of the
        // same group on the same day is a separate match. The joiner drops seminars, so they never
        // count. For example, one afternoon lecture plus two practices that day gives 2 matches.
        return constraintFactory
                .forEach(Assignment.class)
                .filter(classAssignment ->  {
                    return !classAssignment.getSubject().isPractice()
                            && (classAssignment.getSlot().getWeekday()==Weekday.TUESDAY || classAssignment.getSlot().getWeekday()==Weekday.THURSDAY)
                            && classAssignment.getSlot().isAfternoon();
                })
                .join(Assignment.class,
                        Joiners.equal(Assignment::getGroup),
                        Joiners.equal(classAssignment -> classAssignment.getSlot().getWeekday()),
                        Joiners.filtering((nonPractice, practice) -> !nonPractice.getSubject().type.equals(HorSubjectType.SEMINAR) && practice.getSubject().isPractice())
                )
                .penalizeConfigurable()
                .asConstraint("freeAfternoonAfterPractice");
    }

    @ConstraintMetadata(description = "Observation practice socialization", hard = true, penalty = 2)
    public Constraint observationPracticeSocialization(ConstraintFactory constraintFactory) {
        // An observation practice is one match unless its group has a socialization on the same
        // weekday at place 5 or 6.
        return constraintFactory
                .forEach(Assignment.class)
                .filter(classAssignment -> classAssignment.getSubject().type.equals(HorSubjectType.OBSERVATION_PRACTICE))
                .ifNotExists(Assignment.class,
                        Joiners.equal(Assignment::getGroup),
                        Joiners.equal(classAssignment -> classAssignment.getSlot().getWeekday()),
                        Joiners.filtering((observation, socialization) ->
                                socialization.getSubject().type.equals(HorSubjectType.SOCIALIZATION) &&
                                        (socialization.getSlot().getPlace()==5 || socialization.getSlot().getPlace()==6)))
                .penalizeConfigurable()
                .asConstraint("observationPracticeSocialization");
    }

    @ConstraintMetadata(description = "Regular practice socialization", hard = true, penalty = 2)
    public Constraint regularPracticeSocialization(ConstraintFactory constraintFactory) {
        // Pairs each regular practice with every socialization of the same group, whatever the
        // day.
        return constraintFactory
                .forEach(Assignment.class)
                .filter(classAssignment -> classAssignment.getSubject().type.equals(HorSubjectType.REGULAR_PRACTICE))
                .join(Assignment.class,
                        Joiners.equal(Assignment::getGroup),
                        Joiners.filtering((practice, social) -> social.getSubject().type.equals(HorSubjectType.SOCIALIZATION)))
                .filter((practiceClass, socialClass) -> {
                    var socialDay = socialClass.getSlot().getWeekday();
                    var practiceDay = practiceClass.getSlot().getWeekday();
                    // A pair passes only when the practice's weekday value is one above the
                    // socialization's. For example, values 2 and 3 pass, while 2 and 4 are a
                    // match. If a group has socializations on two different days, at least one
                    // pair always matches.
                    return practiceDay.getValue() != socialDay.getValue()+1 ;
                })
                .penalizeConfigurable()
                .asConstraint("regularPracticeSocialization");
    }

    @ConstraintMetadata(description = "Teacher morning afternoon exclusion", hard = true, penalty = 2)
    public Constraint teacherMorningAfternoonExclusion(ConstraintFactory constraintFactory) {
        // Considers internal teachers per weekday and penalises teaching both a morning and an
        // afternoon on the same day.
        return constraintFactory
                .forEach(Assignment.class)
                .filter(t -> t.getTeacher().internal())
                .groupBy(
                        Assignment::getTeacher,
                        t -> t.getSlot().getWeekday(),
                        ConstraintCollectors.toList()
                )
                .filter((teacher, weekday, list) -> {
                    // Skip days on which the teacher has unavailable slots
                    if (teacher.hasAvailabilities() &&
                            teacher.unavailable().stream().anyMatch(s -> s.getWeekday().equals(weekday))) {
                        // A day on which the teacher has any unavailable slot is exempt, even when
                        // the day mixes morning and afternoon.
                        return false; // Don't penalize
                    }

                    boolean hasMorning = list.stream().anyMatch(t -> t.getSlot().isMorning());
                    boolean hasAfternoon = list.stream().anyMatch(t -> t.getSlot().isAfternoon());
                    return hasMorning && hasAfternoon;
                })
                .penalizeConfigurable((teacher, weekday, classes) -> {
                    long morningCount = classes.stream().filter(c -> c.getSlot().isMorning()).count();
                    long afternoonCount = classes.stream().filter(c -> c.getSlot().isAfternoon()).count();
                    // Penalty equals the number of minority slots
                    return (int) Math.min(morningCount, afternoonCount);
                })
                .asConstraint("teacherMorningAfternoonExclusion");
    }

    @ConstraintMetadata(description = "Teacher afternoons amount", hard = true, penalty = 5)
    public Constraint teacherAfternoonsAmount(ConstraintFactory constraintFactory) {
        // Counts the distinct weekdays on which an internal teacher has any afternoon assignment.
        // Several afternoon assignments on one day count once.
        return constraintFactory
                .forEach(Assignment.class)
                .filter(classAssignment -> classAssignment.getSlot().isAfternoon() &&
                                          classAssignment.getTeacher().internal())
                .groupBy(
                        Assignment::getTeacher,
                        ConstraintCollectors.toSet(classAssignment -> classAssignment.getSlot().getWeekday())
                )
                .filter((teacher, afternoonDays) -> {
                    return afternoonDays.size() > teacher.maxAfternoons();
                })
                .penalizeConfigurable((teacher, afternoonDays) ->
                        afternoonDays.size() - teacher.maxAfternoons()
                )
                .asConstraint("teacherAfternoonsAmount");
    }

    @ConstraintMetadata(description = "Teacher consecutive afternoons", hard = false, penalty = 2)
    public Constraint teacherNonConsecutiveAfternoons(ConstraintFactory constraintFactory) {
        // Collects the weekday values of an internal teacher's afternoon assignments and penalises
        // adjacent values.
        return constraintFactory
                .forEach(Assignment.class)
                .filter(classAssignment -> classAssignment.getSlot().isAfternoon()
                        && classAssignment.getTeacher().internal())
                .groupBy(
                        Assignment::getTeacher,
                        ConstraintCollectors.toSet(classAssignment -> classAssignment.getSlot().getWeekday().getValue())
                )
                .filter((teacher, afternoonDays) -> {
                    // Convert to sorted list
                    List<Integer> sortedNumbers = new ArrayList<>(afternoonDays);
                    // Sorting the distinct values lets neighbours be compared by index. The filter
                    // repeats the weigher's scan so that teachers with no adjacent pair produce no
                    // match at all.
                    Collections.sort(sortedNumbers);

                    // Check for any two consecutive numbers
                    for(int i = 1; i < sortedNumbers.size(); i++) {
                        if(sortedNumbers.get(i) == sortedNumbers.get(i-1) + 1) {
                            return true;
                        }
                    }
                    return false;
                })
                .penalizeConfigurable((teacher, afternoonDays) -> {
                    List<Integer> sortedNumbers = new ArrayList<>(afternoonDays);
                    Collections.sort(sortedNumbers);

                    // Counts every adjacent pair. For example, {1,2,4,5} gives 2 and {1,2,3} also
                    // gives 2.
                    int consecutives = 0;
                    for(int i = 1; i < sortedNumbers.size(); i++) {
                        if(sortedNumbers.get(i) == sortedNumbers.get(i-1) + 1) {
                            consecutives++;
                        }
                    }
                    // Penalty equals the number of consecutive afternoon pairs
                    return consecutives;
                })
                .asConstraint("teacherNonConsecutiveAfternoons");
    }

    @ConstraintMetadata(description = "Group max two afternoons", hard = false, penalty = 2)
    public Constraint groupMaxTwoAfternoons(ConstraintFactory constraintFactory) {
        // Counts the distinct weekdays with a non-seminar afternoon for each group. Every day
        // beyond two adds one to the weight, so afternoons on 4 days weigh 2.
        return constraintFactory
                .forEach(Assignment.class)
                .filter(assignment -> assignment.getSlot().isAfternoon()
                        && !assignment.getSubject().type.equals(HorSubjectType.SEMINAR))
                .groupBy(
                        Assignment::getGroup,
                        ConstraintCollectors.toSet(classAssignment -> classAssignment.getSlot().getWeekday())
                )
                .filter((group, afternoonDays) -> afternoonDays.size() > 2 )
                .penalizeConfigurable((group, afternoonDays) ->
                        afternoonDays.size() - 2
                )
                .asConstraint("groupMaxTwoAfternoons");
    }

    @ConstraintMetadata(description = "Teacher all days", hard = true, penalty = 2)
    public Constraint teacherAllDays(ConstraintFactory constraintFactory) {
        // Internal teachers must teach on five distinct weekdays, and the weight is the number of
        // missing days. For example, teaching on 3 days weighs 2. A teacher with no assignment
        // forms no group and is never penalised.
        return constraintFactory
                .forEach(Assignment.class)
                .filter(t -> t.getTeacher().internal())
                .groupBy(
                        Assignment::getTeacher,
                        ConstraintCollectors.toSet(classAssignment -> classAssignment.getSlot().getWeekday())
                )
                .filter((teacher, days) -> days.size()!=5)
                .penalizeConfigurable((teacher, days) -> {
                     return 5 - days.size();
                })
                .asConstraint("teacherAllDays");
    }

    @ConstraintMetadata(description = "Teacher availability", hard = true, penalty = 3)
    public Constraint teacherAvail(ConstraintFactory constraintFactory) {
        // For teachers that have availabilities, the weight is the number of distinct slots they
        // teach in where isAvailable is false. Two assignments in the same slot count once because
        // the slots are collected into a set.
        return constraintFactory.forEach(Assignment.class)
                .filter(classAssignment ->
                        classAssignment.getTeacher().hasAvailabilities()
                )
                .groupBy(
                        Assignment::getTeacher,
                        ConstraintCollectors.toSet(classAssignment -> classAssignment.getSlot())
                )
                .filter((teacher, slots) ->
                        slots.stream().anyMatch(slot -> !teacher.isAvailable(slot))
                )
                .penalizeConfigurable((teacher, slots) ->
                        (int) slots.stream().filter(slot -> !teacher.isAvailable(slot)).count()
                )
                .asConstraint("teacherAvail");
    }

    @ConstraintMetadata(description = "No single hour sessions", hard = true, penalty = 2)
    public Constraint noSingleHourSessions(ConstraintFactory constraintFactory) {
        // Per group and weekday, gathers the distinct non-seminar slots.
        return constraintFactory
                .forEach(Assignment.class)
                .filter(t -> !t.getSubject().type.equals(HorSubjectType.SEMINAR))
                .groupBy(
                        Assignment::getGroup,
                        t -> t.getSlot().getWeekday(),
                        ConstraintCollectors.toSet(classAssignment -> classAssignment.getSlot())
                )
                .filter((group, weekday, slots) -> {
                    long morning = slots.stream().filter(s -> s.isMorning()).count();
                    // Every slot that is not a morning slot is counted as afternoon here.
                    long afternoon = slots.size()-morning;
                    // One match if either half holds exactly one slot. For example, 2 morning
                    // slots and 1 afternoon slot match; 0 morning slots and 3 afternoon slots do
                    // not.
                    return (morning == 1 || afternoon == 1);
                })
                .penalizeConfigurable()
                .asConstraint("noSingleHourSessions");
    }

    /**
     * Splits the sorted distinct places into runs of consecutive numbers and reports any run whose
     * length is not 2, 4 or 6. Places 1,2,3,4,7,8 give runs of 4 and 2, which are valid; places
     * 1,2,3 give a run of 3, which is invalid. A single place is a run of 1 and is always invalid.
     */
    private boolean hasInvalidSpanLength(List<Assignment> classes) {
        // Extract and sort unique time spans
        int[] spans = classes.stream()
                .mapToInt(c -> c.getSlot().getPlace())
                .distinct()
                .sorted()
                .toArray();

        Set<Integer> validLengths = Set.of(2, 4, 6);
        int currentBlockLength = 1;

        // Whenever a run breaks, the run that just ended is checked; the last run is checked after
        // the loop.
        for (int i = 1; i < spans.length; i++) {
            if (spans[i] == spans[i-1] + 1) {
                currentBlockLength++;
            } else {
                if (!validLengths.contains(currentBlockLength)) {
                    return true;
                }
                currentBlockLength = 1;
            }
        }

        // Check the final block
        return !validLengths.contains(currentBlockLength);
    }

    private boolean hasGaps(List<Assignment> classes) {
        // Slots of more than one type in a bucket count as a gap without looking at places.
        if(classes.stream().map(t -> t.getSlot().getType()).distinct().count()>1) return true;
        // Assume classes are already grouped by (group, subject, weekday)
        int[] slots = classes.stream()
                .mapToInt(c -> c.getSlot().getPlace())
                .sorted()
                .toArray();

        // Places are sorted but not deduplicated, so two assignments at the same place differ by 0
        // and also count as a gap.
        for (int i = 1; i < slots.length; i++) {
            if (slots[i] - slots[i - 1] != 1) {
                return true;
            }
        }
        return false;
    }
}
