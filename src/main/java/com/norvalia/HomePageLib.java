/*
 * Subclass of BasePage that only stores the Context it is given.
 */
package com.norvalia;

import android.content.Context;

public class HomePageLib extends BasePage {

	private Context context;

	public HomePageLib(Context c){
		context = c;
	}	
	
	
}
