package de.brisatec.automata;

import com.google.common.collect.Sets;

import de.brisatec.automata.exceptions.AutomatonNotDeterministicException;
import de.brisatec.automata.exceptions.InitialStateAlreadyDefinedException;
import de.brisatec.automata.exceptions.NoInitialStateException;
import de.brisatec.automata.exceptions.StateNotDefinedException;
import de.brisatec.automata.exceptions.SymbolNotDefinedException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a deterministic or non-deterministic finite automaton (DFA or NFA) 
 * consisting of:
 * <ul>
 * <li> an alphabet,
 * <li> a set of states, one of which must be the initial state,
 * <li> a transition relation (table).
 * </ul>
 * 
 * Instances for DFAs with characters as alphabet symbols and Strings as state data
 * can be created as follows:
 * <pre>
    Automaton&lt;Character, String&gt; dfa = Automaton
            .dfa('a', 'b')
            .addState(new State&lt;&gt;(true, true, "S0"))
            .addState(new State&lt;&gt;(false, false, "S1"))
            .addState(new State&lt;&gt;(false, true, "S2"))
            .addTransition(new Transition&lt;&gt;("S0", "S1", 'a'))
            .addTransition(new Transition&lt;&gt;("S0", "S2", 'b'))
            .addTransition(new Transition&lt;&gt;("S1", "S1", 'a'))
            .addTransition(new Transition&lt;&gt;("S1", "S2", 'b'))
            .addTransition(new Transition&lt;&gt;("S2", "S1", 'a'))
            .addTransition(new Transition&lt;&gt;("S2", "S2", 'b'))
            .build();
 * </pre>
 * 
 * In some methods such as {@link #getTransition(State, Object)}, state data and symbols are
 * compared for equality. So it important that <code>Object.equals</code> is defined appropriately
 * on them.
 *
 * @param <I> the type of the alphabet symbols.
 * @param <S> the type of the state data.
 */
@Data
public class Automaton<I, S> {

    private static final Logger log = LoggerFactory.getLogger(Automaton.class);

    /**
     * The builder hands over copies of its states and transitions. State defines no equals, so
     * membership and lookups match state instances, not their data.
     */
    private final Set<I> alphabet;
    private final Set<State<S>> states;
    private final Set<Transition<I, S>> transitions;
    private final State<S> initialState;
    private final boolean isDeterministic;

    /**
     * Only Builder calls this, after checkAutomaton has passed. So initialState is never null, and
     * a DFA has exactly one transition for every state and symbol.
     */
    private Automaton(
            Set<I> alphabet, Set<State<S>> states, Set<Transition<I, S>> transitions,
            State<S> initialState, boolean isDeterministic) {
        this.alphabet = alphabet;
        this.states = states;
        this.transitions = transitions;
        this.initialState = initialState;
        this.isDeterministic = isDeterministic;
    }
    
    /**
     * Gets the final states of this automaton.
     * 
     * @return the final states.
     */
    public Set<State<S>> getFinalStates() {
        // Builds a new unmodifiable set on every call. The set is empty if no state is final.
        return states.stream()
            .filter(State::isFinal)
            .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Gets all transitions leaving the given state {@code from}.
     * 
     * @param from the starting state.
     * @return the transitions.
     */
    public Set<Transition<I, S>> getTransitions(State<S> from) {
        // Scans all transitions on every call. A null from throws NullPointerException as soon as
        // any transition exists.
        return transitions.stream()
            .filter(t -> from.equals(t.getFrom()))
            .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Gets a transition from state {@code from} for an input {@code symbol}
     * if it exists. Returns {@code null} if there is no such transition.
     * For non-deterministic automata with multiple such transitions,
     * an arbitrary one of them is returned.
     * 
     * @param from starting state.
     * @param symbol transition symbol.
     * @return the transition or {@code null}.
     */
    public Transition<I, S> getTransition(State<S> from, I symbol) {
        // For an NFA this logs on every call, including each step of intersection.
        if (!isDeterministic) {
            log.info("Automaton is non-deterministic, multiple or no transitions possible.");
        }
        final Set<Transition<I, S>> transitions = getTransitions(from, symbol);
        // The set's iteration order is unspecified, so which of several matching transitions comes
        // back is not fixed. For a DFA built by Builder, null comes back only for a symbol outside
        // the alphabet or a state not in the automaton.
        return transitions.isEmpty() ? null : transitions.iterator().next();
    }

    /**
     * Gets all transitions leaving the given state {@code from}
     * for an input {@code symbol}.
     * 
     * @param from the starting state.
     * @param symbol transition symbol.
     * @return the transitions.
     */
    public Set<Transition<I, S>> getTransitions(State<S> from, I symbol) {
        // A null symbol throws NullPointerException once from has any outgoing transition.
        return getTransitions(from).stream()
            .filter(t -> symbol.equals(t.getSymbol()))
            .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Returns a {@link Builder} for a deterministic finite automaton
     * with the supplied alphabet.
     * 
     * @param <I> the type of the alphabet symbols.
     * @param <S> the type of the state data.
     * @param alphabet input alphabet.
     * @return a Builder.
     */
    public static <I, S> Builder<I, S> dfa(Set<I> alphabet) {
        return new Automaton.Builder<I, S>(alphabet, true);
    }

    /**
     * Returns a {@link Builder} for a deterministic finite automaton
     * with the supplied alphabet.
     * 
     * @param <I> the type of the alphabet symbols.
     * @param <S> the type of the state data.
     * @param alphabet input alphabet.
     * @return a Builder.
     */
    @SafeVarargs
    public static <I, S> Builder<I, S> dfa(I... alphabet) {
        // Duplicate symbols collapse, so dfa('a', 'a', 'b') gives the alphabet {a, b}.
        return dfa(Sets.newHashSet(alphabet));
    }

    /**
     * Returns a {@link Builder} for a non-deterministic finite automaton
     * with the supplied alphabet.
     * 
     * @param <I> the type of the alphabet symbols.
     * @param <S> the type of the state data.
     * @param alphabet input alphabet.
     * @return a Builder.
     */
    public static <I, S> Builder<I, S> nfa(Set<I> alphabet) {
        return new Automaton.Builder<I, S>(alphabet, false);
    }

    /**
     * Returns a {@link Builder} for a non-deterministic finite automaton
     * with the supplied alphabet.
     * 
     * @param <I> the type of the alphabet symbols.
     * @param <S> the type of the state data.
     * @param alphabet input alphabet.
     * @return a Builder.
     */
    @SafeVarargs
    public static <I, S> Builder<I, S> nfa(I... alphabet) {
        return nfa(Sets.newHashSet(alphabet));
    }

    /**
     * Builder for {@link Automaton}.
     *
     * @param <I> the type of the alphabet symbols.
     * @param <S> the type of the state data.
     */
    public static class Builder<I, S> {

        private final Set<I> alphabet;
        private final Set<State<S>> states;
        private final Set<Transition<I, S>> transitions;
        private State<S> initialState;
        private final boolean isDFA;

        /**
         * Creates a new builder object.
         * 
         * @param alphabet the alphabet of the automaton.
         * @param isDFA {@code true} iff we are creating a DFA (else a NFA).
         */
        private Builder(@NonNull Set<I> alphabet, boolean isDFA) {
            // This is an unmodifiable view, not a copy. Later changes to the caller's set show
            // through, into the built automaton as well.
            this.alphabet = Collections.unmodifiableSet(alphabet);
            this.isDFA = isDFA;
            this.states = new HashSet<>();
            this.transitions = new HashSet<>();
        }

        /**
         * Builds a {@link Automaton}.
         *
         * @return a fully configured {@link Automaton}
         */
        public Automaton<I, S> build() {
            // The determinism check runs first. A DFA lacking both an initial state and full
            // transitions therefore reports AutomatonNotDeterministicException.
            this.checkAutomaton();
            return new Automaton<>(
                    alphabet, new HashSet<>(states), new HashSet<>(transitions), initialState, isDFA);
        }

        private void checkAutomaton() {
            if (isDFA && !isDeterministic()) {
                throw new AutomatonNotDeterministicException();
            }
            if (initialState == null) {
                throw new NoInitialStateException();
            }
        }

        /**
         * Requires exactly one transition per state and symbol, so a missing transition fails just
         * like a duplicate and a DFA must be total. Cost is alphabet times states times
         * transitions. It returns true when there are no states or the alphabet is empty.
         */
        private boolean isDeterministic() {
            for (I a : alphabet) {
                for (State<S> s : states) {
                    Set<Transition<I, S>> ts = transitions.stream()
                            .filter(t -> a.equals(t.getSymbol()))
                            .filter(t -> s.equals(t.getFrom()))
                            .collect(Collectors.toUnmodifiableSet());
                    if (ts.size() != 1) return false;
                }
            }
            return true;
        }

        /**
         * Adds a state to the {@link Automaton}.
         *
         * @param state the {@link State} to be added
         * @return this builder
         */
        public Builder<I, S> addState(@NonNull State<S> state) {
            // The check runs before insertion, so a rejected second initial state is never left in
            // the set.
            this.checkState(state);
            this.states.add(state);
            if (state.isInitial()) {
                this.initialState = state;
            }
            return this;
        }

        private void checkState(State<S> state) {
            // Compares by identity. Re-adding the same initial instance is allowed. Any other
            // state flagged initial throws once an initial state exists.
            if (state != initialState && state.isInitial() && initialState != null) {
                throw new InitialStateAlreadyDefinedException();
            }
        }

        /**
         * Adds a transition to the {@link Automaton}.
         *
         * @param transition the {@link Transition} to be added.
         * @return this builder
         */
        public Builder<I, S> addTransition(@NonNull Transition<I, S> transition) {
            // Both endpoints must already have been added with addState, so states go in before
            // their transitions.
            this.checkTransition(transition);
            transitions.add(transition);
            return this;
        }

        private void checkTransition(Transition<I, S> transition) {
            if (!alphabet.contains(transition.getSymbol())) {
                throw new SymbolNotDefinedException(transition.getSymbol());
            }
            if (!states.contains(transition.getFrom())) {
                throw new StateNotDefinedException(transition.getFrom());
            }
            if (!states.contains(transition.getTo())) {
                throw new StateNotDefinedException(transition.getTo());
            }
            // A second transition for the same state and symbol is rejected at once. Missing
            // transitions are only caught in build().
            if (isDFA && transitions.stream().anyMatch(
                e ->
                    transition.getFrom().equals(e.getFrom()) &&
                    transition.getSymbol().equals(e.getSymbol()))) {
                throw new AutomatonNotDeterministicException(transition);
            }
        }

    }

}
