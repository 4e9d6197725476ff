/*
 * Holds a context for dialogs plus a running flag; onDestroy clears the flag and hides any status
 * progress dialog tied to this wrapper.
 */
package io.alvarix.app.ui.activity;

import android.content.Context;

import io.alvarix.app.ui.dialog.StatusProgressDialog;

public class DialogContextWrapper { 
	public Context context;
	private boolean isRunning;
	
	DialogContextWrapper(Context context){
		this.context = context;
		isRunning = true;
	}
	public boolean isRunning(){
		return isRunning;
	}
	
	public void onDestroy(){
		isRunning = false;
		StatusProgressDialog.hide(this);
	}
}
