/*
 * Lists the entries of WebAccess.listSearchData and, when a result is tapped, opens the screen
 * that matches its typeResult: article, slope, itinerary, webcam or video. Each entry's attributes
 * are read by name from nnm (id, title, imgurl). Articles, webcams and videos open at once. A
 * slope first shows a progress dialog and parses slope data on a worker thread if none is loaded.
 * Then handler dismisses the dialog and processEnd starts the Map intent built before the thread
 * began.
 */
package com.rentalor.valthorens.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.search.SRAdapting;
import com.rentalor.valthorens.utils.ParamUtil;
import com.rentalor.valthorens.utils.RentalorActivity;
import com.rentalor.valthorens.utils.WebAccess;
import com.rentalor.valthorens.video.VideoController;

public class SearchResults extends RentalorActivity {
	
	public ListView srlist = null;
	/**
	 * Assigned only in the slope branch, before its thread starts; handler and processEnd rely on
	 * it being set.
	 */
	private SearchResults instance = null;
	public ProgressDialog pd = null;
	/**
	 * Map intent prepared by the slope branch and launched later by processEnd.
	 */
	private Intent intent = null;
	private Thread thread;
	
	public String sritidraw;
	public String srslopedraw;

	/**
	 * Created on the UI thread as a field, so the dismissal and the activity start run there after
	 * the worker posts.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			instance.processEnd();
		}
	};
	
@Override
public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		
		initHomeButton(R.id.homebuttonsearchresid);
		skpCheckActivityReturn = true;
		initSecoursButton(R.id.callbuttonsearchresid);
		initBackButton(R.id.backbuttonsearchresid,0);
		
		
		srlist = (ListView)findViewById(R.id.srlist);

		SRAdapting adapter = new SRAdapting(this, WebAccess.listSearchData);
		srlist.setAdapter(adapter);		
		srlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	public void onItemClick(AdapterView<?>parent, View view, int position, long id) {

				int typeResult = WebAccess.listSearchData.get(position).typeResult;
				
				if (typeResult == ParamUtil.TYPE_RESULT_SEARCH_ARTICLE) { //article
					String artid = WebAccess.listSearchData.get(position).nnm.getNamedItem("id").getNodeValue();
					String arttitle = WebAccess.listSearchData.get(position).nnm.getNamedItem("title").getNodeValue();
					Intent i = new Intent(SearchResults.this, ArticleDetail.class);
					i.putExtra("com.rentalor.valthorens.catdetailid", artid);					
					i.putExtra("com.rentalor.valthorens.catdetailtitle", arttitle);					
					startActivityForResult(i, 1);				
				} else if (typeResult == ParamUtil.TYPE_RESULT_SEARCH_SLOPE) { //domaine	
					
					String waitTitle = getResources().getString(R.string.pleasewait);
					String waitMessage = getResources().getString(R.string.whilewedomaine);
					
					pd = ProgressDialog.show(SearchResults.this, waitTitle, waitMessage, true);

					String slopeId = WebAccess.listSearchData.get(position).nnm.getNamedItem("id").getNodeValue().toString();
					intent = new Intent(SearchResults.this, Map.class);
					intent.putExtra("com.rentalor.valthorens.slopeId", slopeId);					
					intent.putExtra("com.rentalor.valthorens.target", "domaine");					
					
					instance = SearchResults.this;
					
					thread = new Thread() {
						
						@Override
						public void run() {
							
							// Slope data is parsed only when missing or empty, so later slope taps
							// skip straight to the map.
							if (WebAccess.slopes == null || WebAccess.slopes.getSlopesSize() == 0) {
								WebAccess.parseXmlSlope(instance);
							}
							instance.handler.sendEmptyMessage(0);
						}
					};
					thread.start();					
				} else if (typeResult == ParamUtil.TYPE_RESULT_SEARCH_ITINERARY) { //itinéraire

					
					String waitTitle = getResources().getString(R.string.pleasewait);
					String waitMessage = getResources().getString(R.string.whilewerenderiti);
					
					pd = ProgressDialog.show(SearchResults.this,waitTitle, waitMessage, true);

					// The itinerary id is stored in sritidraw with srslopedraw cleared, then
					// SRMapLoader is started.
					sritidraw = WebAccess.listSearchData.get(position).nnm.getNamedItem("id").getNodeValue().toString();
					srslopedraw = null;

			    	SRMapLoader srm = new SRMapLoader(SearchResults.this);
			    	srm.start();
					
				} else if (typeResult == ParamUtil.TYPE_RESULT_SEARCH_WEBCAM) {
					
					Intent i = new Intent(SearchResults.this, WCViewer.class);
					i.putExtra("com.rentalor.valthorens.webcamurl", WebAccess.listSearchData.get(position).nnm.getNamedItem("imgurl").getNodeValue().toString());
					startActivityForResult(i, 1);
					
				} else if (typeResult == ParamUtil.TYPE_RESULT_SEARCH_VIDEO) {
					
					// Integer.parseInt throws NumberFormatException if the id attribute is not a
					// plain integer.
					int videoid = Integer.parseInt(WebAccess.listSearchData.get(position).nnm.getNamedItem("id").getNodeValue());
					VideoController.playFromId(videoid, SearchResults.this);
				} 
					
				}
    	
			
		});
}


	private void processEnd() {
		instance.startActivity(intent);
	}

	


	static class SRMapLoader extends Thread {

		SearchResults instance = null;

		public SRMapLoader(SearchResults activity) {
			instance = activity;
		}

		/**
		 * Built in the constructor on the UI thread, so its message dismisses pd there.
		 */
		private Handler handler =  new Handler() {
			@Override
			public void handleMessage(Message msg) {
				instance.pd.dismiss();
			}
		};	

		
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
	    }
	};

}
