/*
 * Scores an existing schedule for one level without solving it. getProblem builds the planning
 * problem, places the saved schedule onto it and attaches the default penalties. getScores then
 * asks OptaPlanner's SolutionManager to explain that fixed solution. Each constraint that fired
 * becomes one table row.
 */
package forms.schedule.autoPlanning;

import Utils.EndPoints;

import forms.schedule.autoPlanning.constraints.ConstraintInfo;
import forms.schedule.autoPlanning.ui.ConstraintViolationPanel;

import java.util.List;

import org.optaplanner.core.api.score.ScoreExplanation;
import org.optaplanner.core.api.score.buildin.hardsoft.HardSoftScore;
import org.optaplanner.core.api.solver.SolutionManager;
import org.optaplanner.core.api.solver.SolverFactory;

public class MiniPlanner {

    public static Solution getProblem(int levelId, EndPoints ep) throws Exception {
        var penalties = ConstraintInfo.getDefaultPenalties();

        var cache = Planner.getCache(levelId, ep);
        var problem = Planner.getProblem(cache, ep);
        // Must run after getProblem, because it places slots on the assignments that getProblem
        // has just created.
        Planner.loadSolution(problem, cache, ep);
        problem.setPenalties(penalties);
        
        return problem;
    }
    
    public static List<ConstraintViolationPanel.Row> getScores(Solution problem) throws Exception {
        var config = ConfigBuilder.buildImprovedConfig(problem);
        SolverFactory<Solution> factory = SolverFactory.create(config);
        SolutionManager<Solution, HardSoftScore> solutionManager = SolutionManager.create(factory);

        // explain scores the solution as it stands; no solving step runs.
        ScoreExplanation<Solution, HardSoftScore> explanation = solutionManager.explain(problem);

        return explanation.getConstraintMatchTotalMap().values().stream()
                .filter(t -> t.getConstraintMatchCount() > 0)
                .map(constraint -> {
                    // A constraint counts as hard when its total hard score is non-zero, otherwise
                    // as soft.
                    boolean isHard = constraint.getScore().hardScore() != 0;

                    String type = isHard ? "Hard" : "Soft";
                    String name = constraint.getConstraintName();
                    // Every constraint name that fires must have an entry in CONSTRAINT_CONFIG;
                    // otherwise description() is called on null and the whole stream fails.
                    String description = ConstraintInfo.CONSTRAINT_CONFIG.get(name).description();
                    int violations = constraint.getConstraintMatchCount();
                    // Hard and soft parts are added into one number, so a total of hard -3 and
                    // soft 0 becomes a Hard row with score -3.
                    int score = constraint.getScore().softScore() + constraint.getScore().hardScore();

                    return new ConstraintViolationPanel.Row(type, description, violations, score, constraint.getConstraintMatchSet());
                }).sorted()
                .toList();
    }

    public static void main(String[] args) throws Exception {
        long t = System.currentTimeMillis();
        var endpoints = Planner.getEndpoints();
        var problem = getProblem(105, endpoints);
        List<ConstraintViolationPanel.Row> scores = getScores(problem);
        scores.forEach(s -> System.out.println(s.type()));
        
        // Elapsed milliseconds for loading plus scoring.
        System.out.println(System.currentTimeMillis() - t);
    }
}
