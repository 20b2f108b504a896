/*
 * Checked exception, unlike its unchecked siblings; message embeds both alphabets under code 0x01.
 */
package de.brisatec.automata.exceptions;

import java.util.Set;

public class AlphabetsNotEqualException extends Exception {

    public AlphabetsNotEqualException(Set<?> alphabet1, Set<?> alphabet2) {
        super(ExceptionUtil.getErrorMessage(ErrorCode.ALPHABETS_NOT_EQUAL, alphabet1, alphabet2));
    }

}
