// Stand-in for the Facebook Android SDK 3 FacebookOperationCanceledException: a dialog closed by the user.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
}
