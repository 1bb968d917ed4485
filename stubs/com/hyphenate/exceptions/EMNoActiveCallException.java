// Stand-in for the Hyphenate (Easemob) chat service SDK: no voice/video call is active.
package com.hyphenate.exceptions;

public class EMNoActiveCallException extends HyphenateException {
    public EMNoActiveCallException(String desc) {
        super(desc);
    }
}
