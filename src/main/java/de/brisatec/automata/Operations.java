package de.brisatec.automata;

import de.brisatec.automata.exceptions.AlphabetsNotEqualException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Stack;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class providing various operations on automata.
 */
public final class Operations {

    private static final Logger log = LoggerFactory.getLogger(Operations.class);

    /**
     * Converts an NFA into a DFA.
     * The states of the result carry no data.
     * 
     * @param <I> the type of the alphabet symbols.
     * @param <S> the type of the state data.
     * @param nfa the NFA to be converted.
     * @return the resulting DFA.
     */
    public static <I, S> Automaton<I, S> toDFA(Automaton<I, S> nfa) {
        // Every result state gets null data, the empty subset included.
        return toDFA(nfa, s -> null);
    }

    /**
     * Converts an NFA into a DFA.
     * 
     * @param <I> the type of the alphabet symbols.
     * @param <S> the type of the state data.
     * @param nfa the NFA to be converted.
     * @param stateMapper function mapping {@link Set}s of state data
     *                    into the state data of the result.
     * @return the resulting DFA.
     */
    public static <I, S> Automaton<I, S> toDFA(Automaton<I, S> nfa,
                                               Function<Set<S>, S> stateMapper) {
        // Returns the argument itself, not a copy.
        if (nfa.isDeterministic()) {
            log.debug("Given automaton is already deterministic. Returning the same instance.");
            return nfa;
        }
        final Set<I> alphabet = nfa.getAlphabet();
        final Map<Set<State<S>>, State<S>> stateMapping = new HashMap<>();
        final Map<Tuple<Set<State<S>>, I>, Set<State<S>>> transitions = new HashMap<>();

        /* Initialise using initial state. */
        Stack<Set<State<S>>> toProcess = new Stack<>();
        Set<State<S>> current = Collections.singleton(nfa.getInitialState());
        toProcess.push(current);

        // Depth-first subset construction. A set is recorded in stateMapping only when popped, so
        // it can be pushed twice and processed again. The second merge replaces the map entry and
        // rewrites the same transitions. This is harmless because transitions become State objects
        // only after the loop, from the final map.
        while (!toProcess.isEmpty()) {
            current = toProcess.pop();
            /* Merge all states in the current set into a single one for the DFA. */
            final State<S> newState = merge(current, stateMapper);
            /* Update stateMapping. */
            stateMapping.put(current, newState);

            for (I i : alphabet) {
                // The empty target set is kept. It becomes a non-final dead state looping to
                // itself on every symbol, which keeps the result total as the DFA builder
                // requires. Example: with no 'b' transition from q0, {q0} goes to {} on 'b'.
                final Set<State<S>> target = current.stream()
                        .map(t -> nfa.getTransitions(t, i))
                        .flatMap(Collection::stream)
                        .map(Transition::getTo)
                        .collect(Collectors.toSet());
                transitions.put(new Tuple<>(current, i), target);
                /* Avoid to loop infinitely. */
                if (!stateMapping.containsKey(target)) {
                    toProcess.push(target);
                }
            }
        }

        Automaton.Builder<I, S> builder = Automaton.dfa(alphabet);
        // Exactly one result state is initial, because merge sets that flag only for the singleton
        // of the NFA's initial state.
        stateMapping.values().forEach(builder::addState);
        transitions.entrySet().stream()
                .map(e -> new Transition<>(
                        stateMapping.get(e.getKey().getX()),
                        stateMapping.get(e.getValue()),
                        e.getKey().getY()))
                .forEach(builder::addTransition);
        return builder.build();
    }

    /**
     * Complements a DFA by making all final states non-final, and vice-versa.
     * 
     * @param <I> the type of the alphabet symbols.
     * @param <S> the type of the state data.
     * @param dfa the DFA to be complemented.
     * @return the resulting DFA.
     */
    public static <I, S> Automaton<I, S> complement(Automaton<I, S> dfa) {
        // Flipping finality complements the language only because the input is total. A missing
        // transition, or a duplicate one for a state and symbol, makes the DFA builder throw.
        Automaton.Builder<I, S> builder = Automaton.dfa(dfa.getAlphabet());
        Map<State<S>, State<S>> stateMapping = new HashMap<>();

        // swap final states
        for (State<S> state : dfa.getStates()) {
            State<S> newState = State.<S>builder()
                    .isInitial(state.isInitial())
                    .isFinal(!state.isFinal())
                    .data(state.getData())
                    .build();
            builder.addState(newState);
            stateMapping.put(state, newState);
        }

        for (Transition<I, S> t : dfa.getTransitions()) {
            State<S> fromState = stateMapping.get(t.getFrom());
            State<S> toState = stateMapping.get(t.getTo());
            builder.addTransition(
                    Transition.<I, S>builder()
                            .from(fromState)
                            .symbol(t.getSymbol())
                            .to(toState)
                            .build());
        }
        return builder.build();
    }

