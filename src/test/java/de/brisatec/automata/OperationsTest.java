/*
 * Tests Operations by comparing each resulting automaton with a plain Java predicate over a fixed
 * sample of words. A DFA for an even number of 'a's and NFAs from endsIn are the inputs. Results
 * are walked with accepts, and subset construction, complement, intersection, union, emptiness and
 * inclusion are each checked against the expected language.
 */
package de.brisatec.automata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brisatec.automata.exceptions.AlphabetsNotEqualException;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class OperationsTest {

    /**
     * Holds every word up to length two plus a few longer ones; acceptance is compared only on
     * these.
     */
    private static final List<String> WORDS =
            List.of("", "a", "b", "aa", "ab", "ba", "bb", "aab", "abb", "bab", "abab", "abba");

    /** A DFA for the words over {a, b} with an even number of 'a's. */
    private final Automaton<Character, String> evenAs = evenAs();

    /** An NFA for the words over {a, b} that end in "ab". */
    private final Automaton<Character, String> endsAb = endsIn('a', 'b');

    @Test
    void toDfaAcceptsTheNfasWords() {
        Automaton<Character, String> dfa = Operations.toDFA(endsAb);

        assertTrue(dfa.isDeterministic());
        assertAccepts(dfa, w -> w.endsWith("ab"));
        // A DFA given to toDFA comes back as the same instance.
        assertSame(evenAs, Operations.toDFA(evenAs));
    }

    @Test
    void toDfaMapsTheDataOfEachSubset() {
        Automaton<Character, String> dfa =
                Operations.toDFA(endsAb, data -> String.join("", new TreeSet<>(data)));

        // Only reachable subsets appear. From {q0}, 'b' stays and 'a' gives {q0,q1}; 'b' then
        // gives {q0,q2}, whose 'a' and 'b' lead back to {q0,q1} and {q0}. So there is no fourth or
        // empty state.
        assertEquals(Set.of("q0", "q0q1", "q0q2"),
                dfa.getStates().stream().map(State::getData).collect(Collectors.toSet()));
    }

    @Test
    void complementSwapsAcceptedAndRejectedWords() {
        assertAccepts(Operations.complement(evenAs), w -> !evenAs(w));
    }

    @Test
    void intersectionAcceptsTheWordsBothAccept() throws AlphabetsNotEqualException {
        assertAccepts(Operations.intersection(evenAs, Operations.toDFA(endsAb)),
                w -> evenAs(w) && w.endsWith("ab"));

        // The alphabet is {a} alone, so it differs from that of evenAs and intersection must
        // refuse it.
        State<String> only = new State<>(true, true, "only");
        Automaton<Character, String> overA = Automaton.<Character, String>dfa('a')
                .addState(only)
                .addTransition(new Transition<>(only, only, 'a'))
                .build();
        assertTrue(assertThrows(AlphabetsNotEqualException.class,
                () -> Operations.intersection(evenAs, overA)).getMessage().startsWith("(0x01)"));
    }

    @Test
    void unionAcceptsTheWordsEitherAccepts() throws AlphabetsNotEqualException {
        assertAccepts(Operations.union(evenAs, Operations.toDFA(endsAb)),
                w -> evenAs(w) || w.endsWith("ab"));
    }

    @Test
    void languageEmptyOrWordFindsAnAcceptedWord() throws AlphabetsNotEqualException {
        assertTrue(Operations.languageEmpty(
                Operations.intersection(evenAs, Operations.complement(evenAs))));
        assertFalse(Operations.languageEmpty(evenAs));
        // The initial state of evenAs is final, so the word found is the empty list.
        assertEquals(Optional.of(List.of()), Operations.languageEmptyOrWord(evenAs));

        Automaton<Character, String> oddAs = Operations.complement(evenAs);
        List<Character> word = Operations.languageEmptyOrWord(oddAs).orElseThrow();
        // The word is replayed on the automaton, so the test accepts any accepted word rather than
        // one fixed word.
        assertTrue(accepts(oddAs, word.stream().map(String::valueOf).collect(Collectors.joining())));
    }

    @Test
    void languageIncludedOnNfas() throws AlphabetsNotEqualException {
        Automaton<Character, String> endsB = endsIn('b');

        // Every word ending in "ab" ends in 'b'; the reverse fails, for example on "b". Both NFAs
        // are passed without toDFA.
        assertTrue(Operations.languageIncluded(endsAb, endsB));
        assertFalse(Operations.languageIncluded(endsB, endsAb));
    }

    private static boolean evenAs(String word) {
        // Zero 'a's counts as even, so the empty word belongs to the language.
        return word.chars().filter(c -> c == 'a').count() % 2 == 0;
    }

    private static Automaton<Character, String> evenAs() {
        State<String> even = new State<>(true, true, "even");
        State<String> odd = new State<>("odd");
        return Automaton.<Character, String>dfa('a', 'b')
                .addState(even)
                .addState(odd)
                .addTransition(new Transition<>(even, odd, 'a'))
                .addTransition(new Transition<>(even, even, 'b'))
                .addTransition(new Transition<>(odd, even, 'a'))
                .addTransition(new Transition<>(odd, odd, 'b'))
                .build();
    }

    /** An NFA over {a, b} for the words that end in the given symbols, its states q0, q1, ... */
    private static Automaton<Character, String> endsIn(char... suffix) {
        // q0 loops on both symbols, and each further state consumes one suffix symbol; only the
        // last is final. With an empty suffix q0 stays non-final and nothing is accepted.
        State<String> from = new State<>(true, false, "q0");
        Automaton.Builder<Character, String> nfa = Automaton.<Character, String>nfa('a', 'b')
                .addState(from)
                .addTransition(new Transition<>(from, from, 'a'))
                .addTransition(new Transition<>(from, from, 'b'));
        for (int i = 0; i < suffix.length; i++) {
            State<String> to = new State<>(false, i == suffix.length - 1, "q" + (i + 1));
            nfa.addState(to).addTransition(new Transition<>(from, to, suffix[i]));
            from = to;
        }
        return nfa.build();
    }

    private static void assertAccepts(Automaton<Character, String> dfa, Predicate<String> language) {
        // Passing w as the message names the word on which automaton and predicate disagree.
        WORDS.forEach(w -> assertEquals(language.test(w), accepts(dfa, w), w));
    }

    /** Walks the DFA along the word with getTransition. */
    private static boolean accepts(Automaton<Character, String> dfa, String word) {
        // Assumes getTransition yields a transition for each state and symbol met. For the empty
        // word the result is whether the initial state is final.
        State<String> state = dfa.getInitialState();
        for (char symbol : word.toCharArray()) {
            state = dfa.getTransition(state, symbol).getTo();
        }
        return state.isFinal();
    }

}
