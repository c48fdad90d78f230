/*
 * Builds the OptaPlanner solver configuration for the timetable: a chain of local search phases,
 * preceded by a construction heuristic only when some assignment still has no slot. The phases run
 * in list order, and each one ends on its own best-score, time or stagnation limit. The whole
 * solve is also capped globally at 30 minutes. FrmPlanner uses the result both to start a solve
 * and to build score explainers, so both share the same entity, solution and constraint setup.
 */
package forms.schedule.autoPlanning;

import forms.schedule.autoPlanning.constraints.Constraints;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.optaplanner.core.config.constructionheuristic.ConstructionHeuristicPhaseConfig;
import org.optaplanner.core.config.constructionheuristic.ConstructionHeuristicType;
import org.optaplanner.core.config.heuristic.selector.common.SelectionCacheType;
import org.optaplanner.core.config.heuristic.selector.move.composite.CartesianProductMoveSelectorConfig;
import org.optaplanner.core.config.heuristic.selector.move.composite.UnionMoveSelectorConfig;
import org.optaplanner.core.config.heuristic.selector.move.generic.ChangeMoveSelectorConfig;
import org.optaplanner.core.config.heuristic.selector.move.generic.PillarChangeMoveSelectorConfig;
import org.optaplanner.core.config.heuristic.selector.move.generic.PillarSwapMoveSelectorConfig;
import org.optaplanner.core.config.heuristic.selector.move.generic.SwapMoveSelectorConfig;
import org.optaplanner.core.config.localsearch.LocalSearchPhaseConfig;
import org.optaplanner.core.config.localsearch.decider.acceptor.LocalSearchAcceptorConfig;
import org.optaplanner.core.config.phase.PhaseConfig;
import org.optaplanner.core.config.solver.EnvironmentMode;
import org.optaplanner.core.config.solver.SolverConfig;
import org.optaplanner.core.config.solver.termination.TerminationConfig;

public class ConfigBuilder {


