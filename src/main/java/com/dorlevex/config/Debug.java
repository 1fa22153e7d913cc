/*
 * Logging and toast hooks whose method bodies are all empty, so every call returns without any
 * output.
 */
package com.dorlevex.config;

import android.app.Activity;

public class Debug
{
	public static void d(String tag, String msg)
	{
	}
	
	public static void e(String tag, String msg)
	{
	}
	
	public static void i(String tag, String msg)
	{
	}
	
	public static void showToast(Activity activity, String msg)
	{
	}
	
	public static void w(String tag, String msg)
	{
	}
}
