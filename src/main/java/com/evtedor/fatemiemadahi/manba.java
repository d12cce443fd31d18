/*
 * Shows the manba layout; ParallaxMediaActivity opens it from its info icon.
 */
package com.evtedor.fatemiemadahi;

import android.app.Activity;
import android.os.Bundle;

public class manba extends Activity {
	  @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.manba);
	       
	    }
}
