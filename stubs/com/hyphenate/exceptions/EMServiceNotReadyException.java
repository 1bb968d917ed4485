// Stand-in for the Hyphenate (Easemob) chat service SDK: a call was made while the service is not ready.
package com.hyphenate.exceptions;

public class EMServiceNotReadyException extends HyphenateException {
    public EMServiceNotReadyException(String desc) {
        super(desc);
    }
}
