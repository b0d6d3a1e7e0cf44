// Stand-in for the Facebook Android SDK 3 Response: what a stand-in Request answered with.
package com.facebook;

public class Response {

    Response() {
    }
}