    /**
     * Reads the problem only to check whether any assignment lacks a slot; everything else is
     * fixed configuration.
     */
    public static SolverConfig buildImprovedConfig(Solution problem) {
        // Detectar si hay slots faltantes
        boolean anyNull = problem.getClases().stream().anyMatch(t -> t.getSlot() == null);

        TerminationConfig constructionTermination;
        List<PhaseConfig> phases;
        // Per-phase caps sit under the global 30-minute limit set at the end. The local search
        // phases add up to 25 + 10 + 10 = 45 minutes, so whatever phase is running when 30 minutes
        // pass is cut short.
        long mainSearchMinutes = 25L;
        long intensiveMinutes = 10L;

        // Fase 1: Construcción
        constructionTermination = new TerminationConfig()
                .withBestScoreLimit("0hard/*soft");

        // Cheapest insertion places each unassigned entity where the score is best. It has no time
        // limit of its own, because local search cannot start with an entity still unplaced; it
        // ends when every entity is placed, or at the global limit, which ends the solve.
        var constructionPhase = new ConstructionHeuristicPhaseConfig()
                .withConstructionHeuristicType(ConstructionHeuristicType.CHEAPEST_INSERTION)
                .withTerminationConfig(constructionTermination);

        // Configuración de movimientos balanceada
        var balancedMoves = new UnionMoveSelectorConfig()
                .withMoveSelectors(
                        new ChangeMoveSelectorConfig().withCacheType(SelectionCacheType.JUST_IN_TIME).withFixedProbabilityWeight(25.0),
                        new SwapMoveSelectorConfig().withCacheType(SelectionCacheType.JUST_IN_TIME).withFixedProbabilityWeight(20.0),
                        new PillarChangeMoveSelectorConfig().withFixedProbabilityWeight(20.0),
                        new PillarSwapMoveSelectorConfig().withFixedProbabilityWeight(15.0),

                        new CartesianProductMoveSelectorConfig()
                                .withMoveSelectors(
                                        new ChangeMoveSelectorConfig().withFixedProbabilityWeight(15.0),
                                        new ChangeMoveSelectorConfig().withFixedProbabilityWeight(15.0)
                                ).withFixedProbabilityWeight(20.0)
                );

        // Fase 2: Tabu Search
        var mainSearchTermination = new TerminationConfig()
                .withBestScoreLimit("0hard/0soft")
                .withMinutesSpentLimit(mainSearchMinutes)
                .withUnimprovedMinutesSpentLimit(5L);

        // The main local search combines an entity tabu of 7 and a fading tabu of 3 with a late
        // acceptance window of 300 steps. It stops at 0hard/0soft, after 25 minutes, or after 5
        // unimproved minutes. The balanced union weights sum to 25+20+20+15+20 = 100, so a plain
        // change move is picked about a quarter of the time. Pillar moves shift every assignment
        // sharing a slot at once.
        var mainTabuPhase = new LocalSearchPhaseConfig()
                .withTerminationConfig(mainSearchTermination)
                .withMoveSelectorConfig(balancedMoves)
                .withAcceptorConfig(new LocalSearchAcceptorConfig()
                        .withEntityTabuSize(7)
                        .withFadingEntityTabuSize(3)
                        .withLateAcceptanceSize(300)); // Late Acceptance para escapar de óptimos locales

        // Fase 3: Late Acceptance (escapar de mínimos locales)
        var lateAcceptanceTermination = new TerminationConfig()
                .withBestScoreLimit("0hard/0soft")
                .withMinutesSpentLimit(10L)
                .withUnimprovedMinutesSpentLimit(1L);

        // Reuses the same move mix with a wider late acceptance window of 800 and a smaller tabu
        // of 5, so more worsening steps get accepted. It ends on a perfect score, after 10
        // minutes, or after 1 unimproved minute.
        var lateAcceptancePhase = new LocalSearchPhaseConfig()
                .withTerminationConfig(lateAcceptanceTermination)
                .withMoveSelectorConfig(balancedMoves)
                .withAcceptorConfig(new LocalSearchAcceptorConfig()
                        .withLateAcceptanceSize(800)       // Más agresivo para escapar
                        .withEntityTabuSize(5));           // Mantener algo de memoria

        // Fase 4: Búsqueda intensiva final con SA
        var intensiveTermination = new TerminationConfig()
                .withBestScoreLimit("0hard/0soft")
                .withMinutesSpentLimit(intensiveMinutes)
                .withUnimprovedMinutesSpentLimit(1L);

        // Leans on compound moves: the weights 15, 10, 35, 25 and 15 sum to 100, so about 75% of
        // picks change two or three slots together, or combine a pillar change with a single
        // change.
        var intensiveMoves = new UnionMoveSelectorConfig()
                .withMoveSelectors(
                        new ChangeMoveSelectorConfig().withFixedProbabilityWeight(15.0),
                        new SwapMoveSelectorConfig().withFixedProbabilityWeight(10.0),
                        new CartesianProductMoveSelectorConfig()
                                .withMoveSelectors(
                                        new ChangeMoveSelectorConfig().withFixedProbabilityWeight(20.0),
                                        new ChangeMoveSelectorConfig().withFixedProbabilityWeight(20.0)
                                ).withFixedProbabilityWeight(35.0),
                        new CartesianProductMoveSelectorConfig()  // Triple cambio
                                .withMoveSelectors(
                                        new ChangeMoveSelectorConfig().withFixedProbabilityWeight(15.0),
                                        new ChangeMoveSelectorConfig().withFixedProbabilityWeight(15.0),
                                        new ChangeMoveSelectorConfig().withFixedProbabilityWeight(10.0)
                                ).withFixedProbabilityWeight(25.0),
                        new CartesianProductMoveSelectorConfig()
                                .withMoveSelectors(
                                        new PillarChangeMoveSelectorConfig().withFixedProbabilityWeight(12.0),
                                        new ChangeMoveSelectorConfig().withFixedProbabilityWeight(12.0)
                                ).withFixedProbabilityWeight(15.0)
                );

        // Adds simulated annealing, starting at 2hard/100soft, to a tabu of 10 with fading 5.
        // Worsening moves are accepted more readily early in the phase.
        var intensivePhase = new LocalSearchPhaseConfig()
                .withTerminationConfig(intensiveTermination)
                .withMoveSelectorConfig(intensiveMoves)
                .withAcceptorConfig(new LocalSearchAcceptorConfig()
                        .withEntityTabuSize(10)
                        .withFadingEntityTabuSize(5)
                .withSimulatedAnnealingStartingTemperature("2hard/100soft")); // SA suave
        // Ensamblar fases
        phases = new ArrayList<>(Arrays.asList(
                mainTabuPhase,
                lateAcceptancePhase,
                intensivePhase
        ));

        // A problem whose slots are all filled skips construction and starts local search from its
        // current slots.
        if (anyNull) {
            // Placed at the front because local search needs every entity initialized before it
            // runs.
            phases.addFirst(constructionPhase);
        }

        // Twelve move threads depend on the PlanningId on Assignment. Non-reproducible mode means
        // two runs on the same input can give different schedules.
        return  new SolverConfig()
                .withSolutionClass(Solution.class)
                .withEntityClasses(Assignment.class)
                .withConstraintProviderClass(Constraints.class)
                .withTerminationSpentLimit(Duration.ofMinutes(30L)) // Timeout total
                .withMoveThreadCount("12") // Configurar dependiendo del CPU
                .withPhaseList(phases)
                .withEnvironmentMode(EnvironmentMode.NON_REPRODUCIBLE);
    }

}
