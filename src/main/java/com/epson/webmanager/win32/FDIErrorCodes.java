/*
 * Groups int error codes named for cabinet-file conditions, numbered 0 through 11, as constants
 * only.
 */
package com.epson.webmanager.win32;

//////////////////////////////////////////////////////////////////
//
// [Class] FDIErrorCodes.Java, Class used to encapsulate all the
//      Error constants and conventions used in the JNI
//      implementation.
//
////////////////////////////////////////////////////////////////


public class FDIErrorCodes
{
    /**
     * Zero is the no-error value; every other constant names a distinct failure condition.
     */
    public static final int FDIERROR_NONE					    =0;
    public static final int FDIERROR_CABINET_NOT_FOUND		=1;
    public static final int FDIERROR_NOT_A_CABINET			=2;
    public static final int FDIERROR_UNKNOWN_CABINET_VERSION=3;
    public static final int FDIERROR_CORRUPT_CABINET		=4;
    public static final int FDIERROR_ALLOC_FAIL			    =5;
    public static final int FDIERROR_BAD_COMPR_TYPE		    =6;
    public static final int FDIERROR_MDI_FAIL				=7;
    public static final int FDIERROR_TARGET_FILE			=8;
    public static final int FDIERROR_RESERVE_MISMATCH		=9;
    public static final int FDIERROR_WRONG_CABINET			=10;
    public static final int FDIERROR_USER_ABORT			    =11;
}
