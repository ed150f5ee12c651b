/*
 * Lists the videos held in WebAccessMedia.vids and hands a tapped row's position, with this
 * activity, to VideoController.playFromIndex. The adapter wraps the shared static list directly.
 * The top bar gets home, emergency and back buttons from the base class.
 */
package com.rentalor.valthorens.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.utils.RentalorActivity;
import com.rentalor.valthorens.utils.WebAccessMedia;
import com.rentalor.valthorens.video.VideoController;
import com.rentalor.valthorens.video.VidsAdapting;

import java.io.File;

public class Videos extends RentalorActivity {

	private ListView listView = null;
	File downloadingMediaFile=null;
	float totalKbRead;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos);

		initHomeButton(R.id.homebuttonvideoid);

		skpCheckActivityReturn=true;
		initSecoursButton(R.id.callbuttonvideoid);
		initBackButton(R.id.backbuttonvideoid, 0);

		listView = (ListView) findViewById(R.id.videolist);

		VidsAdapting ca=new VidsAdapting(this, WebAccessMedia.vids);
		listView.setAdapter(ca);

		listView.setOnItemClickListener(new OnItemClickListener () {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is the tapped row's index within the adapter built on
				// WebAccessMedia.vids.
				VideoController.playFromIndex(position, Videos.this); 
			} 
		});
	}
}
