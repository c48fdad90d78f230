/*
 * Loads every group, subject, teacher, teacher availability row and time slot for one educational
 * level, once, in the constructor, and then serves them from memory. The constructor makes all
 * remote calls in sequence and throws if any of them fails, so a partly filled cache is never
 * handed out. The lookups by id return null for ids that were not loaded.
 */
package forms.schedule.autoPlanning;

import Utils.EndPoints;

import forms.schedule.HorGroup;
import forms.schedule.HorSubject;
import forms.schedule.HorTeachAvail;
import forms.schedule.HorTeacher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caché de datos para evitar consultas repetidas.
 */
public class Cache {
    /** Nivel educativo actual */
    private final int levelId;
    /**
     * Each map is keyed by the entity's id; if the loaded list holds a duplicate id, the last one
     * wins.
     */
    private Map<Integer, HorGroup> groupCache = new HashMap<>();
    private Map<Integer, HorSubject> subjectCache = new HashMap<>();
    private Map<Integer, HorTeacher> teacherCache = new HashMap<>();
    /**
     * Kept as a flat list rather than a map because one teacher has several availability rows,
     * which getAvails filters out on each call.
     */
    private final List<HorTeachAvail> availCache;
    /** Slots de tiempo disponibles */
    private final List<Slot> slots;

    /**
     * Construye la caché de datos.
     * @param levelId ID del nivel educativo.
     * @param ep Puntos finales para consultas.
     * @throws Exception Si ocurre un error al cargar los datos.
     */
    public Cache(int levelId, EndPoints ep) throws Exception {
        this.levelId = levelId;
        HorGroup.getByLevel(levelId, ep).forEach(t -> groupCache.put(t.id, t));
        HorSubject.getByLevel(levelId, ep).forEach(t -> subjectCache.put(t.id, t));
        HorTeacher.getByLevel(levelId, ep).forEach(t -> teacherCache.put(t.id, t));
        availCache = HorTeachAvail.getByLevel(levelId, ep);
        // Slots are built once here, so every later getSlots call returns this same list instance.
        slots = Planner.buildSlots(levelId, ep);
    }

    /**
     * Obtiene una lista de todos los slots de tiempo disponibles.
     * @return Lista de slots.
     */
    public List<Slot> getSlots() {
        return slots;
    }

    /**
     * Obtiene un grupo por su ID.
     * @param id ID del grupo.
     * @return Objeto HorGroup.
     */
    HorGroup getGroup(int id) {
        return groupCache.get(id);
    }

    /**
     * Obtiene un maestro por su ID.
     * @param id ID del maestro.
     * @return Objeto HorTeacher.
     */
    HorTeacher getTeacher(int id) {
        return teacherCache.get(id);
    }

    /**
     * Obtiene una materia por su ID.
     * @param id ID de la materia.
     * @return Objeto HorSubject.
     */
    HorSubject getSubject(int id) {
        return subjectCache.get(id);
    }

    /**
     * Obtiene la disponibilidad de un maestro específico.
     * @param teacherId ID del maestro.
     * @return Lista de disponibilidades del maestro.
     */
    List<HorTeachAvail> getAvails(int teacherId) {
        // Scans the whole list on every call. An unknown teacher gives an empty list, and the list
        // returned by toList cannot be modified.
        return availCache.stream().filter(t -> t.teacherId == teacherId).toList();
    }

    /**
     * Obtiene el ID del nivel educativo actual.
     * @return ID del nivel.
     */
    public int getLevelId() {
        return levelId;
    }

}
