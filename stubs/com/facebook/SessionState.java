// Stand-in for the Facebook Android SDK 3 SessionState: the states a stand-in Session can be in.
package com.facebook;

public enum SessionState {
    OPENED,
    CLOSED
}
