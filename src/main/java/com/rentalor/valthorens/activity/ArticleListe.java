/*
 * Lists categories, their sub-subcategories or articles, choosing the data source from the
 * intent's cattype extra, and drills one level down on each tap. A tap stores the next screen's
 * kind in target and an index or id in detail, detailSubCat and sectionName. It then shows the
 * shared static progress dialog and starts an LSLoader thread. That thread reads those fields,
 * fetches the article list when needed and starts the next ArticleListe or ArticleDetail. The
 * static gpsPoint is reset in onCreate and refilled on each resume, and its coordinates go with
 * every article list fetch.
 */
package com.rentalor.valthorens.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.category.CatObject;
import com.rentalor.valthorens.category.LSAdapting;
import com.rentalor.valthorens.config.AppConfigCategories;
import com.rentalor.valthorens.map.GPSPoint;
import com.rentalor.valthorens.utils.LocationUtil;
import com.rentalor.valthorens.utils.RentalorActivity;
import com.rentalor.valthorens.utils.WebAccessCategorie;

import java.util.List;

public class ArticleListe extends RentalorActivity {

	public String state = null;
	public String target = null;
	/**
	 * Sub-subcategory list of the last tapped category that has one; the next subsubcategory
	 * screen reads its tapped rows from it by position.
	 */
	public static List<CatObject> subSubCategorie = null;
	/**
	 * Static, so whichever instance showed the dialog last, this is the one LSLoader's handler
	 * dismisses.
	 */
	static ProgressDialog pd = null;
	public static GPSPoint gpsPoint = null;
	/**
	 * Permet de spécifier le détail de l'article sélectionné
	 */
	public int detail;
	/**
	 * Row position, as a string, of the tapped article; ArticleDetail parses it back into a
	 * position in WebAccessCategorie.scatds.
	 */
	public String detailSubCat;

	private ListView lv = null;
	private TextView title = null;
	private String sectionName = null;
	private int height;
	private int width;

	List<CatObject> list;

