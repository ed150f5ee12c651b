/*
 * Builds a weather screen from static fields of WebAccessMeteo, which must already be filled
 * before this activity starts; onCreate reads them once and nothing here refreshes them. Three
 * touch buttons act as tabs over one layout: the left tab shows conditions for two meteoStorage
 * entries, the center tab a ListView built from prevStorage, and the right tab avalanche-risk
 * text. Each tab listener sets the visibility of every view group itself, so the current tab
 * exists only as view visibility plus button backgrounds. A weather icon toggles between two
 * periods, and a plus button opens EtatRoute with the road-state value.
 */
package com.rentalor.valthorens.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.meteo.MeteoAdapting;
import com.rentalor.valthorens.meteo.MeteoData;
import com.rentalor.valthorens.meteo.MeteoModel;
import com.rentalor.valthorens.utils.DateFormatUtil;
import com.rentalor.valthorens.utils.ParamUtil;
import com.rentalor.valthorens.utils.RentalorActivity;
import com.rentalor.valthorens.utils.WebAccessMeteo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Activity whose view references are all looked up in onCreate and then read by the touch
 * listeners created there.
 */
public class Meteo extends RentalorActivity {

	private final static String TAG = "Meteo";
	private final static boolean isLogged = false;

	/**
	 * Risk-tab texts, visible only after the right tab button is pressed.
	 */
	private TextView rv1;
	private TextView rv2;
	private TextView rv3;

	private View root;
	private View view;
	/**
	 * One model per prevStorage entry, built once in onCreate and handed to the list adapter.
	 */
	private ArrayList<MeteoModel> mds = null;
	private ListView lv = null;

	/**
	 * Display size in pixels, read once in onCreate and passed only to MeteoAdapting.
	 */
	private int height;
	private int width;
	
	private Button plusb;
	private Button fButton;

	private ImageView meteoweather;
	private TextView meteoweathertv;

	/**
	 * mr1 gets a risk drawable picked from md2.valRisque; mr2 only has its visibility switched
	 * with the tabs.
	 */
	private ImageView mr1;
	private ImageView mr2;

	/**
	 * arrow1 shows md2's wind and arrow2 shows md1's wind.
	 */
	private ImageView arrow1;
	private ImageView arrow2;

	/**
	 * Weather period on the icon, either "m" or "apm"; written in onCreate and flipped only by the
	 * icon's touch listener.
	 */
	private String showing = "";

	private TextView routestate;
	private TextView meteoattop;
	private TextView meteoatbase;

	private TextView vents11;
	private TextView vents21;

	private TextView hneigetop11;
	private TextView hneigetop21;
	private TextView hneigebot11;
	private TextView hneigebot21;

	private ImageView meteoback1;
	private ImageView meteoback2;


	/**
	 * md1 is meteoStorage entry 0 and md2 is entry 1; md2's values go into the views whose ids
	 * mention top, md1's into those mentioning base.
	 */
	private MeteoData md1;
	private MeteoData md2;
	private TextView lefttv;
	private TextView centertv;
	private TextView righttv;
	private Button dlb;
	private Button dcb;
	private Button drb;
	private TextView datetv;
	private TextView tv11;
	private TextView tv12;
	private TextView tv21;
	private TextView tv22;
	private TextView etat;
	private TextView attop;
	private TextView atbottom;
	private TextView v12;
	private TextView v22;
	private TextView hn1;
	private TextView hn2;
	private TextView hn3;
	private TextView hn4;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Display size is read before the layout is set, so it is the full display size rather
		// than this view's measured size.
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		height = d.getHeight();
		width = d.getWidth();

		// inflate the main layout, filled with content below
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = li.inflate(R.layout.meteo_main, null);
		setContentView(root);
		// The drawing cache background 0x0 is fully transparent ARGB.
		root.setDrawingCacheEnabled(true);
		root.setDrawingCacheBackgroundColor(0x0);