    /**
     * Returns an automaton recognising the intersection of the languages
     * of two DFAs. The states of the result carry no data.
     * 
     * @param <I> the type of the alphabet symbols.
     * @param <S> the type of the state data.
     * @param m1 the first automaton.
     * @param m2 the second automaton.
     * @return the intersection DFA.
     * @throws AlphabetsNotEqualException if the two DFAs do not have the same alphabet. 
     */
    public static <I, S> Automaton<I, S> intersection(Automaton<I, S> m1, Automaton<I, S> m2)
            throws AlphabetsNotEqualException {
        return intersection(m1, m2, (s1, s2) -> null);
    }

    /**
     * Returns an automaton recognising the intersection of languages
     * of two DFAs.
     * 
     * @param <I> the type of the alphabet symbols.
     * @param <S> the type of the state data.
     * @param m1 the first automaton.
     * @param m2 the second automaton.
     * @param stateMapper function mapping pairs of state data
     *                    into the state data of the result.
     * @return the intersection DFA.
     * @throws AlphabetsNotEqualException if the two DFAs do not have the same alphabet. 
     */
    public static <I, S> Automaton<I, S> intersection(Automaton<I, S> m1, Automaton<I, S> m2,
                                                       BinaryOperator<S> stateMapper)
            throws AlphabetsNotEqualException {
        // Set.equals compares contents, so the order in which the alphabets were built does not
        // matter.
        if (!m1.getAlphabet().equals(m2.getAlphabet())) {
            throw new AlphabetsNotEqualException(m1.getAlphabet(), m2.getAlphabet());
        }
        final Set<I> alphabet = m1.getAlphabet();
        final Map<Tuple<State<S>, State<S>>, State<S>> stateMapping = new HashMap<>();
        final Map<Tuple<Tuple<State<S>, State<S>>, I>, Tuple<State<S>, State<S>>> transitions = new HashMap<>();

        Stack<Tuple<State<S>, State<S>>> toProcess = new Stack<>();
        Tuple<State<S>, State<S>> current = new Tuple<>(m1.getInitialState(), m2.getInitialState());
        toProcess.push(current);

        // Product construction over reachable pairs only, so 3 and 4 states give at most 12 result
        // states. Pairs can be processed twice, as in toDFA, with the same harmless outcome.
        while (!toProcess.isEmpty()) {
            current = toProcess.pop();
            State<S> s1 = current.getX();
            State<S> s2 = current.getY();
            // merge state
            final State<S> newState = merge(s1, s2, stateMapper);
            stateMapping.put(current, newState);

            for (I i : alphabet) {
                // Both inputs must be total. getTransition returns null for a missing transition,
                // and getTo then throws NullPointerException.
                Tuple<State<S>, State<S>> target = new Tuple<>(
                        m1.getTransition(s1, i).getTo(),
                        m2.getTransition(s2, i).getTo()
                );
                transitions.put(new Tuple<>(current, i), target);
                if (!stateMapping.containsKey(target)) {
                    toProcess.push(target);
                }
            }
        }

        Automaton.Builder<I, S> builder = Automaton.dfa(alphabet);
        stateMapping.values().forEach(builder::addState);
        transitions.entrySet().stream()
                .map(e -> new Transition<>(
                        stateMapping.get(e.getKey().getX()),
                        stateMapping.get(e.getValue()),
                        e.getKey().getY()))
                .forEach(builder::addTransition);
        return builder.build();
    }

    /**
     * Returns an automaton recognising the union of the languages
     * of two DFAs. The states of the result carry no data.
     * 
     * @param <I> the type of the alphabet symbols.
     * @param <S> the type of the state data.
     * @param m1 the first automaton.
     * @param m2 the second automaton.
     * @return the union DFA.
     * @throws AlphabetsNotEqualException if the two DFAs do not have the same alphabet. 
     */
    public static <I, S> Automaton<I, S> union(Automaton<I, S> m1, Automaton<I, S> m2)
            throws AlphabetsNotEqualException {
        return union(m1, m2, (s1, s2) -> null);
    }

    /**
     * Returns an automaton recognising the union of languages
     * of two DFAs.
     * 
     * @param <I> the type of the alphabet symbols.
     * @param <S> the type of the state data.
     * @param m1 the first automaton.
     * @param m2 the second automaton.
     * @param stateMapper function mapping pairs of state data
     *                    into the state data of the result.
     * @return the union DFA.
     * @throws AlphabetsNotEqualException if the two DFAs do not have the same alphabet. 
     */
    public static <I, S> Automaton<I, S> union(Automaton<I, S> m1, Automaton<I, S> m2,
                                                BinaryOperator<S> stateMapper)
            throws AlphabetsNotEqualException {
        // De Morgan: L1 ∪ L2 = ¬(¬L1 ∩ ¬L2). A pair ends up final unless both original states are
        // non-final. complement keeps state data, so stateMapper sees the original data.
        return complement(
                intersection(complement(m1), complement(m2), stateMapper));
    }

    /**
     * Checks whether a DFA recognises the empty language.
     * 
     * @param <I> the type of the alphabet symbols.
     * @param <S> the type of the state data.
     * @param dfa the DFA to be checked.
     * @return {@code true} iff the given DFA recognises the empty language.
     */
    public static <I, S> boolean languageEmpty(Automaton<I, S> dfa) {
        return languageEmptyOrWord(dfa).isEmpty();
    }

