/*
 * Sends SDK messages to the Android log at a numbered severity, and prints exceptions frame by
 * frame through that same method. The log method wraps its work in a try block whose catch ignores
 * every exception, so it does not throw to its caller.
 */
package com.igaworks.displayad.common;

import android.util.Log;

import com.igaworks.displayad.spot.SpotManager;

public class AdLogger {

	// msgLevel: 0 error, 1 warning, 2 debug, 3 info, 4 verbose
	public static void log( String tag, String message, int msgLevel , boolean isQAMode ){
		
		try{
			// QA mode replaces the caller's tag, so all QA output sits under one tag.
			if( isQAMode )
				tag = "IGAW_QA_DA";
			
			// The debug flag is read on every call; when it is off, only level 0 is printed.
			if( SpotManager.debugMode )
			{
				// Levels outside 0 to 4 match no case and print nothing in either mode.
				switch(msgLevel)
				{
				case 0:
					Log.e(tag, message);
					break;
				case 1:
					Log.w(tag, message);
					break;
				case 2:
					Log.d(tag, message);
					break;
				case 3:
					Log.i(tag, message);
					break;
				case 4:
					Log.v(tag, message);
					break;
				}			
			}
			else
			{
				switch(msgLevel)
				{				
				case 0:
					Log.e(tag, message);
					break;
				case 1:
				case 2:
				case 3:
				case 4:
					break;
				}				
			}
		}catch(Exception except){
			
		}
		
	}
	
	public static void logException(Exception except){
		
		StackTraceElement[] stackTrace = except.getStackTrace(); 
		
		// Level 0 with QA off means exception output appears even when debug mode is off; each
		// stack frame becomes its own log entry.
		AdLogger.log("Exception Log",except.getMessage(),0 ,false);  
		
		for (int i = 0; i < stackTrace.length; i++)
		{ 
		AdLogger.log("Exception Log","Error-/File Name : "+stackTrace[i].getFileName()+"\n Class Name : " 
					+stackTrace[i].getClassName()+"\n " 
					+" Method Name : "+stackTrace[i].getMethodName()+"\n  " 
					+" Line : "+stackTrace[i].getLineNumber()+"\n",
					0,false); 
		}
	}
}
