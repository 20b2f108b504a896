/*
 * Unchecked exception with a fixed message, printed as code 0xA3 (163).
 */
package de.brisatec.automata.exceptions;

public class InitialStateAlreadyDefinedException extends RuntimeException {

    public InitialStateAlreadyDefinedException() {
        super(ExceptionUtil.getErrorMessage(ErrorCode.INITIAL_ALREADY_DEFINED));
    }

}