    /**
     * If a DFA doesn't recognise the empty language, a word from the language
     * of the DFA is returned. Otherwise, {@code Optional.empty()} is returned.
     * 
     * @param <I> the type of the alphabet symbols.
     * @param <S> the type of the state data.
     * @param dfa the DFA to be checked.
     * @return a word from the language of the DFA or {@code Optional.empty()}.
     */
    public static <I, S> Optional<List<I>> languageEmptyOrWord(Automaton<I, S> dfa) {
        // a final initial state accepts the empty word
        if (dfa.getInitialState().isFinal()) {
            return Optional.of(Collections.emptyList());
        }
        // visited holds states already expanded. The initial state is never added, so it can be
        // expanded once more if a path returns to it.
        Set<State<S>> visited = new HashSet<>();
        Stack<Stack<Transition<I, S>>> stack = new Stack<>();
        dfa.getTransitions(dfa.getInitialState()).forEach(t -> {
            Stack<Transition<I, S>> s = new Stack<>();
            s.push(t);
            stack.push(s);
        });
        // Finality is checked on pop, not on push. LIFO order yields some accepted word, not
        // necessarily a shortest one.
        while (!stack.isEmpty()) {
            Stack<Transition<I, S>> current = stack.pop();
            State<S> lastState = current.peek().getTo();
            if (lastState.isFinal()) {
                // found final state
                return Optional.of(
                    current.stream().map(Transition::getSymbol).collect(Collectors.toList()));
            } else if (!visited.contains(lastState)) {
                // try all outgoing transitions if not visited so far
                visited.add(lastState);
                for (Transition<I, S> t : dfa.getTransitions(lastState)) {
                    // Stack.clone is a shallow copy: each path gets its own stack while the
                    // Transition objects are shared.
                    Stack<Transition<I, S>> newStack = (Stack<Transition<I, S>>) current.clone();
                    newStack.push(t);
                    stack.push(newStack);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Tests the standard mathematical relation of inclusion between
     * the languages recognised by two DFAs.
     * 
     * @param <I> the type of the alphabet symbols.
     * @param <S> the type of the state data.
     * @param dfa1 the first DFA.
     * @param dfa2 the second DFA.
     * @return {@code true} iff the language recognised by the first DFA
     *                      is included in the language recognised by the second one.
     * @throws AlphabetsNotEqualException if the two DFAs do not have the same alphabet. 
     */
    public static <I, S> boolean languageIncluded(Automaton<I, S> dfa1, Automaton<I, S> dfa2)
            throws AlphabetsNotEqualException {
        return languageIncluded(dfa1, dfa2, (s1, s2) -> null);
    }

    /**
     * Both inputs go through toDFA, since intersection needs total single-valued transitions from
     * a1 and complement needs a DFA. Alphabets must be equal as sets.
     */
    public static <I, S> boolean languageIncluded(Automaton<I, S> a1, Automaton<I, S> a2,
            BinaryOperator<S> stateMapper)
            throws AlphabetsNotEqualException {
        // a1 subset of a2 iff intersection(a1, complement(a2)) is empty
        return languageEmpty(intersection(toDFA(a1), complement(toDFA(a2)), stateMapper));
    }

    /**
     * Merges a {@link Set} of {@link State}s into a new {@link State} by applying
     * a given {@link Function} to the state data.
     * 
     * @param <S> the type of the state data.
     * @param stateSet the states to be merged.
     * @param stateMapper function mapping the set of state data to the new state data.
     * @return the merged {@link State}.
     */
    private static <S> State<S> merge(Set<State<S>> stateSet,
                                       Function<Set<S>, S> stateMapper) {
        // The state is initial only for the singleton holding the NFA's initial state, and final
        // if any member is final. Example: {q1, q2} with q2 final gives a final, non-initial
        // state. Data goes to stateMapper as a set, so equal data from different states arrives
        // once, and the empty subset passes an empty set.
        return State.<S>builder()
                .isInitial(stateSet.size() == 1 && stateSet.iterator().next().isInitial())
                .isFinal(stateSet.stream().anyMatch(State::isFinal))
                .data(stateMapper.apply(
                    stateSet.stream().map(State::getData).collect(Collectors.toSet())))
                .build();
    }

    /**
     * Merge two {@link State}s into a new {@link State} by applying a given
     * {@link BinaryOperator} to the state data.
     * 
     * @param <S> the type of the state data.
     * @param s1 the first state.
     * @param s2 the second state.
     * @param stateMapper function combining the data of both states.
     * @return the merged {@link State}.
     */
    private static <S> State<S> merge(State<S> s1, State<S> s2,
                                       BinaryOperator<S> stateMapper) {
        // The state is initial or final only when both inputs are. On booleans & gives the same
        // result as && here, since both sides are plain getters.
        return State.<S>builder()
                .isInitial(s1.isInitial() & s2.isInitial())
                .isFinal(s1.isFinal() & s2.isFinal())
                .data(stateMapper.apply(s1.getData(), s2.getData()))
                .build();
    }

}
