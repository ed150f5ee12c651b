/*
 * Shows one article: its title, a picture found in the article's feed text, and a web page. Two
 * arrow buttons step through the shared WebAccessCategorie.scatds list. onCreate finds the article
 * either from a list position sent by ArticleListe or from an article id and title. It then
 * fetches the feed and the picture through HttpUtil and URL streams inside onCreate, and loads the
 * page address built by ParamUtil into the WebView. Arrow listeners are attached unless an id was
 * given, and each step reloads the title and WebView from the entry at the new position.
 */
package com.rentalor.valthorens.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.utils.HttpUtil;
import com.rentalor.valthorens.utils.ParamUtil;
import com.rentalor.valthorens.utils.RentalorActivity;
import com.rentalor.valthorens.utils.WebAccessCategorie;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class ArticleDetail extends RentalorActivity {
	
	/**
	 * Log tag used by every Log.e call in this class.
	 */
	public static final String TAG = "CatDetail";
	public final boolean isLogged = false;
	
	/**
	 * String form of the list position this screen was opened with; it stays null when the screen
	 * is opened by id, which keeps both arrows hidden.
	 */
	public String catIndex = null;
	public ProgressDialog pd = null;

	private ImageView iv = null;
	private View root = null;
	private String title = null;
	private String url = null;
	/**
	 * Position in WebAccessCategorie.scatds of the article now shown; the arrow listeners change
	 * it and read the entry at it.
	 */
	private int currentIndex = 0;
	private Button laButton;
	private Button raButton;
	/**
	 * Cleared only when an article id arrives in the intent; while it is true the arrow touch
	 * listeners are attached.
	 */
	private boolean isFromListArticle = true;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = vi.inflate(R.layout.articles_detail, null);
		setContentView(root);
		root.setDrawingCacheEnabled(true);
		root.setDrawingCacheBackgroundColor(0);

		this.initHomeButton(R.id.homebuttonres1id);
		
		skpCheckActivityReturn = true;
		this.initSecoursButton(R.id.callbuttonres1id);
		this.initBackButton(R.id.back, 0);

		/*
		 * Extract the intent parameters which contain the Category Detail ID
		 * and its Title
		 */
		String detId = null;

		String index = getIntent().getStringExtra(
				"com.rentalor.valthorens.catdetailindex");
		// Index mode: the extra is parsed as a decimal position, and the title and url come from
		// that entry of scatds, which must already be filled and hold that position.
		if (index != null) {
			catIndex = index;
			currentIndex = Integer.parseInt(index);
			title = WebAccessCategorie.scatds.get(currentIndex).title;
			url = WebAccessCategorie.scatds.get(currentIndex).url;
		}else{ 
			/*
			 * If the intent parameters actually contain the Category Detail ID
			 * and its Title then
			 */
			detId = getIntent().getStringExtra("com.rentalor.valthorens.catdetailid");
			title = getIntent().getStringExtra(
					"com.rentalor.valthorens.catdetailtitle");
			// Id mode: the url is built from the id and the title comes from the intent; if
			// neither extra is present, url and title stay null.
			if(detId != null){
				isFromListArticle = false;
				url = ParamUtil.getUrlDetailArticleById(detId);
			}
		}

		iv = (ImageView) findViewById(R.id.res1detailpicid);
		try {
			// Any exception in this block, including a failed feed fetch, is only logged, so the
			// screen still opens without a picture.
			String detail = HttpUtil.getInstance().getFluxDetailArticle(url);
			int anchor = detail.indexOf("img?");

			String rawStr = "";
			if (anchor != -1) {
				// Copies characters from the 'img?' marker up to, but not including, the next
				// double quote; a feed holding src="img?id=5" gives rawStr img?id=5. If no quote
				// follows the marker, charAt runs past the end and the outer catch logs it.
				do {
					rawStr += detail.charAt(anchor);
					anchor++;
				} while (detail.charAt(anchor) != '\"');
				String imageUrl = "http://media.example:8888/ski2/" + rawStr;
				Drawable d = null;

				try {
					URL myFileUrl = new URL(imageUrl);
					// On a malformed URL or failed stream d stays null, and setImageDrawable(null)
					// leaves the view with no picture.
					d = Drawable.createFromStream(myFileUrl.openStream(), "src");
				} catch (MalformedURLException mue) {
					Log.e(TAG, mue.toString());
				} catch (IOException ioe) {
					Log.e(TAG, ioe.toString());
				}
				iv.setImageDrawable(d);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		final TextView tv = (TextView) findViewById(R.id.res1detailtitle);
		tv.setText(title);

		final WebView wv = (WebView) findViewById(R.id.res1detailweb);

		// this.url reads the field, which this local of the same name shadows from here on;
		// ParamUtil turns it into the WebView address.
		final String url = ParamUtil.getUrlDetailArticle(this.url);

		wv.loadUrl(url);
		laButton = (Button) findViewById(R.id.leftarrowupid);
		raButton = (Button) findViewById(R.id.rightarrowdownid);
		
		// Each arrow is shown only when opened by list index and a move in its direction is possible.
		raButton.setVisibility(catIndex != null && currentIndex > 1 ? View.VISIBLE : View.INVISIBLE);
		// The left arrow moves toward the end of the list, so it is hidden when the current
		// position is already the last one, size - 1.
		laButton.setVisibility(catIndex != null
				&& currentIndex < WebAccessCategorie.scatds.size() - 1 ? View.VISIBLE : View.INVISIBLE);

		if(isFromListArticle){
			
			// Left arrow: a press fades it to half alpha, a move restores it, and a release
			// advances one entry, so this arrow moves forward through the list.
			laButton.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent e) {
	
					if (e.getAction() == MotionEvent.ACTION_DOWN) {
						AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
						anim.setDuration(100);
						anim.setFillAfter(true);
						laButton.startAnimation(anim);
					} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
						AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
						anim.setDuration(100);
						anim.setFillAfter(true);
						laButton.startAnimation(anim);
					} else if (e.getAction() == MotionEvent.ACTION_UP) {
	
						// Forward steps stop at the last position; once there, a release only
						// replays the fade-in.
						if (currentIndex < WebAccessCategorie.scatds.size() - 1) {
							currentIndex++;
							String title = WebAccessCategorie.scatds
									.get(currentIndex).title;
	
							String url = ParamUtil
									.getUrlDetailArticle(WebAccessCategorie.scatds
											.get(currentIndex).url);
	
							tv.setText(title);
							wv.loadUrl(url);
	
							String rawStr = null;
							String imgStr = WebAccessCategorie.scatds
									.get(currentIndex).icon;
							// The icon path is split on '/', and its second segment is reused with
							// size=0 changed to size=1; x/img?id=7&size=0 gives img?id=7&size=1.
							// An icon with no '/' makes results[1] throw out of onTouch.
							String[] results = imgStr.split("/");
							rawStr = results[1].replace("size=0", "size=1");
	
							String imageUrl = "http://media.example:8888/ski2/"
									+ rawStr;
	
							Drawable d = null;
							try {
								URL myFileUrl = new URL(imageUrl);
								d = Drawable.createFromStream(myFileUrl
										.openStream(), "src");
							} catch (MalformedURLException mue) {
								Log.e(TAG, mue.toString());
							} catch (IOException ioe) {
								Log.e(TAG, ioe.toString());
							}
	
							// After a forward step a backward step is possible, so the right arrow
							// is shown again.
							raButton.setVisibility(View.VISIBLE);
	
							if (currentIndex == WebAccessCategorie.scatds.size() - 1) {
								laButton.setVisibility(View.INVISIBLE);
							}
	
						}
						AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
						anim.setDuration(100);
						anim.setFillAfter(true);
						laButton.startAnimation(anim);
					}
					// Returning true consumes every touch event, so the button's own click
					// handling never runs.
					return true;
				}
			});
			
			// Right arrow: same fade handling as the left one, but a release steps backward one
			// entry.
			raButton.setOnTouchListener(new View.OnTouchListener() {
	
				public boolean onTouch(View v, MotionEvent e) {
					if (e.getAction() == MotionEvent.ACTION_DOWN) {
						AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
						anim.setDuration(100);
						anim.setFillAfter(true);
						raButton.startAnimation(anim);
					} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
						AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
						anim.setDuration(100);
						anim.setFillAfter(true);
						raButton.startAnimation(anim);
					} else if (e.getAction() == MotionEvent.ACTION_UP) {
	
						// Backward steps stop at position 1, so this arrow never reaches position
						// 0; this matches the currentIndex > 1 visibility test above.
						if (currentIndex > 1) {
							currentIndex--;
							String title = WebAccessCategorie.scatds
									.get(currentIndex).title;
	
							String url = ParamUtil
									.getUrlDetailArticle(WebAccessCategorie.scatds
											.get(currentIndex).url);
	
							tv.setText(title);
							wv.loadUrl(url);
	
							String rawStr = null;
							String imgStr = WebAccessCategorie.scatds
									.get(currentIndex).icon;
							String[] results = imgStr.split("/");
							rawStr = results[1].replace("size=0", "size=1");
	
							String imageUrl = "http://media.example:8888/ski2/"
									+ rawStr;
	
							Drawable d = null;
							try {
								URL myFileUrl = new URL(imageUrl);
								d = Drawable.createFromStream(myFileUrl
										.openStream(), "src");
							} catch (MalformedURLException mue) {
	
							} catch (IOException ioe) {
	
							}
	
							laButton.setVisibility(View.VISIBLE);
	
							// At position 1 no further backward step is allowed, so this arrow
							// hides itself.
							if (currentIndex == 1)
								raButton.setVisibility(View.INVISIBLE);
	
						}
						AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
						anim.setDuration(100);
						anim.setFillAfter(true);
						raButton.startAnimation(anim);
					}
					return true;
				}
			});
		}
	}
}
