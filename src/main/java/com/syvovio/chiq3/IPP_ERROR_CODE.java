/*
 * Method return codes: 0 is success, each failure is negative, and Integer.MIN_VALUE marks an
 * unimplemented method.
 */
package com.syvovio.chiq3;

public interface IPP_ERROR_CODE {
    int NOT_IMPLEMENTS_METHOD  = Integer.MIN_VALUE;
    int SUCCESS                = 0;
    int CONNECTION_FAIL        = -1;
    int EXCUTE_FAIL            = -2;
    int ERR_ARG                = -3;
    int UNKNOWN_ERR            = -4;
}
