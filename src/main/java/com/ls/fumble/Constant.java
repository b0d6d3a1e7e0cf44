/*
 * Holds one public static flag, is_Forground, which starts as false.
 */
package com.ls.fumble;

public class Constant {
	
	public static boolean is_Forground =false;
	
}
