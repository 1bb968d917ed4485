// Stand-in for the Hyphenate (Easemob) chat service SDK: base type of message bodies.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
