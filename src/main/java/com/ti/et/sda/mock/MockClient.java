/*
 * Simulates the RMS licensing client. rmsInit does nothing, getLSAPIHelper returns null, and
 * addLicense turns the error settings, copied from SDAErrorMock when the object is constructed,
 * into a LicenseEnforcementException or a status code.
 */
package com.ti.et.sda.mock;

import com.sfnt.rms.LSAPIHelper;
import com.sfnt.rms.exception.LicenseEnforcementException;
import com.ti.et.sda.activation.ActivationException;
import com.ti.et.sda.sfnt.RMSInitialization;

public class MockClient implements RMSInitialization {

    private final String errorType;
    private final String errorClassCode;
    private final int errorMethodCode;

    public MockClient() {
        SDAErrorMock mock = SDAErrorMock.getInstance();
        errorType = mock.getErrorType();
        errorClassCode = mock.getErrorClassCode();
        errorMethodCode = mock.getErrorMethodCode();
    }

    @Override
    public void rmsInit(String productName, String pCLf, String producId) throws ActivationException {
    }

    @Override
    public LSAPIHelper getLSAPIHelper() {
        return null;
    }

    /**
     * The acv argument is ignored. Only class code "CI" with method code 1 produces a failure, and
     * every other configuration returns 0. For example, type "A18" throws with code 93 and the
     * message "A18: Duplicate license", and "A5" throws with code 5.
     */
    @Override
    public int addLicense(String acv) throws LicenseEnforcementException {
        String msj;
        int num = 0;
        if ("CI".equals(errorClassCode)
                && errorMethodCode == 1) {
            switch (errorType) {
                case "A18":
                    msj = errorType + ": Duplicate license";
                    num = 93;
                    break;
                case "S30":
                    num = -939519987;
                    msj = errorType + ": License expired";
                    break;
                case "S27":
                    num = 165;
                    msj = "Network request to local";
                    break;
                case "A10":
                    num = 150;
                    msj = "Invalid locking code";
                    break;
                case "A5":
                    num = 5;
                    msj = "License server is not running";
                    break;
                default:
                    // An unknown error type returns 1 instead of throwing, because this return
                    // leaves the method before the throw below.
                    return 1;
            }
            throw new LicenseEnforcementException(num, msj);
        }
        return 0;
    }

}
