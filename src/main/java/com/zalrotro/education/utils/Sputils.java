/*
 * Stores the screen width and a saved ask string in one private preferences file, writing each
 * value synchronously with commit.
 */
package com.zalrotro.education.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Sputils {
	
	public static final String Name = "dehui";
	
	public static void setScreenWith(Context context, int with){
		SharedPreferences sp = context.getSharedPreferences(Name, Context.MODE_PRIVATE);
		sp.edit().putInt("with", with).commit();
	}
	public static int getScreenWith(Context context){
		SharedPreferences sp = context.getSharedPreferences(Name, Context.MODE_PRIVATE);
		// If no width has been stored, this returns the default of 720.
		return sp.getInt("with", 720);
	}
	
	
	
	public static void saveAsk(Context context, String ask){
		SharedPreferences sp = context.getSharedPreferences(Name, Context.MODE_PRIVATE);
		sp.edit().putString("ask", ask).commit();
	}
	public static String getAsk(Context context){
		SharedPreferences sp = context.getSharedPreferences(Name, Context.MODE_PRIVATE);
		// If nothing has been saved, this returns an empty string, never null.
		return sp.getString("ask", "");
	}

}
