/*
 * Builds one row of the webcam list from a WCData entry. The title is black when pressed and white
 * otherwise, and the subtitle is grey when pressed and white otherwise. selectSelf shows a
 * progress dialog, then runs WCLoader, whose handler dismisses it. The text views, image view and
 * dialog are static, so every row shares them and they hold whatever the latest row or call set.
 */
package com.rentalor.valthorens.webcam;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.valthorens.R;

/**
 * An internal view for the webcam list. Shows the webcam title and
 * description.
 */
public class WCAdapterView extends LinearLayout {

	private static TextView tvt = null;
	private static TextView tvst = null;
	private static ImageView iv = null;
	/**
	 * Static so the handler inside the static nested WCLoader can reach the dialog.
	 */
	static ProgressDialog pd = null;

	private Context parent = null;

	public WCAdapterView(final Context context, final WCData entry) {
		super(context);

		parent = context;
		this.setOrientation(VERTICAL);
		this.setTag(entry);

		View v = inflate(context, R.layout.wc_clr, null);

		tvt = (TextView) v.findViewById(R.id.wctitle);
		tvt.setText(entry.title);
		final ColorStateList cst = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed }, new int[] {} },
				new int[] { 0xFF000000, 0xFFFFFFFF });
		tvt.setTextColor(cst);

		tvst = (TextView) v.findViewById(R.id.wcsubtitle);
		tvst.setText(entry.description);
		final ColorStateList cdt = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed }, new int[] {} },
				new int[] { 0xFF888888, 0xFFFFFFFF });
		tvst.setTextColor(cdt);

		addView(v);
	}

	public void selectSelf() {
		pd = ProgressDialog.show(parent, "Please wait...",
				"...while webcam loads", true);
		WCLoader ml = new WCLoader(this);
		// run() is called directly rather than start(), so it executes on the calling thread.
		ml.run();
	}

	static class WCLoader extends Thread {
		private WCAdapterView instance = null;
		/**
		 * The no-argument Handler binds to the looper of the thread that creates the WCLoader, so
		 * the dismiss runs there after the current message finishes.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				pd.dismiss();
			}
		};

		public WCLoader(final WCAdapterView view) {
			instance = view;
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}

}
