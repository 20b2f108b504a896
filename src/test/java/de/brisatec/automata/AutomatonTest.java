/*
 * Tests the Automaton builders and queries. Two shared states, s0 initial and s1 final, are wired
 * into small DFAs and NFAs. The tests check what build returns, which transitions the queries give
 * back, and which exception and message prefix each refused builder call raises.
 */
package de.brisatec.automata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brisatec.automata.exceptions.AutomatonNotDeterministicException;
import de.brisatec.automata.exceptions.InitialStateAlreadyDefinedException;
import de.brisatec.automata.exceptions.NoInitialStateException;
import de.brisatec.automata.exceptions.StateNotDefinedException;
import de.brisatec.automata.exceptions.SymbolNotDefinedException;

import java.util.Set;

import org.junit.jupiter.api.Test;

class AutomatonTest {

    /**
     * The first flag marks the initial state and the second a final one; the expected final states
     * and the refused second initial state below rely on this.
     */
    private final State<String> s0 = new State<>(true, false, "S0");
    private final State<String> s1 = new State<>(false, true, "S1");

    @Test
    void dfaIsQueried() {
        Transition<Character, String> s0a = new Transition<>(s0, s1, 'a');
        Transition<Character, String> s0b = new Transition<>(s0, s0, 'b');
        Automaton.Builder<Character, String> builder = Automaton.<Character, String>dfa('a', 'b')
                .addState(s0)
                .addState(s1)
                .addTransition(s0a)
                .addTransition(s0b)
                .addTransition(new Transition<>(s1, s1, 'a'))
                .addTransition(new Transition<>(s1, s0, 'b'));
        Automaton<Character, String> dfa = builder.build();
        // A final state added after build must not reach the built automaton, since the assertion
        // below still expects only s1.
        builder.addState(new State<>(false, true, "S2"));

        assertEquals(Set.of(s1), dfa.getFinalStates());
        assertEquals(Set.of(s0a, s0b), dfa.getTransitions(s0));
        // assertSame requires the query to return the added instance itself, not an equal one.
        assertSame(s0a, dfa.getTransition(s0, 'a'));
    }

    @Test
    void nfaGivesEveryTransitionForStateAndSymbol() {
        Transition<Character, String> toS0 = new Transition<>(s0, s0, 'a');
        Transition<Character, String> toS1 = new Transition<>(s0, s1, 'a');
        Automaton<Character, String> nfa = Automaton.<Character, String>nfa('a', 'b')
                .addState(s0)
                .addState(s1)
                .addTransition(toS0)
                .addTransition(toS1)
                .build();

        // Both transitions share state and symbol but are distinct objects, so the NFA query
        // returns both.
        assertEquals(Set.of(toS0, toS1), nfa.getTransitions(s0, 'a'));
    }

    @Test
    void builderRefusesBadInputWithItsCode() {
        // The alphabet holds only 'a' and no transitions exist yet, which is why build below is
        // refused as not deterministic.
        Automaton.Builder<Character, String> dfa =
                Automaton.<Character, String>dfa('a').addState(s0).addState(s1);
        assertMessage("(0xA1)", assertThrows(SymbolNotDefinedException.class,
                () -> dfa.addTransition(new Transition<>(s0, s1, 'c'))));
        assertMessage("(0xA2)", assertThrows(StateNotDefinedException.class,
                () -> dfa.addTransition(new Transition<>(s0, new State<>("S2"), 'a'))));
        assertMessage("(0xA3)", assertThrows(InitialStateAlreadyDefinedException.class,
                () -> dfa.addState(new State<>(true, false, "S2"))));
        assertMessage("(0xA5) Automaton is not deterministic",
                assertThrows(AutomatonNotDeterministicException.class, dfa::build));

        // This transition also leaves s0 on 'a', so addTransition itself refuses it, and the
        // message embeds the transition's toString text.
        Transition<Character, String> second = new Transition<>(s0, s0, 'a');
        dfa.addTransition(new Transition<>(s0, s1, 'a'));
        assertMessage("(0xA5) Adding the transition '" + second + "'",
                assertThrows(AutomatonNotDeterministicException.class,
                        () -> dfa.addTransition(second)));

        // A builder whose only state is not initial is refused at build, not at addState.
        assertMessage("(0xA4)", assertThrows(NoInitialStateException.class,
                () -> Automaton.<Character, String>nfa('a').addState(s1).build()));
    }

    /**
     * Checks just the message prefix, and prints the whole message if the check fails.
     */
    private static void assertMessage(String start, Exception e) {
        assertTrue(e.getMessage().startsWith(start), e.getMessage());
    }

}