		routestate = (TextView) findViewById(R.id.meteoetat1id);
		meteoattop = (TextView) findViewById(R.id.meteoattop1id);
		meteoatbase = (TextView) findViewById(R.id.meteoatbase1id);

		vents11 = (TextView) findViewById(R.id.meteovents11id);
		vents21 = (TextView) findViewById(R.id.meteovents21id);

		hneigetop11 = (TextView) findViewById(R.id.meteohneigetop11id);
		hneigetop21 = (TextView) findViewById(R.id.meteohneigetop21id);
		hneigebot11 = (TextView) findViewById(R.id.meteohneigebot11id);
		hneigebot21 = (TextView) findViewById(R.id.meteohneigebot21id);

		meteoback1 = (ImageView) findViewById(R.id.meteoback1id);
		meteoback2 = (ImageView) findViewById(R.id.meteoback2id);

		plusb = (Button) findViewById(R.id.meteoplusid);
		plusb.setVisibility(View.VISIBLE);
		// Returning true for every event consumes the whole gesture, so no click listener on this
		// button would fire. The launch happens on any ACTION_UP delivered to the button, wherever
		// the finger lifts.
		plusb.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                     plusb
                             .setBackgroundResource(R.drawable.plusbutton);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                     final Intent intent = new Intent(Meteo.this,
                             EtatRoute.class);
                	 // The current etatRoute int travels as the "paramEtatRoute" extra; request
                	 // code 0 is used, and no onActivityResult is defined in this class.
                	 intent.putExtra("paramEtatRoute", WebAccessMeteo.etatRoute);
                     startActivityForResult(intent, 0);
                     plusb
                             .setBackgroundResource(R.drawable.plusbutton);
                }
                return true;
            }
		});
		
		meteoweather = (ImageView) findViewById(R.id.meteoweatherid);
		meteoweathertv = (TextView) findViewById(R.id.meteoweathertvid);
		
		// These initial visibilities match what the left tab button sets, so the screen opens in
		// the left-tab state.
		routestate.setVisibility(View.VISIBLE);
		meteoattop.setVisibility(View.VISIBLE);
		meteoatbase.setVisibility(View.VISIBLE);

		vents11.setVisibility(View.VISIBLE);
		vents21.setVisibility(View.VISIBLE);

		hneigetop11.setVisibility(View.VISIBLE);
		hneigetop21.setVisibility(View.VISIBLE);
		hneigebot11.setVisibility(View.VISIBLE);
		hneigebot21.setVisibility(View.VISIBLE);

		meteoback1.setVisibility(View.VISIBLE);
		meteoback2.setVisibility(View.VISIBLE);
		
		meteoweather.setVisibility(View.VISIBLE);
		
		// Labels over the three tab buttons; the selected tab gets white text and the others
		// black.
		lefttv = (TextView) findViewById(R.id.meteolefttvid);
		lefttv.setText(R.string.meteostr);
		centertv = (TextView) findViewById(R.id.meteocentertvid);
		centertv.setText(R.string.tsstr);
		righttv = (TextView) findViewById(R.id.meteorighttvid);
		righttv.setText(R.string.risquesstr);

		dlb = (Button) findViewById(R.id.dlbmeteoid);
		// These tab listeners use dcb, drb, lv, datetv, the tv and hn views, mr1, mr2, rv1 to rv3,
		// arrow1, arrow2, md1 and md2, which are only assigned further down in onCreate. That
		// works because touch events are dispatched after onCreate returns, so every assignment
		// must stay inside onCreate.
		dlb.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN switches tabs; returning true also swallows the move and up
				// events of the same touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					dlb.setBackgroundResource(R.drawable.leftwhite);
					dcb.setBackgroundResource(R.drawable.centerblack);
					drb.setBackgroundResource(R.drawable.rightblack);
					lefttv.setTextColor(Color.WHITE);
					centertv.setTextColor(Color.BLACK);
					righttv.setTextColor(Color.BLACK);

					lv.setVisibility(View.INVISIBLE);
					
					datetv.setVisibility(View.VISIBLE);
					tv11.setVisibility(View.VISIBLE);
					tv12.setVisibility(View.VISIBLE);
					tv21.setVisibility(View.VISIBLE);
					tv22.setVisibility(View.VISIBLE);
					etat.setVisibility(View.VISIBLE);
					attop.setVisibility(View.VISIBLE);
					atbottom.setVisibility(View.VISIBLE);
					v12.setVisibility(View.VISIBLE);
					v22.setVisibility(View.VISIBLE);
					hn1.setVisibility(View.VISIBLE);
					hn2.setVisibility(View.VISIBLE);
					hn3.setVisibility(View.VISIBLE);
					hn4.setVisibility(View.VISIBLE);

					routestate.setVisibility(View.VISIBLE);
					meteoattop.setVisibility(View.VISIBLE);
					meteoatbase.setVisibility(View.VISIBLE);
					vents11.setVisibility(View.VISIBLE);
					vents21.setVisibility(View.VISIBLE);
					hneigetop11.setVisibility(View.VISIBLE);
					hneigetop21.setVisibility(View.VISIBLE);
					hneigebot11.setVisibility(View.VISIBLE);
					hneigebot21.setVisibility(View.VISIBLE);
					meteoback1.setVisibility(View.VISIBLE);
					meteoback2.setVisibility(View.VISIBLE);
					
					plusb.setVisibility(View.VISIBLE);
					
					meteoweather.setVisibility(View.VISIBLE);
					meteoweathertv.setVisibility(View.VISIBLE);
					
					mr1.setVisibility(View.INVISIBLE);
					mr2.setVisibility(View.INVISIBLE);
					rv1.setVisibility(View.INVISIBLE);
					rv2.setVisibility(View.INVISIBLE);
					rv3.setVisibility(View.INVISIBLE);
					
					// Arrows are re-shown by the same "0" test onCreate uses, with arrow1
					// following md2 and arrow2 following md1, so a calm station keeps its arrow
					// hidden.
					arrow1.setVisibility(md2.vent.equals("0") ? View.INVISIBLE : View.VISIBLE);
					arrow2.setVisibility(md1.vent.equals("0") ? View.INVISIBLE : View.VISIBLE);
				}
				return true;
			}
		});
		dcb = (Button) findViewById(R.id.dcbmeteoid);
		dcb.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					dlb.setBackgroundResource(R.drawable.leftblack);
					dcb.setBackgroundResource(R.drawable.centerwhite);
					drb.setBackgroundResource(R.drawable.rightblack);
					lefttv.setTextColor(Color.BLACK);
					centertv.setTextColor(Color.WHITE);
					righttv.setTextColor(Color.BLACK);

					// The center tab shows only the forecast list and hides every left-tab and
					// right-tab view, including both arrows.
					lv.setVisibility(View.VISIBLE);
					
					plusb.setVisibility(View.INVISIBLE);
					
					datetv.setVisibility(View.INVISIBLE);
					tv11.setVisibility(View.INVISIBLE);
					tv12.setVisibility(View.INVISIBLE);
					tv21.setVisibility(View.INVISIBLE);
					tv22.setVisibility(View.INVISIBLE);
					etat.setVisibility(View.INVISIBLE);
					attop.setVisibility(View.INVISIBLE);
					atbottom.setVisibility(View.INVISIBLE);
					v12.setVisibility(View.INVISIBLE);
					v22.setVisibility(View.INVISIBLE);
					hn1.setVisibility(View.INVISIBLE);
					hn2.setVisibility(View.INVISIBLE);
					hn3.setVisibility(View.INVISIBLE);
					hn4.setVisibility(View.INVISIBLE);

					routestate.setVisibility(View.INVISIBLE);
					meteoattop.setVisibility(View.INVISIBLE);
					meteoatbase.setVisibility(View.INVISIBLE);
					vents11.setVisibility(View.INVISIBLE);
					vents21.setVisibility(View.INVISIBLE);
					hneigetop11.setVisibility(View.INVISIBLE);
					hneigetop21.setVisibility(View.INVISIBLE);
					hneigebot11.setVisibility(View.INVISIBLE);
					hneigebot21.setVisibility(View.INVISIBLE);
					meteoback1.setVisibility(View.INVISIBLE);
					meteoback2.setVisibility(View.INVISIBLE);
					
					meteoweather.setVisibility(View.INVISIBLE);
					meteoweathertv.setVisibility(View.INVISIBLE);
					
					mr1.setVisibility(View.INVISIBLE);
					mr2.setVisibility(View.INVISIBLE);
					rv1.setVisibility(View.INVISIBLE);
					rv2.setVisibility(View.INVISIBLE);
					rv3.setVisibility(View.INVISIBLE);
					
					arrow1.setVisibility(View.INVISIBLE);
					arrow2.setVisibility(View.INVISIBLE);
				}
				return true;
			}
		});
		drb = (Button) findViewById(R.id.drbmeteoid);
		drb.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					// The right tab hides the list and left-tab views and shows the risk
					// background and texts that onCreate filled from md2.valRisque.
					dlb.setBackgroundResource(R.drawable.leftblack);
					dcb.setBackgroundResource(R.drawable.centerblack);
					drb.setBackgroundResource(R.drawable.rightwhite);
					lefttv.setTextColor(Color.BLACK);
					centertv.setTextColor(Color.BLACK);
					righttv.setTextColor(Color.WHITE);

					lv.setVisibility(View.INVISIBLE);
					
					plusb.setVisibility(View.INVISIBLE);
					
					datetv.setVisibility(View.INVISIBLE);
					tv11.setVisibility(View.INVISIBLE);
					tv12.setVisibility(View.INVISIBLE);
					tv21.setVisibility(View.INVISIBLE);
					tv22.setVisibility(View.INVISIBLE);
					etat.setVisibility(View.INVISIBLE);
					attop.setVisibility(View.INVISIBLE);
					atbottom.setVisibility(View.INVISIBLE);
					v12.setVisibility(View.INVISIBLE);
					v22.setVisibility(View.INVISIBLE);
					hn1.setVisibility(View.INVISIBLE);
					hn2.setVisibility(View.INVISIBLE);
					hn3.setVisibility(View.INVISIBLE);
					hn4.setVisibility(View.INVISIBLE);

					routestate.setVisibility(View.INVISIBLE);
					meteoattop.setVisibility(View.INVISIBLE);
					meteoatbase.setVisibility(View.INVISIBLE);
					vents11.setVisibility(View.INVISIBLE);
					vents21.setVisibility(View.INVISIBLE);
					hneigetop11.setVisibility(View.INVISIBLE);
					hneigetop21.setVisibility(View.INVISIBLE);
					hneigebot11.setVisibility(View.INVISIBLE);
					hneigebot21.setVisibility(View.INVISIBLE);
					meteoback1.setVisibility(View.INVISIBLE);
					meteoback2.setVisibility(View.INVISIBLE);
					
					meteoweather.setVisibility(View.INVISIBLE);
					meteoweathertv.setVisibility(View.INVISIBLE);
					
					mr1.setVisibility(View.VISIBLE);
					mr2.setVisibility(View.VISIBLE);
					rv1.setVisibility(View.VISIBLE);
					rv2.setVisibility(View.VISIBLE);
					rv3.setVisibility(View.VISIBLE);	
					
					arrow1.setVisibility(View.INVISIBLE);
					arrow2.setVisibility(View.INVISIBLE);
				}
				return true;
			}
		});

		// Models are rebuilt from the shared static list on every onCreate, so a recreated
		// activity reflects whatever prevStorage holds at that moment.
		mds = new ArrayList<MeteoModel>();
		lv = (ListView) findViewById(R.id.meteolist);

		for (MeteoData md : WebAccessMeteo.prevStorage) {
			MeteoModel mm = new MeteoModel(md);
			// indexOf compares with equals and returns the first match, so if two entries are
			// equal both models get the first one's index; each lookup also rescans the list.
			mm.index = WebAccessMeteo.prevStorage.indexOf(md);
			mds.add(mm);
		}

		// The adapter receives the display width and height read at the top of onCreate.
		MeteoAdapting ca = new MeteoAdapting(Meteo.this, mds, width, height);
		lv.setAdapter(ca);
		// The list starts hidden because the screen opens on the left tab.
		lv.setVisibility(View.INVISIBLE);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		initHomeButton(R.id.homebuttonmeteoid);
		skpCheckActivityReturn = true;
		initSecoursButton(R.id.callbuttonmeteoid);

		// meteoStorage must hold at least two entries, otherwise get throws
		// IndexOutOfBoundsException and the activity fails to start.
		md1 = WebAccessMeteo.meteoStorage.get(0);
		md2 = WebAccessMeteo.meteoStorage.get(1);

		datetv = (TextView) findViewById(R.id.meteodatetvid);
		// meteoDateInfo is parsed with one DateFormatUtil format and reprinted with another; on
		// ParseException the error is logged and datetv keeps its layout text.
		try {
			Date dateMeteo = DateFormatUtil
					.getStringFormat2ToDate(WebAccessMeteo.meteoDateInfo);
			datetv.setText(DateFormatUtil.getDateToStringFormat(dateMeteo));
		} catch (ParseException e) {
			Log.e(TAG, "Erreur parsing date : " + e.getMessage());
		}

		tv11 = (TextView) findViewById(R.id.meteotv11id);
		// Open count and total are joined with a slash, e.g. 45 and 80 give "45/80".
		tv11
				.setText((WebAccessMeteo.pistesOuvertes + "/" + WebAccessMeteo.pistesTotal));
		tv12 = (TextView) findViewById(R.id.meteotv12id);

		tv21 = (TextView) findViewById(R.id.meteotv21id);
		tv21
				.setText((WebAccessMeteo.remonteesOuvertes + "/" + WebAccessMeteo.remonteesTotal));
		tv22 = (TextView) findViewById(R.id.meteotv22id);

		etat = (TextView) findViewById(R.id.meteoetat2id);
		// Values 0 to 5 each pick a road-state title; any other value leaves the layout's text in
		// place.
		if (WebAccessMeteo.etatRoute == 0)
			etat.setText(R.string.EtatRouteTitre0);
		else if (WebAccessMeteo.etatRoute == 1)
			etat.setText(R.string.EtatRouteTitre1);
		else if (WebAccessMeteo.etatRoute == 2)
			etat.setText(R.string.EtatRouteTitre2);
		else if (WebAccessMeteo.etatRoute == 3)
			etat.setText(R.string.EtatRouteTitre3);
		else if (WebAccessMeteo.etatRoute == 4)
			etat.setText(R.string.EtatRouteTitre4);
		else if (WebAccessMeteo.etatRoute == 5)
			etat.setText(R.string.EtatRouteTitre5);

		attop = (TextView) findViewById(R.id.meteoattop2id);
		// Temperature is shown as stored plus a degree sign, e.g. "-5" becomes "-5°C"; md2 fills
		// the top view and md1 the base view.
		attop.setText(md2.temperature + "\u00B0C");
		atbottom = (TextView) findViewById(R.id.meteoatbase2id);
		atbottom.setText(md1.temperature + "\u00B0C");

		v12 = (TextView) findViewById(R.id.meteovents12id);
		// Wind text is the stored string plus " KM/H", e.g. "40" gives "40 KM/H".
		v12.setText((md2.vent) + " KM/H");
		v22 = (TextView) findViewById(R.id.meteovents22id);
		v22.setText((md1.vent) + " KM/H");

		hn1 = (TextView) findViewById(R.id.meteohneigetop12id);
		// hn1 and hn2 take md2's cumul and neige values; hn3 and hn4 take md1's.
		hn1.setText((md2.cumul) + " CM");
		hn2 = (TextView) findViewById(R.id.meteohneigetop22id);
		hn2.setText((md2.neige) + " CM");
		hn3 = (TextView) findViewById(R.id.meteohneigebot12id);
		hn3.setText((md1.cumul) + " CM");
		hn4 = (TextView) findViewById(R.id.meteohneigebot22id);
		hn4.setText((md1.neige) + " CM");

		// shown weather period: "m" morning, "apm" afternoon
		showing = "m";
		// The icon starts on the morning period and uses md2's sky ids only. An empty cielid
		// leaves the layout background; a non-empty one must parse as an int, which is the key
		// into MAP_DRAWABLE_CIEL.
		meteoweathertv.setText(R.string.weatherMorningKey);
		if (!md2.cielid.equals("")) {
			meteoweather.setBackgroundResource(ParamUtil.MAP_DRAWABLE_CIEL
					.get(Integer.parseInt(md2.cielid)));
		}

		// Each ACTION_UP flips the period, "m" to "apm" and back. The label always changes, but an
		// empty sky id for the new period leaves the previous icon on screen.
		meteoweather.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (showing.equals("m")) {
						// affiche
						showing = "apm";
						meteoweathertv.setText(R.string.weatherAfernoonKey);
						if (!md2.cielidapm.equals("")) {
							meteoweather
									.setBackgroundResource(ParamUtil.MAP_DRAWABLE_CIEL
											.get(Integer.parseInt(md2.cielidapm)));
						}
						// fin affiche
					} else if (showing.equals("apm")) {
						// affiche
						showing = "m";
						meteoweathertv.setText(R.string.weatherMorningKey);
						if (!md2.cielid.equals("")) {
							meteoweather
									.setBackgroundResource(ParamUtil.MAP_DRAWABLE_CIEL
											.get(Integer.parseInt(md2.cielid)));
						}
						// fin affiche
					}
				}
				return true;
			}
		});

		// Risques
		mr1 = (ImageView) findViewById(R.id.meteorisquesback1id);
		mr2 = (ImageView) findViewById(R.id.meteorisquesback2id);
		rv1 = (TextView) findViewById(R.id.meteorisquestv1id);
		rv2 = (TextView) findViewById(R.id.meteorisquestv2id);
		rv3 = (TextView) findViewById(R.id.meteorisquestv3id);

		// Risk views are filled now but stay hidden until the right tab is chosen.
		mr1.setVisibility(View.INVISIBLE);
		mr2.setVisibility(View.INVISIBLE);
		rv1.setVisibility(View.INVISIBLE);
		rv2.setVisibility(View.INVISIBLE);
		rv3.setVisibility(View.INVISIBLE);

		// Risk "0" and "1" share level 1 texts; "1" and "2" share the risque1 drawable, "3" and
		// "4" risque2, and "5" uses risque3. Any other value leaves the risk views as the layout
		// defined them.
		if (md2.valRisque.equals("1") || md2.valRisque.equals("0")) {
			mr1.setBackgroundResource(R.drawable.risque1);
			rv1.setText(R.string.AvalancheTitle1);
			rv2.setText(R.string.AvalancheStability1);
			rv3.setText(R.string.AvalancheProbability1);
		} else if (md2.valRisque.equals("2")) {
			mr1.setBackgroundResource(R.drawable.risque1);
			rv1.setText(R.string.AvalancheTitle2);
			rv2.setText(R.string.AvalancheStability2);
			rv3.setText(R.string.AvalancheProbability2);
		} else if (md2.valRisque.equals("3")) {
			mr1.setBackgroundResource(R.drawable.risque2);
			rv1.setText(R.string.AvalancheTitle3);
			rv2.setText(R.string.AvalancheStability3);
			rv3.setText(R.string.AvalancheProbability3);
		} else if (md2.valRisque.equals("4")) {
			mr1.setBackgroundResource(R.drawable.risque2);
			rv1.setText(R.string.AvalancheTitle4);
			rv2.setText(R.string.AvalancheStability4);
			rv3.setText(R.string.AvalancheProbability4);
		} else if (md2.valRisque.equals("5")) {
			mr1.setBackgroundResource(R.drawable.risque3);
			rv1.setText(R.string.AvalancheTitle5);
			rv2.setText(R.string.AvalancheStability5);
			rv3.setText(R.string.AvalancheProbability5);
		}
		
		// Arrow
		arrow1 = (ImageView) findViewById(R.id.meteoarrow1id);
		
		// The string "0" is checked before parsing, so it hides the arrow without calling
		// parseInt. Any other value must be a decimal integer, or parseInt throws
		// NumberFormatException. Speeds 1 to 30 pick green, 31 to 60 orange and 61 to 150 red;
		// e.g. "45" gives orange. Above 150 no branch runs and the arrow keeps its layout
		// visibility and background.
		if (md2.vent.equals("0")) {
			arrow1.setVisibility(View.INVISIBLE);
		}
		else if (Integer.parseInt(md2.vent) <= 30) {
			arrow1.setVisibility(View.VISIBLE);
			// Each direction picks the drawable suffixed with the opposite compass point, e.g.
			// "NO" picks the "se" variant. "S" uses the unsuffixed drawable. An unlisted direction
			// leaves the arrow visible with its layout background.
			if (md2.direction.equals("S")) arrow1.setBackgroundResource(R.drawable.greenarrow);
			else if (md2.direction.equals("SO")) arrow1.setBackgroundResource(R.drawable.greenarrowne);
			else if (md2.direction.equals("O")) arrow1.setBackgroundResource(R.drawable.greenarrowe);
			else if (md2.direction.equals("NO")) arrow1.setBackgroundResource(R.drawable.greenarrowse);
			else if (md2.direction.equals("N")) arrow1.setBackgroundResource(R.drawable.greenarrows);
			else if (md2.direction.equals("NE")) arrow1.setBackgroundResource(R.drawable.greenarrowso);
			else if (md2.direction.equals("E")) arrow1.setBackgroundResource(R.drawable.greenarrowo);
			else if (md2.direction.equals("SE")) arrow1.setBackgroundResource(R.drawable.greenarrowno);
		}
		else if (Integer.parseInt(md2.vent) <= 60 && Integer.parseInt(md2.vent) > 30) {
			arrow1.setVisibility(View.VISIBLE);
			if (md2.direction.equals("S")) arrow1.setBackgroundResource(R.drawable.orangearrow);
			else if (md2.direction.equals("SO")) arrow1.setBackgroundResource(R.drawable.orangearrowne);
			else if (md2.direction.equals("O")) arrow1.setBackgroundResource(R.drawable.orangearrowe);
			else if (md2.direction.equals("NO")) arrow1.setBackgroundResource(R.drawable.orangearrowse);
			else if (md2.direction.equals("N")) arrow1.setBackgroundResource(R.drawable.orangearrows);
			else if (md2.direction.equals("NE")) arrow1.setBackgroundResource(R.drawable.orangearrowso);
			else if (md2.direction.equals("E")) arrow1.setBackgroundResource(R.drawable.orangearrowo);
			else if (md2.direction.equals("SE")) arrow1.setBackgroundResource(R.drawable.orangearrowno);
		}
		else if (Integer.parseInt(md2.vent) <= 150 && Integer.parseInt(md2.vent) > 60) {
			arrow1.setVisibility(View.VISIBLE);
			if (md2.direction.equals("S")) arrow1.setBackgroundResource(R.drawable.redarrow);
			else if (md2.direction.equals("SO")) arrow1.setBackgroundResource(R.drawable.redarrowne);
			else if (md2.direction.equals("O")) arrow1.setBackgroundResource(R.drawable.redarrowe);
			else if (md2.direction.equals("NO")) arrow1.setBackgroundResource(R.drawable.redarrowse);
			else if (md2.direction.equals("N")) arrow1.setBackgroundResource(R.drawable.redarrows);
			else if (md2.direction.equals("NE")) arrow1.setBackgroundResource(R.drawable.redarrowso);
			else if (md2.direction.equals("E")) arrow1.setBackgroundResource(R.drawable.redarrowo);
			else if (md2.direction.equals("SE")) arrow1.setBackgroundResource(R.drawable.redarrowno);
		}
		
		// Arrow
		arrow2 = (ImageView) findViewById(R.id.meteoarrow2id);
		
		// The same thresholds and direction mapping as arrow1, applied to md1's wind and arrow2.
		if (md1.vent.equals("0")) {
			arrow2.setVisibility(View.INVISIBLE);
		}
		else if (Integer.parseInt(md1.vent) <= 30) {
			arrow2.setVisibility(View.VISIBLE);
			if (md1.direction.equals("S")) arrow2.setBackgroundResource(R.drawable.greenarrow);
			else if (md1.direction.equals("SO")) arrow2.setBackgroundResource(R.drawable.greenarrowne);
			else if (md1.direction.equals("O")) arrow2.setBackgroundResource(R.drawable.greenarrowe);
			else if (md1.direction.equals("NO")) arrow2.setBackgroundResource(R.drawable.greenarrowse);
			else if (md1.direction.equals("N")) arrow2.setBackgroundResource(R.drawable.greenarrows);
			else if (md1.direction.equals("NE")) arrow2.setBackgroundResource(R.drawable.greenarrowso);
			else if (md1.direction.equals("E")) arrow2.setBackgroundResource(R.drawable.greenarrowo);
			else if (md1.direction.equals("SE")) arrow2.setBackgroundResource(R.drawable.greenarrowno);
		}
		else if (Integer.parseInt(md1.vent) <= 60 && Integer.parseInt(md1.vent) > 30) {
			arrow2.setVisibility(View.VISIBLE);
			if (md1.direction.equals("S")) arrow2.setBackgroundResource(R.drawable.orangearrow);
			else if (md1.direction.equals("SO")) arrow2.setBackgroundResource(R.drawable.orangearrowne);
			else if (md1.direction.equals("O")) arrow2.setBackgroundResource(R.drawable.orangearrowe);
			else if (md1.direction.equals("NO")) arrow2.setBackgroundResource(R.drawable.orangearrowse);
			else if (md1.direction.equals("N")) arrow2.setBackgroundResource(R.drawable.orangearrows);
			else if (md1.direction.equals("NE")) arrow2.setBackgroundResource(R.drawable.orangearrowso);
			else if (md1.direction.equals("E")) arrow2.setBackgroundResource(R.drawable.orangearrowo);
			else if (md1.direction.equals("SE")) arrow2.setBackgroundResource(R.drawable.orangearrowno);
		}
		else if (Integer.parseInt(md1.vent) <= 150 && Integer.parseInt(md1.vent) > 60) {
			arrow2.setVisibility(View.VISIBLE);
			if (md1.direction.equals("S")) arrow2.setBackgroundResource(R.drawable.redarrow);
			else if (md1.direction.equals("SO")) arrow2.setBackgroundResource(R.drawable.redarrowne);
			else if (md1.direction.equals("O")) arrow2.setBackgroundResource(R.drawable.redarrowe);
			else if (md1.direction.equals("NO")) arrow2.setBackgroundResource(R.drawable.redarrowse);
			else if (md1.direction.equals("N")) arrow2.setBackgroundResource(R.drawable.redarrows);
			else if (md1.direction.equals("NE")) arrow2.setBackgroundResource(R.drawable.redarrowso);
			else if (md1.direction.equals("E")) arrow2.setBackgroundResource(R.drawable.redarrowo);
			else if (md1.direction.equals("SE")) arrow2.setBackgroundResource(R.drawable.redarrowno);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity. true is returned for every key, so no key event reaches
		// super.onKeyDown and other keys get no default handling from here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return true;
	}
	
}
