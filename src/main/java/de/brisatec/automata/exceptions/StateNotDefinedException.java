/*
 * Unchecked exception whose message embeds the state's string form, under code 0xA2.
 */
package de.brisatec.automata.exceptions;

import de.brisatec.automata.State;

public class StateNotDefinedException extends RuntimeException {

    public StateNotDefinedException(State<?> state) {
        super(ExceptionUtil.getErrorMessage(ErrorCode.STATE_NOT_DEFINED, state));
    }

}
