/*
 * Keeps the Android Context passed to its constructor in a public field.
 */
package cn.lantaria.interfaces;

import android.content.Context;

public class GuangChangInterface {
	
	public Context context;
	
	public GuangChangInterface(Context c)
	{
		this.context = c;
	}
	

}
