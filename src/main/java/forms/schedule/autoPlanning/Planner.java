/*
 * Turns a level's stored data into a planning Solution and writes a solved one back. Requirements
 * are expanded into one Assignment per weekly hour, and the stored schedule can be laid onto those
 * assignments. saveSolution replaces the level's schedule rows in one batch. The class also holds
 * helpers for building the weekly slot grid and for time formatting, plus a fixed EndPoints used
 * by the main methods.
 */
package forms.schedule.autoPlanning;

import Utils.EndPoints;
import Utils.mysqlTable.Credential;
import Utils.mysqlTable.MySQLBatch;

import forms.general.Employee;
import forms.schedule.HorGroup;
import forms.schedule.HorReq;
import forms.schedule.HorSched;
import forms.schedule.HorSpan;
import forms.schedule.HorSubject;
import forms.schedule.HorTeacher;
import forms.schedule.Weekday;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public class Planner {

    public static Solution getProblem(Cache cache, EndPoints ep) throws Exception {
        var horario = new Solution();
        // Slots come from the cache. Each assignment starts with no slot until loadSolution or the
        // solver sets one.
        horario.setSlots(cache.getSlots());
        horario.setClases(Planner.loadRequirements(cache, ep));
        return horario;
    }

    public static String getCurrentTimeWithMillis() {
        LocalTime currentTime = LocalTime.now();
        // Uses 24-hour hours, minutes and seconds; no millisecond part is printed.
        return currentTime.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    public static String formatMilliseconds(long milliseconds) {
        long totalSeconds = milliseconds / 1000; // Convert milliseconds to total seconds
        long minutes = totalSeconds / 60; // Calculate total minutes
        long seconds = totalSeconds % 60; // Remaining seconds

        // Minutes are not wrapped into hours. For example, 125000 ms gives 125 s and prints as
        // 2:05, while 3725000 ms prints as 62:05.
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * Builds EndPoints for employee id 1 with a credential whose session id is set to a fixed
     * string and whose password expiry is 1000 days away, for the standalone main methods.
     */
    public static EndPoints getEndpoints() {
        var e = new Employee();
        e.id = 1;

        var ep = new EndPoints();
        Credential cred = new Credential();
        cred.setSessionId("SESSION_ID_PLACEHOLDER");
        cred.setDaysLeftPasswordExpiration(1000);
        ep.setEmployee(e);
        ep.setCredential(cred);

        cred.setEmployeeId(1);
        return ep;
    }

    public static List<Assignment> loadRequirements(Cache cache, EndPoints ep) throws Exception {
        List<HorReq> reqs = HorReq.getByLevel(cache.getLevelId(), ep);

        List<Assignment> clases = new ArrayList<>();

        for (HorReq obj : reqs) {
            HorGroup group = cache.getGroup(obj.grpId);
            HorSubject subject = cache.getSubject(obj.subId);

            // A requirement without a teacher stops the whole load, and the error names the group
            // and subject.
            if (obj.teachId == null) {
                throw new RuntimeException(group.name + " - " + subject.name + " missing teacher.");
            }

            HorTeacher teacher = cache.getTeacher(obj.teachId);

            // A requirement worth 3 hours becomes three separate assignments with random ids, and
            // 0 hours adds none. Each assignment gets its own Teacher record built from the
            // cache's availabilities.
            for (int j = 0; j < obj.hours; j++) {
                Assignment clase = new Assignment();
                clase.setId(UUID.randomUUID());
                clase.setGroup(group);
                clase.setSubject(subject);
                clase.setTeacher(Teacher.getFromHorTeacher(teacher, cache.getAvails(teacher.id), cache.getSlots()));
                clases.add(clase);
            }
        }

        return clases;
    }

    public static void loadSolution(Solution horario, Cache cache, EndPoints ep) throws Exception {
        var scheds = HorSched.getByLevel(cache.getLevelId(), ep);
        // Every slot is cleared first so the null check below can tell which assignments are still
        // free.
        horario.getClases().forEach(a -> a.setSlot(null));

        for (int i = 0; i < scheds.size(); i++) {
            var sched = scheds.get(i);
            // Picking only assignments still without a slot lets two saved rows for the same
            // group, subject and teacher land on two different assignments instead of overwriting
            // one.
            Optional<Assignment> opAssig = horario.getClases().stream()
                    .filter(c
                            -> c.getGroup().id == sched.grpId
                    && c.getSubject().id == sched.subId
                    && c.getTeacher().id() == sched.teachId
                    && c.getSlot() == null
                    ).findFirst();

            if (opAssig.isPresent()) {
                // get() throws if no cached slot has this span and weekday.
                Slot slot = cache.getSlots().stream()
                        .filter(t -> t.getSpanId() == sched.spanId && t.getWeekday().getValue() == sched.weekDay)
                        .findFirst().get();

                opAssig.get().setSlot(slot);
            } else {
                // Extra saved rows with no free matching assignment, or rows for a requirement no
                // longer present, are logged and skipped.
                System.out.println("Ignored sched " + cache.getGroup(sched.grpId) + cache.getSubject(sched.subId) + cache.getTeacher(sched.teachId));
            }

        }
    }

    public static void saveSolution(int levelId, List<Assignment> clases, EndPoints ep) throws Exception {
        MySQLBatch batch = new MySQLBatch();

        // All schedule rows for every group in the level are deleted before the new ones are
        // inserted. Both steps go in the same batch.
        String deleteQuery = "DELETE hs FROM hor_sched hs INNER JOIN hor_group hg ON hs.grp_id = hg.id WHERE hg.level_id = " + levelId + ";";
        batch.addQuery(deleteQuery);

        for (var clase : clases) {
            int teachId = clase.getTeacher().id();
            int grpId = clase.getGroup().id;
            int subId = clase.getSubject().id;
            // Every assignment must have a slot here; a null slot throws before anything is sent.
            int spanId = clase.getSlot().getSpanId();
            Weekday weekDay = clase.getSlot().getWeekday();

            String insert = "INSERT INTO hor_sched (teach_id, grp_id, sub_id, span_id, week_day) " + "VALUES (" + teachId + ", " + grpId + ", " + subId + ", " + spanId + ", " + weekDay.getValue() + ");";
            batch.addQuery(insert);
        }

        batch.sendData(ep);
    }

    public static List<Slot> buildSlots(int levelId, EndPoints ep) throws Exception {
        // Rest spans never get slots.
        List<HorSpan> spans = HorSpan.getByLevel(levelId, ep).stream().filter(span -> !span.rest).toList();

        List<Slot> slots = new ArrayList<>();
        int id = 0;

        for (int i = 0; i < spans.size(); i++) {
            var span = spans.get(i);
            // Creates five weekdays, values 0 to 4, per span. Ids run span by span, so with three
            // spans the ids are 0 to 14 and span index i, day j gets id i*5+j. The place value is
            // the 1-based position of the span among the non-rest spans.
            for (int j = 0; j < 5; j++) {
                Slot s = new Slot();
                s.setId(id);
                id++;
                s.setSpanId(span.id);
                s.setWeekday(Weekday.fromValue(j));
                s.setPlace(i + 1);

                slots.add(s);
            }
        }

        return slots;
    }

    static Cache getCache(Integer id, EndPoints ep) throws Exception {
        // Each call builds a new Cache for the level.
        return new Cache(id, ep);
    }
}
