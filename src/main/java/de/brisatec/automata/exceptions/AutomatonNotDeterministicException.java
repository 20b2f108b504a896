/*
 * Unchecked exception for a non-deterministic automaton: the no-argument form gives a generic
 * message, the other embeds the transition's toString(), both under code 0xA5.
 */
package de.brisatec.automata.exceptions;

import de.brisatec.automata.Transition;

public class AutomatonNotDeterministicException extends RuntimeException {

    public AutomatonNotDeterministicException() {
        super(ExceptionUtil.getErrorMessage(ErrorCode.AUTOMATON_NOT_DETERMINISTIC));
    }

    public AutomatonNotDeterministicException(Transition<?, ?> transition) {
        super(ExceptionUtil.getErrorMessage(ErrorCode.AUTOMATON_NOT_DETERMINISTIC_BY_TRANSITION, transition.toString()));
    }

}