	@Override
	public void onCreate(Bundle b) {

		super.onCreate(b);

		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		// The display size is passed to each LSAdapting built below.
		this.height = d.getHeight();
		this.width = d.getWidth();

		setContentView(R.layout.articles_list);

		// Reset to all zeros on each creation; onResume then passes it to LocationUtil to fill.
		ArticleListe.gpsPoint = new GPSPoint(0, 0, 0, 0);

		lv = (ListView) findViewById(R.id.articleslist);
		lv.setItemsCanFocus(false);
		lv.setBackgroundColor(0);

		LSAdapting ca = null;
		title = (TextView) findViewById(R.id.artsectiontitle);

		/*
		 * 
		 * On extrait le paramètre de l'intent pour savoir si on affiche la
		 * liste des categories (article 2ème niveau) ou le détail du niveau
		 * inférieur
		 */
		final String catType = getIntent().getStringExtra(
				"com.rentalor.valthorens.cattype");

		// The cattype extra must be present, since equals is called on it; an unrecognised value
		// leaves ca null, so the list shows nothing.
		if (catType.equals("categorie")) {

			// catnum defaults to 1 and picks the title label from
			// AppConfigCategories.CATEGORIES_LIB.
			final int detailCat = getIntent().getIntExtra(
					"com.rentalor.valthorens.catnum", 1);

			ca = new LSAdapting(this, WebAccessCategorie.lscats, "categorie",
					width, height);
			this.title.setText(AppConfigCategories.CATEGORIES_LIB.get(detailCat));

		} else if (catType.equals("listearticles")) {

			ca = new LSAdapting(this, WebAccessCategorie.scatds,
					"listearticles", width, height);

			String sname = getIntent().getStringExtra(
					"com.rentalor.valthorens.sname");
			this.title.setText(sname);

		} else if (catType.equals("subsubcategory")) {

			String sname = getIntent().getStringExtra(
					"com.rentalor.valthorens.sname");
			// elem is the position in lscats of the category whose sub-subcategories are listed,
			// and it defaults to 0.
			final int elem = getIntent().getIntExtra(
					"com.rentalor.valthorens.elem", 0);

			ca = new LSAdapting(this,
					WebAccessCategorie.lscats.get(elem).subsubcategory,
					"subsubcategory", width, height);
			this.title.setText(sname);
		}

		lv.setAdapter(ca);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				if (catType.equals("categorie")) {
					// A category with its own sub-subcategory list opens that list, sending its
					// row position as elem; tapping row 2 sends elem 2. Any other category uses
					// its detailid to fetch an article list.
					if (WebAccessCategorie.lscats.get(arg2).subsubcategory != null) {
						ArticleListe.subSubCategorie = WebAccessCategorie.lscats
								.get(arg2).subsubcategory;
						detail = arg2;
						sectionName = WebAccessCategorie.lscats.get(arg2).name;
						target = "subsubcategory";
					} else {
						detail = WebAccessCategorie.lscats.get(arg2).detailid;
						sectionName = WebAccessCategorie.lscats.get(arg2).name;
						target = "listearticles";
					}
				} else if (catType.equals("listearticles")) {
					detailSubCat = String.valueOf(arg2);
					target = "detail";
				} else if (catType.equals("subsubcategory")) {
					// Reads the static list saved by the previous screen's tap, which is the same
					// list this adapter shows.
					detail = ArticleListe.subSubCategorie.get(arg2).detailid;
					sectionName = ArticleListe.subSubCategorie.get(arg2).name;
					target = "listearticles";
				}

				String str1 = getResources().getString(R.string.pleasewait);
				String str2 = getResources().getString(
						R.string.whilearticleprocess);
				// Shown before the loader starts; the loader's handler dismisses it whatever the
				// outcome.
				pd = ProgressDialog.show(ArticleListe.this, str1, str2, true);

				// The thread reads the fields set above; Thread.start makes those writes visible
				// to it.
				LSLoader ml = new LSLoader(ArticleListe.this);
				ml.start();
			}
		});

		this.initHomeButton(R.id.homebuttonartid);
		
		skpCheckActivityReturn = true;
		this.initSecoursButton(R.id.callbuttonartid);
		this.initBackButton(R.id.back, 0);
	}

	/*
	 * Mise à jour de la position GPS
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// doInBackground is called directly rather than through execute, so the location lookup
		// runs on the UI thread before onResume returns.
		new LocationControl().doInBackground(this);
	}

	static class LSLoader extends Thread {

		private ArticleListe instance = null;

		public LSLoader(ArticleListe param) {
			instance = param;
		}

		@Override
		public void run() {
			// The thread prepares its own Looper so the Handler below binds to it. The looper is
			// quit before loop(), so loop() returns at once and the thread ends.
			Looper.prepare();

			// target alone chooses the next screen. The subsubcategory and detail branches start
			// an activity at once, while listearticles first fetches the list with the current
			// gpsPoint and opens the screen only if the fetch returns true.
			if (instance.target.equals("subsubcategory")) {

				Intent intent = new Intent(instance, ArticleListe.class);
				intent
						.putExtra("com.rentalor.valthorens.cattype",
								"subsubcategory");
				intent
						.putExtra("com.rentalor.valthorens.sname",
								instance.sectionName);
				intent.putExtra("com.rentalor.valthorens.elem", instance.detail);
				instance.startActivityForResult(intent, 0);

			} else if (instance.target.equals("listearticles")) {
				if (WebAccessCategorie.fetchSCatDetails(instance.detail,
						gpsPoint.latitude, gpsPoint.longitude)) {

					Intent intent = new Intent(instance, ArticleListe.class);
					intent.putExtra("com.rentalor.valthorens.cattype",
							"listearticles");
					intent.putExtra("com.rentalor.valthorens.sname",
							instance.sectionName);

					instance.startActivityForResult(intent, 0);
				}

			} else if (instance.target.equals("detail")) {

				Intent intent = new Intent(instance, ArticleDetail.class);
				intent.putExtra("com.rentalor.valthorens.catdetailindex",
						String.valueOf(instance.detailSubCat));
				instance.startActivityForResult(intent, 0);
			}

			// The dismiss message is sent in every branch, including a failed fetch, after which
			// this screen stays in place.
			handler.sendEmptyMessage(0);
			Looper.myLooper().quit();
			Looper.loop();
		}

		/**
		 * Created by the field initialiser while the UI thread constructs LSLoader in onItemClick,
		 * so this Handler binds to the UI thread's Looper and handleMessage runs there.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
			}
		};
	}
	
	private class LocationControl extends AsyncTask<Context, Void, Void> {

		@Override
		protected Void doInBackground(Context... params) {

			LocationUtil locationUtil = new LocationUtil();
			// Gives the static gpsPoint to LocationUtil to fill, using the context passed in from
			// onResume.
			locationUtil.getLocation(params[0], gpsPoint);
			
			return null;
		}
	}
}
