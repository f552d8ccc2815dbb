/*
 * Activity whose onCreate only calls the superclass and sets no content.
 */
package com.smile.compositeouth;

import android.app.Activity;
import android.os.Bundle;

public class test extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
