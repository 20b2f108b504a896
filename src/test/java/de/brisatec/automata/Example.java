package de.brisatec.automata;

import de.brisatec.automata.exceptions.AlphabetsNotEqualException;

/**
 * A short example of the library, run with {@code mvn -q test-compile exec:java}: it builds a
 * DFA and an NFA over {a, b} and prints what a few operations on them give.
 */
public class Example {

    /**
     * Runs the example.
     *
     * @param args not used.
     * @throws AlphabetsNotEqualException never, since both automata share one alphabet.
     */
    public static void main(String[] args) throws AlphabetsNotEqualException {
        // DFA: words with an even number of 'a's
        State<String> even = new State<>(true, true, "even");
        State<String> odd = new State<>("odd");
        Automaton<Character, String> evenAs = Automaton.<Character, String>dfa('a', 'b')
                .addState(even)
                .addState(odd)
                .addTransition(new Transition<>(even, odd, 'a'))
                .addTransition(new Transition<>(even, even, 'b'))
                .addTransition(new Transition<>(odd, even, 'a'))
                .addTransition(new Transition<>(odd, odd, 'b'))
                .build();

        // NFA: words that end in "ab"
        State<String> q0 = new State<>(true, false, "q0");
        State<String> q1 = new State<>("q1");
        State<String> q2 = new State<>(false, true, "q2");
        Automaton<Character, String> endsAb = Automaton.<Character, String>nfa('a', 'b')
                .addState(q0)
                .addState(q1)
                .addState(q2)
                .addTransition(new Transition<>(q0, q0, 'a'))
                .addTransition(new Transition<>(q0, q0, 'b'))
                .addTransition(new Transition<>(q0, q1, 'a'))
                .addTransition(new Transition<>(q1, q2, 'b'))
                .build();

        System.out.println("Final states of the DFA: " + evenAs.getFinalStates());
        System.out.println("NFA transitions from q0 on 'a': " + endsAb.getTransitions(q0, 'a'));
        Automaton<Character, String> endsAbDfa = Operations.toDFA(endsAb, data -> data.toString());
        System.out.println("States of the NFA as a DFA: " + endsAbDfa.getStates());
        Automaton<Character, String> both = Operations.intersection(evenAs, endsAbDfa);
        System.out.println("A word with an even number of 'a's that ends in \"ab\": "
                + Operations.languageEmptyOrWord(both).orElseThrow());
        System.out.println("Words ending in \"ab\" all have an even number of 'a's: "
                + Operations.languageIncluded(endsAb, evenAs));
        System.out.println("Complement of the DFA accepts the empty word: "
                + Operations.complement(evenAs).getInitialState().isFinal());
        System.out.println("Union of the two is empty: "
                + Operations.languageEmpty(Operations.union(evenAs, endsAbDfa)));
    }

}
