// Stand-in for the Facebook Android SDK 3 FacebookException: the error a stand-in dialog may report.
package com.facebook;

public class FacebookException extends RuntimeException {
}
