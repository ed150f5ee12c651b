/*
 * Takes a search term from a text field, runs WebAccess.fetchSearch on a background thread and,
 * when it returns, opens SearchResults. A search can start from the keyboard's Enter key or from
 * the search button. Both paths lowercase the text, replace spaces with %20, show a progress
 * dialog and start a thread that posts to handler. The searched flag stops repeated Enter presses
 * from launching a second search until the field is touched again.
 */
package com.rentalor.valthorens.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.utils.RentalorActivity;
import com.rentalor.valthorens.utils.WebAccess;

public class Search extends RentalorActivity {
	
	public EditText tv = null;
	public ProgressDialog pd = null;
	public String toSearch = null;
	private Thread thread;
	/**
	 * Set after a search starts and cleared by touching the field; only the Enter path checks it.
	 */
	private boolean searched = false;
		
@Override
public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main);
		
		initHomeButton(R.id.homebuttonsearchid);
		skpCheckActivityReturn = true;
		initSecoursButton(R.id.callbuttonsearchid);
		initBackButton(R.id.backbuttonsearchid, 0);
		
		tv = (EditText)findViewById(R.id.searchtv);
		tv.setPadding(5, 5, 0, 5);
		// Returns true to consume the touch, so focus and the keyboard are requested by hand here.
		tv.setOnTouchListener(new View.OnTouchListener() {
		            @Override
		            public boolean onTouch(View v, MotionEvent event) {
		                if (event.getAction() == MotionEvent.ACTION_UP) {
		                
		                	searched = false;
		                	tv.requestFocus();
		                	                	
		                	//affiche le clavier virtuel
		                	InputMethodManager mgr = (InputMethodManager) getSystemService(
		                			Context.INPUT_METHOD_SERVICE 
		                	);
		                	
		                	mgr.showSoftInput(tv,0);
		                }
		                return true;
		            }
		 });

		
		tv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
				
				// event is null for editor actions that send no key event; only a real Enter key
				// starts a search.
				if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					
					if (!searched) {
						
						// Example: "Col Du Loup" becomes "col%20du%20loup"; only spaces are
						// encoded, and other characters pass through unchanged.
						Search.this.toSearch = Search.this.tv.getText().toString().toLowerCase().replaceAll(" ", "%20");
						
						InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
						inputManager.hideSoftInputFromWindow(Search.this.tv.getApplicationWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);		
						
						
						String waitTitle = getResources().getString(R.string.pleasewait);
						String waitMessage = getResources().getString(R.string.whilearticleprocess);
						
						Search.this.pd = ProgressDialog.show(Search.this, waitTitle, waitMessage, true);
						
						Search.this.thread = new Thread() {
							
							@Override
							public void run() {


								WebAccess.fetchSearch(toSearch);
								handler.sendEmptyMessage(0);

							}
							
						};
						
						Search.this.thread.start();	
						
						searched = true;				
						// After the search starts the hint is swapped, while the typed text stays
						// in place.
						Search.this.tv.setHint(R.string.searchInfosKey);
						
					}

				}
				return true;
			}

		});
		
		
		Button searchButton = ((Button)findViewById(R.id.buttonsearchid));
		searchButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Unlike the Enter path, the button does not check searched, so each release
				// starts a new search.
				if (event.getAction()==MotionEvent.ACTION_UP) {					
					
					Search.this.toSearch = Search.this.tv.getText().toString().toLowerCase().replaceAll(" ", "%20");
					
					String waitTitle = getResources().getString(R.string.pleasewait);
					String waitMessage = getResources().getString(R.string.whilearticleprocess);
					
					Search.this.pd = ProgressDialog.show(Search.this, waitTitle, waitMessage, true);
					
					Search.this.thread = new Thread() {
						
						@Override
						public void run() {


							WebAccess.fetchSearch(toSearch);
							handler.sendEmptyMessage(0);

						}
						
					};
					
					Search.this.thread.start();
					searched = true;
					
					Search.this.tv.setHint(R.string.searchInfosKey);
				}				
				return true;
			}
		});
		
		// Keeps the soft keyboard hidden when the screen opens; it appears only once the field is
		// touched.
		this.getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
	    );
	}

	
	/**
	 * Built as a field on the UI thread, so the worker's empty message is handled there: it
	 * dismisses the dialog and opens SearchResults, which lists WebAccess.listSearchData.
	 */
	private Handler handler = new Handler () {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();				
			Intent i = new Intent(Search.this, SearchResults.class);
			startActivity(i);
		}
		
	};	
	
}
