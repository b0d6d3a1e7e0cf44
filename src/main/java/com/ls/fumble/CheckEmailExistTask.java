/*
 * Declares a public class that has no fields, constructors or methods.
 */
package com.ls.fumble;

public class CheckEmailExistTask {
}
