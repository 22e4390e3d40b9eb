/*
 * Lists the reasons an audio import can be rejected and looks each one up by its stored name.
 */
package com.iflytek.recinbox.bl.imported;

public class ImportConstant {

    public enum ErrorCause {
        ERROR_FILE_SIZE,
        ERROR_FILE_FORMAT,
        ERROR_AUDIO_DURATION_TOO_LONG,
        ERROR_COPY,
        ERROR_OUT_OF_STORAGE,
        ERROR_FILE_NOT_EXIST,
        ERROR_CAN_NOT_GET_DURATION;

        /**
         * Converts a stored name back to its constant by exact, case-sensitive match. Unlike
         * valueOf, a null or unknown name returns null instead of throwing.
         */
        public static ErrorCause getErrorCause(String name) {
            if (name == null) {
                return null;
            }
            for (ErrorCause errorCause : ErrorCause.values()) {
                if (errorCause.name().equals(name)) {
                    return errorCause;
                }
            }
            return null;
        }
    }

}
