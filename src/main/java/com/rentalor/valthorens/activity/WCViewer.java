/*
 * Shows one webcam page in a WebView, taking its URL and name from the intent extras that WCList
 * sets. Links followed inside the page stay in the same WebView. On rotation, the content layout's
 * top margin switches between 0 pixels in landscape and 110 in portrait, while the 55-pixel bottom
 * margin stays the same.
 */
package com.rentalor.valthorens.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.utils.RentalorActivity;

public class WCViewer extends RentalorActivity {
  
	private static final String TAG = "WCViewer";
    public String target=null;
    public String name=null;
    private static boolean isLogged = false; // set to true if this activity needs to log debugging statements
    private WebView wv = null;
    private RelativeLayout relativeLayoutWC=null;
    
    @Override
    
	public void onConfigurationChanged(Configuration newConfig){
         super.onConfigurationChanged(newConfig);        
         // Both branches build fresh params that fill the parent's height and differ only in the
         // top margin; any other orientation value leaves the current params untouched.
         if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
         	ViewGroup.MarginLayoutParams params=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
        	params.setMargins(0, 0, 0, 55); 
        	relativeLayoutWC.setLayoutParams(params);
        	
         }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            
         	ViewGroup.MarginLayoutParams params=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
        	params.setMargins(0, 110, 0, 55); 
        	relativeLayoutWC.setLayoutParams(params);
        	
         }
    }
    
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.wc_viewer);
        
        
        relativeLayoutWC=(RelativeLayout)findViewById(R.id.relativeLayoutWC);
		
		initHomeButton(R.id.homebuttonid);
		
		skpCheckActivityReturn=true;
		initSecoursButton(R.id.callbuttonid);
		initBackButton(R.id.back,0);

    	// Both extras come from WCList; only target decides what the WebView loads.
    	target= getIntent().getStringExtra("com.rentalor.valthorens.webcamurl");
    	name=getIntent().getStringExtra("com.rentalor.valthorens.webcamname");
        
        wv =  (WebView) findViewById(R.id.webviewid);
        wv.setWebViewClient(new WCViewerWebViewClient());        
        if (WCViewer.isLogged) Log.v(WCViewer.TAG, target);
        wv.loadUrl(target);

        // -1 is SCREEN_ORIENTATION_UNSPECIFIED, letting the system choose the orientation from the
        // sensor and user settings.
        setRequestedOrientation(-1);
    }
    
    private class WCViewerWebViewClient extends WebViewClient 
    {
    	/**
    	 * Loading the URL here and returning true keeps navigation inside this WebView instead of
    	 * handing the link to a browser.
    	 */
    	@Override
		public boolean shouldOverrideUrlLoading(WebView v, final String url)
    	{
	        v.loadUrl(url);
	        return true;
    	}	
    }
}
