/*
 * Unchecked exception with a fixed message under code 0xA4 (164).
 */
package de.brisatec.automata.exceptions;

public class NoInitialStateException extends RuntimeException {

    public NoInitialStateException() {
        super(ExceptionUtil.getErrorMessage(ErrorCode.NO_INITIAL_DEFINED));
    }

}
