/*
 * Unchecked exception embedding the symbol's string form, for any Object, under code 0xA1.
 */
package de.brisatec.automata.exceptions;

public class SymbolNotDefinedException extends RuntimeException {

    public SymbolNotDefinedException(Object symbol) {
        super(ExceptionUtil.getErrorMessage(ErrorCode.SYMBOL_NOT_DEFINED, symbol));
    }

}
