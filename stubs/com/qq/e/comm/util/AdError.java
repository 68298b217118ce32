// Stand-in for the Tencent GDT SDK error.
package com.qq.e.comm.util;

public class AdError {
    private int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
