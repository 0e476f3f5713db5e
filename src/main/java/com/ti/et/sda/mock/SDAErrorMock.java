/*
 * Holds one eagerly created, process-wide error configuration for tests. initializeErrorMock
 * splits a code like "SV_3" into the class code "SV" and the method code 3. Until that succeeds,
 * or after empty input, the getters report "" and 0.
 */
package com.ti.et.sda.mock;

import com.ti.et.utils.TILogger;

/**
 * <br><br>
 * <p>
 * Mocks the errors for testing purposes according to the code error
 */
public class SDAErrorMock {
    private static final SDAErrorMock instance = new SDAErrorMock();
    private String errorType;
    private String errorCodes;
    /**
     * Gates every getter, so values from an earlier setup are hidden while this is false.
     */
    private boolean mockError = false;
    private String errorClassCode;
    private int errorMethodCode;

    private SDAErrorMock() {
        //Do nothing
    }

    public String getErrorType() {
        return mockError ? this.errorType : "";
    }

    public String getErrorClassCode() {
        return mockError ? this.errorClassCode : "";
    }

    public int getErrorMethodCode() {
        return mockError ? this.errorMethodCode : 0;
    }

    public boolean isMockError() {
        return mockError;
    }

    public static SDAErrorMock getInstance() {
        return instance;
    }

    public void initializeErrorMock(final String errorType, final String errorCodes) {
        // Both arguments must be non-null. When either is empty, the mock is switched off but the
        // earlier values are kept.
        if (!errorType.isEmpty() && !errorCodes.isEmpty()) {
            TILogger.logInfo(SDAErrorMock.class.getSimpleName(), "Setting mock error elements");
            this.errorType = errorType;
            this.errorCodes = errorCodes;
            this.mockError = true;
            // Text before the first underscore is the class code and the next part is the method
            // code. Input without an underscore throws ArrayIndexOutOfBoundsException, and a
            // non-numeric second part throws NumberFormatException.
            final String[] split = this.errorCodes.split("_");
            this.errorClassCode = split[0];
            this.errorMethodCode = Integer.valueOf(split[1]);
        } else {
            TILogger.logInfo(SDAErrorMock.class.getSimpleName(), "Mock Error elements are empty");
            this.mockError = false;
        }
    }

    public enum C01Error {
        INITIALIZATION,
        ALREADY_LOADED,
        LOCAL_SERVER,
        AUTORENEWAL,
        RETRIEVING,
        IO_EXCEPTION
    }

}
