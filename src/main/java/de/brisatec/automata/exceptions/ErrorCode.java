/*
 * Pairs each error with a numeric code and a String.format template that ExceptionUtil fills when
 * exceptions build their messages.
 */
package de.brisatec.automata.exceptions;

enum ErrorCode {
    ALPHABETS_NOT_EQUAL                (1, "Alphabets are not equal: %s, %s."),

    SYMBOL_NOT_DEFINED                 (161, "Symbol '%s' is not defined in the alphabet."),
    STATE_NOT_DEFINED                  (162, "State '%s' is not defined."),

    INITIAL_ALREADY_DEFINED            (163, "Initial state is already defined."),
    NO_INITIAL_DEFINED                 (164, "No initial state defined."),

    AUTOMATON_NOT_DETERMINISTIC        (165, "Automaton is not deterministic, but should be."),
    /**
     * Shares code 165 (printed 0xA5) with the entry above, so only the message text tells them
     * apart.
     */
    AUTOMATON_NOT_DETERMINISTIC_BY_TRANSITION (165, "Adding the transition '%s' would make the DFA non-deterministic."),
    ;


    final int code;
    final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

}
