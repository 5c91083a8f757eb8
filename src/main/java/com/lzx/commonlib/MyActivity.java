/*
 * Base activity that shows the main layout and adds two helpers. toast reuses the one
 * application-wide Toast, and log writes at error level, tagged by default with the activity's
 * class name.
 */
package com.lzx.commonlib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class MyActivity extends Activity {
	
	public Toast mToast;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
  
    }
    
    
    public void toast(Object object){
    	// Borrows the Toast made in MyApplication.onCreate, and stays null if that has not run.
    	if( mToast == null ){
    		mToast = MyApplication.mToast;
    	}
        if( object instanceof Integer ){
        	// An Integer is used as a string resource id, not shown as a number.
        	mToast.setText( ((Integer)object).intValue() );
        }else if ( object instanceof String ){
        	mToast.setText( (String)object );
        }else {
        	mToast.setText( object.toString() );
        }
    	mToast.show();
    }
    
    public void log( String message ){
    	this.log( getLocalClassName() , message );
    }
    
    public void log( String TAG , String message ){
    	Log.e( TAG , message);
    }
}
