/*
 * Declares an empty public class with no fields or methods.
 */
package com.ls.fumble;

public class AddMomentTask{
}
