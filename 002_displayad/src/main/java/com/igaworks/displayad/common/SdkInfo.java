/*
 * Holds the SDK version as one public static string field.
 */
package com.igaworks.displayad.common;

public class SdkInfo {

	public static String version = 
		"2.0.7a";
}
