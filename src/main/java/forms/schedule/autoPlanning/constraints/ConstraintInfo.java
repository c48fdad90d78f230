/*
 * Turns the ConstraintMetadata annotations on the Constraints methods into a name-keyed map of
 * description, hard flag and default penalty. The map is built once, during class initialisation,
 * by scanning Constraints reflectively. getDefaultPenalties copies it into a new Penalties object
 * on each call.
 */
package forms.schedule.autoPlanning.constraints;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public record ConstraintInfo(String description, boolean isHard, int penalty) {
    /**
     * Declared before CONSTRAINT_CONFIG because static fields initialise in textual order, so the
     * logger is already set when buildConstraintConfig logs.
     */
    private static final Logger logger = Logger.getLogger(ConstraintInfo.class.getName());

    // Build constraint configuration using reflection
    public static final Map<String, ConstraintInfo> CONSTRAINT_CONFIG = buildConstraintConfig();

    private static Map<String, ConstraintInfo> buildConstraintConfig() {
        try {
            Map<String, ConstraintInfo> config = new HashMap<>();
            Class<?> constraintsClass = Class.forName(Constraints.class.getName());
            Method[] methods = constraintsClass.getDeclaredMethods();

            for (Method method : methods) {
                if (method.isAnnotationPresent(ConstraintMetadata.class)) {
                    ConstraintMetadata annotation = method.getAnnotation(ConstraintMetadata.class);
                    String methodName = method.getName();
                    // A blank description, which is the annotation default, falls back to the
                    // method name.
                    String description = annotation.description().isEmpty() ? methodName : annotation.description();
                    boolean isHard = annotation.hard();
                    int penalty = annotation.penalty();

                    // Keys are method names, which match the names the rules pass to asConstraint.
                    config.put(methodName, new ConstraintInfo(description, isHard, penalty));
                }
            }

            logger.info(String.format("Successfully loaded %d constraints via reflection", config.size()));
            return config;
        } catch (ClassNotFoundException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static Penalties getDefaultPenalties() {
        // Build penalties from the annotation defaults
        Penalties penalties = new Penalties();
        // Each call fills a fresh Penalties, so callers may change it without altering
        // CONSTRAINT_CONFIG.
        CONSTRAINT_CONFIG.entrySet().forEach(e ->
                penalties.set(e.getKey(), e.getValue().isHard, e.getValue().penalty));

        return penalties;
    }
}
