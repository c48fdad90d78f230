/*
 * Stores constraint weights in an insertion-ordered map from constraint name to HardSoftScore,
 * which Penalties reads and ConstraintTableModel lists and edits. The order in which names are
 * first set fixes the order of getKeys and so the table's row order. main writes the Penalties
 * source by reflecting over Constraints and emitting one weight method per Constraint-returning
 * method.
 */
package forms.schedule.autoPlanning.constraints;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.optaplanner.core.api.domain.constraintweight.ConstraintConfiguration;
import org.optaplanner.core.api.score.buildin.hardsoft.HardSoftScore;
import org.optaplanner.core.api.score.stream.Constraint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ConstraintConfiguration
public abstract class PenaltiesBase 
{
    /**
     * LinkedHashMap keeps first-insertion order; putting an existing name again replaces its score
     * but keeps its place.
     */
    protected final Map<String, HardSoftScore> scores = new LinkedHashMap<>();

    public void set(String name, HardSoftScore penalty) {
        scores.put(name, penalty);
    }

    public int size() {
        return scores.size();
    }

    /**
     * Returns a fresh array, so names added later do not appear in arrays already handed out.
     */
    public String[] getKeys() {
        Set<String> keys = scores.keySet();
        return keys.toArray(String[]::new);
    }

    public HardSoftScore get(String key) {
        return scores.get(key);
    }

    /**
     * Example: hard true with score 5 stores ofHard(5), hard 5 and soft 0; false stores ofSoft(5).
     */
    void set(String name, boolean hard, int score) {
        set(name, hard ? HardSoftScore.ofHard(score) : HardSoftScore.ofSoft(score));
    }
    
    private static final Logger logger = LoggerFactory.getLogger(PenaltiesBase.class);

    /**
     * Generates the Penalties source file with one constraint weight method
     * for each Constraint-returning method of Constraints.
     */
    public static void main(String[] args) 
    {
        try {
            // Writes to a fixed absolute path and overwrites any existing file there.
            File outputFile = new File("E:\\backup\\javaClient\\schedClient\\src\\forms\\schedule\\autoPlanning\\constraints\\Penalties.java");
            try (FileWriter writer = new FileWriter(outputFile)) {
                writer.write("""
                        package forms.schedule.autoPlanning.constraints;

                        import org.optaplanner.core.api.domain.constraintweight.ConstraintConfiguration;
                        import org.optaplanner.core.api.domain.constraintweight.ConstraintWeight;
                        import org.optaplanner.core.api.score.buildin.hardsoft.HardSoftScore;

                        @ConstraintConfiguration
                        public class Penalties extends PenaltiesBase {
                        """);

                // getMethods includes inherited public methods, and its order is unspecified, so
                // the generated method order can vary.
                Stream.of(Constraints.class.getMethods())
                    .forEach(m -> {
                        // Only an exact Constraint return type qualifies; subtypes and other
                        // methods are skipped.
                        if (m.getReturnType().equals(Constraint.class)) {
                            String name = m.getName();
                            try {
                                writer.write("""
                                    
                                        @ConstraintWeight("%s")
                                        public HardSoftScore %s() {
                                            return scores.get("%s");
                                        }
                                    """.formatted(name, name, name));
                            } catch (IOException e) {
                                logger.error("Error writing method: {}", name, e);
                                // The lambda cannot throw IOException, so it rethrows unchecked;
                                // that stops the stream, closes the writer, and is logged by the
                                // outer catch.
                                throw new RuntimeException("Error writing method: " + name, e);
                            }
                        }
                    });

                // Closes the class body opened in the header text block.
                writer.write("""
                        }
                        """);
                
                logger.info("Successfully wrote Penalties.java to: {}", outputFile.getAbsolutePath());
            } catch (IOException e) {
                logger.error("Error writing to file: {}", e.getMessage(), e);
            }
        } catch (Exception e) {
            logger.error("Error: {}", e.getMessage(), e);
        }
    }
}
