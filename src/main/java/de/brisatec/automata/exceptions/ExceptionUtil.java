package de.brisatec.automata.exceptions;

final class ExceptionUtil {

    /**
     * Code 1 prints as "(0x01)", code 165 as "(0xA5)".
     */
    static final String ERROR_MESSAGE_FORMAT = "(0x%02X) %s";

    /**
     * Returns an Error Message. For use in this Exception Package.
     * Syntax: {@link ErrorCode#message} including {@link String#format(String, Object...)}.
     *
     * @param errorCode {@link ErrorCode}.
     * @param args additional information.
     * @return An error message.
     */
    static String getErrorMessage(ErrorCode errorCode, Object... args) {
        // Fewer args than the message's %s placeholders make String.format throw.
        return String.format(ERROR_MESSAGE_FORMAT, errorCode.code, String.format(errorCode.message, args));
    }

}
