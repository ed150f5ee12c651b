/*
 * Shows a pannable, pinch-zoomable map inside the Map activity, with optional overlays for slope
 * status icons, point-of-interest icons, the user's position and a selected slope's route. Three
 * EtatView level objects are created on the first onDraw; etatViewCurrent points at one of them,
 * and the zoom methods swap it when mScale crosses a threshold. Touch events first update the
 * pinch state in onTouchEvent and then go to the GestureDetector, which calls back into onScroll,
 * onLongPress and onSingleTapUp. All of these share the screen offset currentX/currentY and the
 * scale mScale, which onDraw applies as translate-then-scale so that every overlay draws in map
 * coordinates. Taps on icons open dialogs or activities, or start a CLoader thread that fetches
 * webcam or video data.
 */
package com.rentalor.valthorens.map;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.rentalor.valthorens.IconData;
import com.rentalor.valthorens.R;
import com.rentalor.valthorens.activity.Map;
import com.rentalor.valthorens.activity.Secours;
import com.rentalor.valthorens.activity.WCViewer;
import com.rentalor.valthorens.config.AppConfigMap;
import com.rentalor.valthorens.map.service.ControlCurve;
import com.rentalor.valthorens.map.service.EtatView;
import com.rentalor.valthorens.map.service.EtatViewLevel100;
import com.rentalor.valthorens.map.service.EtatViewLevel25;
import com.rentalor.valthorens.map.service.EtatViewLevel50;
import com.rentalor.valthorens.utils.CacheObject;
import com.rentalor.valthorens.utils.WebAccess;
import com.rentalor.valthorens.utils.WebAccessMedia;
import com.rentalor.valthorens.video.VideoData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MapView extends View implements GestureDetector.OnGestureListener {

	/**
	 * Message code that UpRunner sends once a second and upHandler answers by redrawing the user
	 * position.
	 */
	private static final int UP_GUI = 100;

	private static final String TAG = "MapView";

	/**
	 * Gates every debug and verbose log call in this class.
	 */
	private static boolean isLogged = false;

	/**
	 * The level in use. Every map-size accessor delegates to it, and it stays null until the first
	 * onDraw builds the three levels.
	 */
	public EtatView etatViewCurrent;
	public EtatView etatViewLevel25;
	public EtatView etatViewLevel50;
	public EtatView etatViewLevel100;

	public Paint mapPaint;
	public Paint mapPaintOnDraw;
	public Paint mapPaintOnDrawSlope;

	/**
	 * Touch modes. onScroll pans only in NONE, and ZOOM is entered when a second finger goes down.
	 * DRAG is set when one of several fingers lifts, which blocks panning until the next
	 * ACTION_DOWN resets it to NONE.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;

	int mode = NONE;

	/**
	 * Canvas scale. Zooming moves it in steps of 0.05, with a ceiling of 3.55 and a floor of the
	 * current level's getMinScale().
	 */
	public float mScale;

	/**
	 * Screen offset applied before scaling, so map point m is drawn at currentX + m * mScale.
	 */
	public float currentX;
	public float currentY;

	public CacheObject<Bitmap> cacheBitmap;

	private GestureDetector mapGestureDetector;
	private Map mapActivity;

	/**
	 * Cleared when a touch or a second pointer goes down, and set again on move or up. While it is
	 * false, onDraw paints only the map tiles and skips all overlays.
	 */
	private boolean draw = true;

	public int curOrientation = 1;

	private static Thread upThread = null;

	public Canvas mapCanvas;

	private String target;

	public MapView(Context context, AttributeSet attrs, String target) {
		super(context, attrs);

		this.target = target;
		// The hosting context must be the Map activity, since the cast fails for any other
		// context.
		mapActivity = (Map) context;

		mapGestureDetector = new GestureDetector(this);
		mapGestureDetector.setIsLongpressEnabled(true);

		mapPaint = new Paint();
		mapPaint.setAntiAlias(true);

		mapPaintOnDraw = new Paint();

		mapPaintOnDrawSlope = new Paint();
		mapPaintOnDrawSlope.setAntiAlias(true);
		mapPaintOnDrawSlope.setStyle(Paint.Style.STROKE);
		mapPaintOnDrawSlope.setStrokeWidth(4);
		mapPaintOnDrawSlope.setStrokeCap(Paint.Cap.ROUND);

		// Zero means no initial position was requested; onDraw centres on initX/initY only when
		// both are nonzero.
		initX = 0;
		initY = 0;
	}

	public int getHauteurCarte() {
		return this.etatViewCurrent.getHauteurCarte();
	}

	public int getLargeurCarte() {
		return this.etatViewCurrent.getLargeurCarte();
	}

	public int getDiviseurCarte() {
		return this.etatViewCurrent.getDiviseurCarte();
	}

	/**
	 * Grows mScale by one step, climbing a level at 1.2 when one is available. It then moves the
	 * offset so the anchor point stays still on screen: newOffset = anchor - (anchor - oldOffset)
	 * * newW / oldW. For example, with anchor 200, offset 0 and ratio 1.05, the offset becomes
	 * -10. newW uses the new level's dimensions, so the ratio also absorbs a change of level.
	 */
	public void onZoomPlus(PointF mid) {
		float oldScale = this.mScale;
		float oldW = etatViewCurrent.getLargeurCarte() * mScale;
		float oldH = etatViewCurrent.getHauteurCarte() * mScale;

		this.mScale = this.mScale + .05f;

		if (etatViewCurrent.estNiveau(0)) {
			if (this.mScale >= 1.2f) {
				etatViewCurrent.resetView();
				etatViewCurrent = etatViewLevel50;
				etatViewCurrent.onLevelChanged(etatViewLevel25);
			}
		} else if (etatViewCurrent.estNiveau(1)) {
			if (this.mScale >= 1.2f) {
				// Without a level 100, level 1 keeps zooming up to the 3.55 ceiling instead of
				// switching.
				if (etatViewLevel100.estNiveauDisponible()) {
					etatViewCurrent.resetView();
					etatViewCurrent = etatViewLevel100;
					etatViewCurrent.onLevelChanged(etatViewLevel50);
				} else if (mScale >= 3.55f) {
					this.mScale = 3.55f;
				}
			}
		} else if (etatViewCurrent.estNiveau(2)) {
			if (this.mScale >= 3.55f) {
				this.mScale = 3.55f;
			}
		}

		// Clamping can return mScale to exactly its old value. For example, at level 2 the scale
		// 3.55 becomes 3.60 and is clamped back to 3.55, so the offset is left alone.
		if (oldScale != this.mScale) {
			float newW = etatViewCurrent.getLargeurCarte() * this.mScale;
			float newH = etatViewCurrent.getHauteurCarte() * this.mScale;

			// A pinch anchors the zoom on the fingers' midpoint; any other caller anchors on the
			// view centre.
			if (this.mode == ZOOM && mid != null) {
				this.currentX = mid.x
						- ((mid.x - this.currentX) * (newW / oldW));
				this.currentY = mid.y
						- ((mid.y - this.currentY) * (newH / oldH));
			} else {
				this.currentX = this.getWidth() / 2
						- ((this.getWidth() / 2 - this.currentX) * (newW / oldW));
				this.currentY = this.getHeight()
						/ 2
						- ((this.getHeight() / 2 - this.currentY) * (newH / oldH));
			}
		}

		etatViewCurrent.determineMaxXY();
		invalidate();
	}

	/**
	 * Mirror of onZoomPlus that shrinks the scale. At or below the level's minimum, level 0
	 * clamps, level 1 drops to level 25 if available and otherwise clamps, and level 2 always
	 * drops to level 50.
	 */
	public void onZoomMoins(PointF mid) {

		float oldScale = this.mScale;
		float oldW = etatViewCurrent.getLargeurCarte() * mScale;
		float oldH = etatViewCurrent.getHauteurCarte() * mScale;

		this.mScale = this.mScale - .05f;

		if (this.mScale <= etatViewCurrent.getMinScale()) {
			if (etatViewCurrent.estNiveau(0)) {
				this.mScale = etatViewCurrent.getMinScale();
			} else if (etatViewCurrent.estNiveau(1)) {
				if (etatViewLevel25.estNiveauDisponible()) {
					etatViewCurrent.resetView();
					etatViewCurrent = etatViewLevel25;
					etatViewCurrent.onLevelChanged(etatViewLevel50);
				} else {
					this.mScale = etatViewCurrent.getMinScale();
				}
			} else if (etatViewCurrent.estNiveau(2)) {
				etatViewCurrent.resetView();
				etatViewCurrent = etatViewLevel50;
				etatViewCurrent.onLevelChanged(etatViewLevel100);
			}
		}

		if (oldScale != this.mScale) {
			float newW = etatViewCurrent.getLargeurCarte() * this.mScale;
			float newH = etatViewCurrent.getHauteurCarte() * this.mScale;

			if (this.mode == ZOOM && mid != null) {
				this.currentX = mid.x
						- ((mid.x - this.currentX) * (newW / oldW));
				this.currentY = mid.y
						- ((mid.y - this.currentY) * (newH / oldH));
			} else {
				this.currentX = this.getWidth() / 2
						- ((this.getWidth() / 2 - this.currentX) * (newW / oldW));
				this.currentY = this.getHeight()
						/ 2
						- ((this.getHeight() / 2 - this.currentY) * (newH / oldH));
			}
		}

		etatViewCurrent.determineMaxXY();
		invalidate();
	}

	public void forceToDraw() {
		draw = true;
		invalidate();
	}

	/**
	 * Builds the levels lazily on first draw, then draws the map and the overlays in a fixed
	 * order, with later layers on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		if (isLogged) {
			Log.d(TAG, "position : " + currentX + ", " + currentY);
			Log.d(TAG, "scale : " + mScale);
		}

		if (etatViewLevel25 == null) {

			cacheBitmap = new CacheObject<Bitmap>(25);

			etatViewLevel25 = new EtatViewLevel25(this);
			etatViewLevel50 = new EtatViewLevel50(this);
			etatViewLevel100 = new EtatViewLevel100(this);

			// Starts on level 25 when it is available, otherwise on level 50, in both cases at
			// that level's minimum scale.
			if (etatViewLevel25.estNiveauDisponible()) {
				etatViewCurrent = etatViewLevel25;
				mScale = etatViewLevel25.getMinScale();
			} else {
				etatViewCurrent = etatViewLevel50;
				mScale = etatViewLevel50.getMinScale();
			}

			if (initX != 0 && initY != 0) {
				pscrollTo(initX, initY, false);
			}

		}

		// Kept so drawIcons and upHandler can draw outside their own canvas parameter.
		this.mapCanvas = canvas;

		// Translate before scale, so the draw methods below work in unscaled map coordinates.
		canvas.save();
		canvas.translate(currentX, currentY);
		canvas.scale(mScale, mScale);

		drawCarte(canvas);
		drawIcons(canvas);
		drawUserPosition(canvas);
		drawSlope(canvas);

		canvas.restore();

	}

	public float initX;
	public float initY;

	/**
	 * Finger spacing from the previous pinch event, and the midpoint used as the zoom anchor.
	 */
	float oldDistPinch = 1f;
	PointF mid = new PointF();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking removes the pointer index, so second-finger down and up events match their
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			draw = false;
			mode = NONE;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			draw = true;
			mode = NONE;
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			draw = true;
			mode = DRAG;
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			draw = false;
			oldDistPinch = spacingPinch(event);
			// Zoom mode starts only when the fingers are more than 10 px apart; the midpoint is
			// captured once here and reused for the whole pinch.
			if (oldDistPinch > 10f) {
				midPointPinch(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			draw = true;
			if (mode == ZOOM) {
				float newDistPinch = spacingPinch(event);
				// Ratio between consecutive move events, with a 0.5% dead zone. For example, a
				// spacing of 200 then 202 gives 1.01 and one zoom-in step. Each event applies at
				// most one 0.05 step however large the ratio, and the baseline moves even inside
				// the dead zone.
				float scale = newDistPinch / oldDistPinch;
				oldDistPinch = newDistPinch;

				if (scale >= 1.005) {
					onZoomPlus(mid);
				} else if (scale <= 0.995) {
					onZoomMoins(mid);
				}
			}
			break;
		}

		// Every event also reaches the gesture detector, whose result is returned.
		return mapGestureDetector.onTouchEvent(event);
	}

	public void drawCarte(Canvas canvas) {

		// The cache is filled before drawing so the level's bitmaps are ready for drawBitmap.
		etatViewCurrent.populateCache();
		etatViewCurrent.drawBitmap(canvas);
	}

	public void drawIcons(Canvas canvas) {
		if (draw) {

			// -1 means no icon category is selected, so no icons are drawn.
			if (mapActivity.itemSelection == -1)
				return;

			mapPaintOnDraw.setStrokeWidth(3);
			mapPaintOnDraw.setStyle(Paint.Style.STROKE);
			mapPaintOnDraw.setAntiAlias(true);

			// type 0: slope status icons
			if (AppConfigMap.MAP_ICONS[mapActivity.itemSelection].type == 0) {
				// The three status bitmaps are decoded on every draw and recycled once the loop
				// ends.
				Bitmap bmpO = BitmapFactory.decodeResource(
						mapActivity.getResources(), R.drawable.iouverts);
				Bitmap bmpF = BitmapFactory.decodeResource(
						mapActivity.getResources(), R.drawable.ifermets);
				Bitmap bmpP = BitmapFactory.decodeResource(
						mapActivity.getResources(), R.drawable.iprevision);

				for (Slope slope : WebAccess.slopes.getSlopes()) {

					float spx;
					float spy;

					String statusPosition = slope.getStatusPos();
					// The status position is an "x,y" pair multiplied by the current level's map
					// size. For example, "0.5,0.25" on a 2000 x 1000 map gives (1000, 250).
					String[] sps = statusPosition.split(",");
					spx = (float) Double.parseDouble(sps[0]);
					spy = (float) Double.parseDouble(sps[1]);

					spx = spx * getLargeurCarte();
					spy = spy * getHauteurCarte();

					// A slope whose position comes out at the origin is skipped.
					if (spx == 0 && spy == 0) {
						continue;
					}

					Bitmap bmp = null;

					// Only the statuses O, P and F have a bitmap; any other status draws nothing.
					if (slope.getSatut() != null) {
						if (slope.getSatut().equals("O")) {
							bmp = bmpO;
						} else if (slope.getSatut().equals("P")) {
							bmp = bmpP;
						} else if (slope.getSatut().equals("F")) {
							bmp = bmpF;
						}
						if (bmp != null)
							mapCanvas.drawBitmap(bmp,
									(spx - bmp.getWidth() / 2), (spy - bmp
											.getHeight() / 2), mapPaintOnDraw);
					}
				}

				if (bmpO != null)
					bmpO.recycle();
				if (bmpP != null)
					bmpP.recycle();
				if (bmpF != null)
					bmpF.recycle();

				return;
			} else if (AppConfigMap.MAP_ICONS[mapActivity.itemSelection].type != 2) {
				if (WebAccess.iconData.size() > 0) {
					// Iterates over a copy, so the loop does not walk the shared static list
					// itself.
					ArrayList<IconData> tmpList = new ArrayList<IconData>(
							WebAccess.iconData);
					Iterator<IconData> it = tmpList.iterator();

					Bitmap bmp = BitmapFactory
							.decodeResource(
									mapActivity.getResources(),
									AppConfigMap.MAP_ICONS[mapActivity.itemSelection].iconMapId);

					if (bmp != null)
						while (it.hasNext()) {
							IconData icd = it.next();
							mapCanvas.drawBitmap(bmp, ((float) icd.f_posx
									* getLargeurCarte() - bmp.getWidth() / 2),
									((float) icd.f_posy * getHauteurCarte() - bmp
											.getHeight() / 2), mapPaintOnDraw);
						}

					if (bmp != null)
						bmp.recycle();

				}
			}

		}

	}

	/**
	 * Draws the marker centred on the user's point, scaled by the map size like the icons. Nothing
	 * is drawn while the activity has no cuPoint.
	 */
	public void drawUserPosition(Canvas canvas) {
		if (draw) {
			if (mapActivity.cuPoint != null) {

				GPSPoint cuPoint = mapActivity.cuPoint;
				float px = (float) cuPoint.locationX * getLargeurCarte();
				float py = (float) cuPoint.locationY * getHauteurCarte();

				if (isLogged) {
					Log.v(TAG, "user : " + px + ", " + py);
				}

				Bitmap bitmap = BitmapFactory.decodeResource(
						mapActivity.getResources(), R.drawable.you);

				canvas.drawBitmap(bitmap, px - bitmap.getWidth() / 2, py
						- bitmap.getHeight() / 2, mapPaintOnDraw);
			}
		}
	}

	/**
	 * Set once when the view first centres on a selected slope and not cleared in this class.
	 */
	boolean scrolledToSlope = false;

	public void drawSlope(Canvas canvas) {
		Slope slope;

		if (draw) {
			if ((slope = mapActivity.slopeSelected) != null) {

				// Slope colour codes are 0 green, 1 blue and 2 red; any other code draws black.
				int color = getColorSlope(slope.getColor());

				mapPaintOnDrawSlope.setColor(color);

				List<SubSlope> listSubSlope = slope.getListSubSlope();
				for (int i = 0; i < listSubSlope.size(); i++) {

					SubSlope subSlope = listSubSlope.get(i);
					// Each sub-slope is painted as its own curve, using the level's divisor.
					ControlCurve controleCurve = new ControlCurve(subSlope);
					controleCurve.paintCanvas(canvas, mapPaintOnDrawSlope,
							getDiviseurCarte());
				}

				if (scrolledToSlope == false) {
					String[] p = mapActivity.slopeSelected.getStatusPos().split(",");
					float px = (float) Double.parseDouble(p[0]);
					float py = (float) Double.parseDouble(p[1]);

					if (isLogged) {
						Log.v(TAG, "pointStart : " + px + ", " + py);
					}

					// Centres on the slope's status position, scaled the same way as the icons.
					pscrollTo(px, py, true);

					scrolledToSlope = true;
				}

				// Requests another frame on every draw while a slope is selected, so the view
				// keeps redrawing.
				invalidate();
			}
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
		// A long press during a pinch is ignored; otherwise it toggles the activity's buttons.
		if(mode!=ZOOM) {
			if (mapActivity.areButtonsVisible) {
				mapActivity.hideButtons();
			} else {
				mapActivity.showButtons();
			}
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (mode == NONE) {

			// The detector reports distance as previous minus current position, so subtracting
			// makes the map follow the finger.
			currentX = currentX - distanceX;
			currentY = currentY - distanceY;

			etatViewCurrent.determineMaxXY();
			invalidate();
		}

		return true;
	}

	/**
	 * Sets the offset so that map point (x, y), given as fractions of the map size, lands at the
	 * view centre. For example, x = 0.5 on a map 2000 wide at scale 1 in an 800-wide view gives
	 * -1000 + 400 = -600, which puts map x 1000 at screen 400.
	 */
	public void pscrollTo(float x, float y, boolean withDraw) {

		currentX = (-x * getLargeurCarte()) * mScale;
		currentX = currentX + this.getWidth() / 2;

		currentY = (-y * getHauteurCarte()) * mScale;
		currentY = currentY + this.getHeight() / 2;

		etatViewCurrent.determineMaxXY();

		if (isLogged) {
			Log.d(TAG, "pScrollTo : " + currentX + ", " + currentY);
		}

		if (withDraw)
			invalidate();

	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (e.getAction() == MotionEvent.ACTION_UP) {
			// Undoes the translate and scale from onDraw, turning the tap into map coordinates.
			float x = (e.getX() - currentX) / mScale;
			float y = (e.getY() - currentY) / mScale;

			if (WebAccess.iconData.size() > 0) {
				Iterator<IconData> it = WebAccess.iconData.iterator();
				while (it.hasNext()) {
					IconData icd = it.next();
					float icdx = (float) (icd.f_posx * getLargeurCarte());
					float icdy = (float) (icd.f_posy * getHauteurCarte());

					float difx = Math.abs(x - icdx);
					float dify = Math.abs(y - icdy);

					int factor = 20;

					// smaller hit area on small views
					if (getHeight() <= 480)
						factor = 10;

					// Square hit test in map units, so the hit area on screen grows and shrinks
					// with mScale. A hit whose category type has no handler below lets the loop go
					// on to the next icon.
					if (difx < factor && dify < factor) {
						if (AppConfigMap.MAP_ICONS[mapActivity.itemSelection].type == 1
								&& icd.remonteeId != null) {
							new AlertDialog.Builder(mapActivity)
									.setTitle(
											mapActivity
													.getResources()
													.getString(
															R.string.MapHorariesKey))
									.setIcon(R.drawable.iremontee)
									.setMessage(icd.remonteeId)
									.setNegativeButton(
											mapActivity
													.getApplicationContext()
													.getResources()
													.getText(R.string.OkKey),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											}).show();
							return true;
						} else if (AppConfigMap.MAP_ICONS[mapActivity.itemSelection].type == 3
								&& icd.text != null
								&& !icd.text.equals("missing")) {
							Intent intent = new Intent(mapActivity,
									Secours.class);
							intent.putExtra(
									"com.rentalor.valthorens.telephone",
									icd.text);
							mapActivity.startActivityForResult(intent, 0);
							return true;
						} else if (AppConfigMap.MAP_ICONS[mapActivity.itemSelection].type == 8
								&& (icd.webcamId != null && !icd.webcamId
										.equals("missing"))) {

							String str1 = getResources().getString(
									R.string.pleasewait);
							String str2 = getResources().getString(
									R.string.whilewebcamprocess);
							// Stored on the activity so CLoader's handler can dismiss it once
							// loading ends.
							mapActivity.pd = ProgressDialog.show(mapActivity,
									str1, str2, true, true);

							// CLoader splits this "webcam/<id>" target on "/" and parses the
							// second part as an int.
							String str = new StringBuilder("webcam/")
									.append(icd.webcamId).toString();

							new CLoader(mapActivity, str).start();

							return true;
						} else if (icd.articleId != null
								&& !icd.articleId.equals("missing")
								&& (AppConfigMap.MAP_ICONS[mapActivity.itemSelection].type == 4
										|| AppConfigMap.MAP_ICONS[mapActivity.itemSelection].type == 6 || AppConfigMap.MAP_ICONS[mapActivity.itemSelection].type == 7)) {
							new AlertDialog.Builder(mapActivity)
									.setTitle(
											mapActivity
													.getResources()
													.getString(
															AppConfigMap.MAP_ICONS[mapActivity.itemSelection].libCoverId))
									.setIcon(R.drawable.friendonmap)
									.setMessage(icd.articleId)
									.setNegativeButton(
											mapActivity
													.getApplicationContext()
													.getResources()
													.getText(R.string.OkKey),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											}).show();
							return true;
						}
					}
				}
				return true;
			} else {
				return true;
			}
		}

		return true;
	}

	/**
	 * Background thread that fetches webcam or video data named by its target and starts the
	 * matching activity.
	 */
	static class CLoader extends Thread {

		Map instance = null;
		private String target = null;

		public CLoader(Map activity, String target) {

			instance = activity;
			this.target = target;

		}

		/**
		 * Built when CLoader is constructed, so it is bound to the constructing thread's looper
		 * and dismisses the progress dialog there.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				instance.pd.dismiss();

			}
		};

		@Override
		public void run() {

			// The thread prepares and then loops its own Looper, which quits once the messages
			// queued by the work are handled.
			Looper.prepare();

			if (target.contains("webcam")) {
				String[] comps = target.split("/");
				// On success, the first fetched webcam's image URL and title are passed to the
				// viewer.
				if (WebAccessMedia.fetchWebcam(Integer.parseInt(comps[1]))) {
					Intent intent = new Intent(instance, WCViewer.class);
					intent.putExtra("com.rentalor.valthorens.webcamurl",
							WebAccessMedia.wcds.get(0).imageURL);
					intent.putExtra("com.rentalor.valthorens.webcamname",
							WebAccessMedia.wcds.get(0).title);
					instance.startActivityForResult(intent, 1);
				}
			} else if (target.contains("video")) {
				if (WebAccessMedia.fetchVideosList()) {
					String[] comps = target.split("/");
					for (VideoData vd : WebAccessMedia.vids) {
						// Opens the first video whose id matches the target's second part,
						// appending "&version=2" to its URL.
						if (vd.id.equals(comps[1])) {
							Intent i = new Intent(Intent.ACTION_VIEW, Uri
									.parse(new StringBuilder(String.valueOf(vd.url))
											.append("&version=2").toString()));
							instance.startActivityForResult(i, 1);
							break;
						}
					}
				}
			}

			// Sent whether or not the fetch succeeded, so the progress dialog is dismissed in
			// every case.
			handler.sendEmptyMessage(0);

			new Handler().post(new Runnable() {
				@Override
				public void run() {
					Looper.myLooper().quit();
				}
			});
			Looper.loop();
		}

	}

	public Map getMapActivity() {
		return mapActivity;
	}

	public void setMapActivity(Map mapActivity) {
		this.mapActivity = mapActivity;

	}

	public void onOrientationChanged(int orientation) {
		this.curOrientation = orientation;
		// Only the current level is told about the orientation; the other two levels are not.
		this.etatViewCurrent.onOrientationChanged(orientation);
	}

	private int getColorSlope(int color) {

		return color == 0 ? Color.GREEN : color == 1 ? Color.BLUE
				: color == 2 ? Color.RED : Color.BLACK;
	}

	/**
	 * Distance between the first two pointers. For example, points (0,0) and (30,40) give 50.
	 */
	private float spacingPinch(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Writes the midpoint of the first two pointers into the caller's PointF instead of allocating
	 * a new one.
	 */
	private void midPointPinch(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Posts UP_GUI once a second until its thread is interrupted. An interrupt during sleep clears
	 * the flag, so re-setting it is what ends the loop.
	 */
	class UpRunner implements Runnable {

		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				Message m = new Message();
				m.what = UP_GUI;
				upHandler.sendMessage(m);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}

			}
		}

	}

	/**
	 * Created with the view on its thread; each UP_GUI redraws the user marker onto the canvas
	 * saved by onDraw.
	 */
	Handler upHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UP_GUI:
				drawUserPosition(mapCanvas);
				break;
			}

			super.handleMessage(msg);
		}
	};

}
