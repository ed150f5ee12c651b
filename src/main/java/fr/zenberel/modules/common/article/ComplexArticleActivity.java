/*
 * Detail screen for a ComplexArticle. After the views are injected it styles the action bar and
 * texts, asks for the map asynchronously and starts loading the article. When onRetrieveData
 * delivers the article, setViews fills or hides each section, builds the icon grids and the photo
 * flipper, and places the map marker. The map and the article can arrive in either order, so
 * setupMapLocation runs from both onMapReady and setViews and does nothing until both exist.
 * Scrolling drives a parallax offset on the header images and hides or shows the action bar after
 * enough travel in one direction.
 */
package fr.zenberel.modules.common.article;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.article.core.ArticleFetchedEvent;
import fr.zenberel.modules.common.article.core.model.ArticlePicture;
import fr.zenberel.modules.common.article.core.model.ComplexArticle;
import fr.zenberel.modules.common.article.core.model.OpenHour;
import fr.zenberel.modules.common.settings.ui.WebActivity_;
import fr.zenberel.modules.common.ui.ObservableScrollView;
import fr.zenberel.modules.common.ui.SupportGridLayout;
import fr.zenberel.modules.common.utils.AnalyticsHelper;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.ThemeHelper;
import fr.zenberel.modules.common.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

/**
 * Listens to its own scroll view and to the map fragment. Click handlers for the contact rows each
 * do nothing while article is still null.
 */
@OptionsMenu(resName = "complex_article_menu")
@EActivity(resName = "complex_article_layout")
public class ComplexArticleActivity extends BaseArticleActivity<ComplexArticle> implements ObservableScrollView.ScrollViewListener, OnMapReadyCallback {

    @OptionsMenuItem
    MenuItem menuShare;

    @ViewById(resName = "action_bar_margin")
    View actionBarMargin;

    @ViewById
    View separator;

    @ViewById
    TextView titleText;

    @ViewById
    TextView addressText;

    @ViewById
    LinearLayout addressLayout;

    @ViewById
    TextView facebookText;

    @ViewById
    LinearLayout facebookLayout;

    @ViewById
    TextView twitterText;

    @ViewById
    LinearLayout twitterLayout;

    @ViewById
    TextView googlePlusText;

    @ViewById
    LinearLayout googlePlusLayout;

    @ViewById
    TextView myspaceText;

    @ViewById
    LinearLayout myspaceLayout;

    @ViewById
    LinearLayout phoneLayout;

    @ViewById
    TextView phoneText;

    @ViewById
    LinearLayout mobilePhoneLayout;

    @ViewById
    TextView mailText;

    @ViewById
    LinearLayout mailLayout;

    @ViewById
    TextView urlText;

    @ViewById
    LinearLayout urlLayout;

    @ViewById
    LinearLayout navigateToLayout;

    @ViewById
    LinearLayout priceLayout;

    @ViewById
    TextView priceText;

    @ViewById
    LinearLayout calendarLayout;

    @ViewById
    TextView calendarText;

    @ViewById
    LinearLayout shortDescriptionLayout;

    @ViewById
    TextView shortDescriptionText;

    @ViewById
    LinearLayout descriptionLayout;

    @ViewById
    TextView descriptionText;

    @ViewById
    TextView navigateToText;

    @ViewById
    TextView mobilePhoneText;

    @ViewById
    ViewFlipper imagesFlipper;

    @ViewById
    RatingBar ratingBar;

    @ViewById
    LinearLayout servicesZone;

    @ViewById
    TextView servicesText;

    @ViewById
    SupportGridLayout servicesGrid;

    @ViewById
    LinearLayout paymentsZone;

    @ViewById
    TextView paymentsText;

    @ViewById
    SupportGridLayout paymentGrid;

    @ViewById
    LinearLayout equipmentZone;

    @ViewById
    TextView equipmentText;

    @ViewById
    SupportGridLayout equipmentGrid;

    @ViewById
    LinearLayout commoditiesZone;

    @ViewById
    TextView commoditiesText;

    @ViewById
    SupportGridLayout commoditiesGrid;

    @ViewById
    LinearLayout activitiesZone;

    @ViewById
    TextView activitiesText;

    @ViewById
    SupportGridLayout activitiesGrid;

    @ViewById(resName = "image_layout")
    ViewGroup imageLayout;

    @ViewById
    TextView pricesSectionText;

    @ViewById
    TextView locationSectionText;

    @ViewById
    LinearLayout openHoursLayout;

    @ViewById
    TextView openHoursText;

    @ViewById
    TextView openHoursSectionText;

    @ViewById
    ObservableScrollView scrollView;

    @ViewById
    ProgressBar progress;

    @ViewById
    LinearLayout layout_2;

    @ViewById
    ViewGroup noData;

    @FragmentById
    SupportMapFragment mapFragment;

    @ViewById
    ViewGroup mapHolder;

    @ViewById
    ImageView noImages;

    @ViewById
    ImageView ivArticleAdress;

    @ViewById
    ImageView ivPhone;

    @ViewById
    ImageView ivMobilePhone;

    @ViewById
    ImageView ivMail;

    @ViewById
    ImageView ivURL;

    @ViewById
    ImageView ivNavigate;

    @ViewById
    ImageView ivFacebook;
    @ViewById
    ImageView ivTwitter;
    @ViewById
    ImageView ivGooglePlus;
    @ViewById
    ImageView ivMyspace;

    @Bean
    ThemeHelper themeHelper;

    /**
     * Pixel height of the header image area; the parallax offset is updated only while the scroll
     * position is below this value.
     */
    @DimensionPixelSizeRes(resName = "simple_article_image_height")
    int imageHeight;

    /**
     * Signed sum of scroll distance since the last change of direction, positive when scrolling
     * down; compared against ±200 to toggle the action bar.
     */
    private int deltaScroll = 0;

    /**
     * Null until onMapReady; setupMapLocation checks it so that an article loaded first does not
     * touch the map.
     */
    private GoogleMap map;
    /**
     * Created on the first successful setupMapLocation, and the marker is added to the map only
     * then; later calls move the camera and update these options.
     */
    private MarkerOptions positionMarker;

    @Bean
    DateHelper dateHelper;

    @Bean
    AnalyticsHelper analyticsHelper;

    /**
     * The loading state is set before the fetch starts. The map request and the article load run
     * in parallel, and either may finish first.
     */
    @AfterViews
    void AfterViews() {

        setLoadingState(true);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        themeHelper.applyActionBarThemeDrawable(this, getSupportActionBar(),
                DrawableUtils.getDrawable(this, R.drawable.ab_background_gradient));
        themeHelper.applyArticleTitleStyle(titleText);
        themeHelper.applyArticleSubTitleStyle(addressText, phoneText, mobilePhoneText, mailText, urlText, calendarText, navigateToText,
                facebookText, myspaceText, googlePlusText, twitterText);
        themeHelper.applyContentStyle(descriptionText, shortDescriptionText);
        themeHelper.applyContentTitleStyle(pricesSectionText, openHoursSectionText, equipmentText, servicesText, activitiesText, commoditiesText, paymentsText);
        themeHelper.applyColorToImageView(Color.BLACK, ivArticleAdress, ivPhone, ivMobilePhone, ivMail, ivURL, ivNavigate, ivFacebook, ivTwitter, ivGooglePlus, ivMyspace);
        mapFragment.getMapAsync(this);
        // id comes from the launching intent extra; the result arrives later through
        // onRetrieveData or onDataNotRetrieved.
        loadArticle(id);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        // The blue location dot is enabled, but its recenter button is turned off.
        this.map.setMyLocationEnabled(true);
        this.map.getUiSettings().setMyLocationButtonEnabled(false);
        // Covers the case where the article arrived before the map.
        setupMapLocation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        // The share icon is tinted with the navbar colour before it is set on the menu item.
        Drawable icon = getResources().getDrawable(R.drawable.ic_share_variant_black_24dp);
        themeHelper.applyColorToDrawable(getResources().getColor(R.color.color_navbar), icon);
        menuShare.setIcon(icon);
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;

        // The home (up) button closes this screen instead of being passed to the parent handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
            res = true;
        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    /**
     * Shares the name and description. Either falls back to an empty string when there is no
     * article or the field has no text.
     */
    @OptionsItem
    void menuShare() {
        String name = "";
        String desc = "";
        if (article != null) {
            if (StringUtils.hasLength(article.getName())) {
                name = article.getName();
            }
            if (StringUtils.hasLength(article.getDescription())) {
                desc = article.getDescription();
            }
        }
        ShareUtils.shareUrlOrText(this, name, desc);
    }

    @Click
    public void facebookLayoutClicked() {
        if (article != null) {
            launchWebView(article.getFacebook());
        }
    }

    @Click
    public void twitterLayoutClicked() {
        if (article != null) {
            launchWebView(article.getTwitter());
        }
    }

    @Click
    public void googlePlusLayoutClicked() {
        if (article != null) {
            launchWebView(article.getGooglePlus());
        }
    }

    /**
     * Uses the article's getMySapce getter, the same one setViews uses to fill the myspace row.
     */
    @Click
    public void myspaceLayoutClicked() {
        if (article != null) {
            launchWebView(article.getMySapce());
        }
    }

    /**
     * Nothing happens when the article has no position. Index 0 is passed as latitude and index 1
     * as longitude, matching the order used for LatLng in setupMapLocation.
     */
    @Click
    void navigateToTextClicked() {
        if (article != null) {
            double[] position = article.getPosition();
            if (position != null) {
                IntentUtils.launchMap(this, position[0], position[1]);
            }
        }
    }

    @Click
    public void phoneLayoutClicked() {
        if (article != null) {
            IntentUtils.launchPhone(this, article.getPhoneNumber());
        }
    }

    /**
     * The analytics event is sent before the null check, so it is counted even when no article is
     * loaded yet.
     */
    @Click
    public void mobilePhoneLayoutClicked() {
        analyticsHelper.event("Évenement Appel", "click");
        if (article != null) {
            IntentUtils.launchPhone(this, article.getMobilePhoneNumber());
        }
    }

    /**
     * Opens a mail intent to the article address with an empty second argument.
     */
    @Click
    void mailLayoutClicked() {
        analyticsHelper.event("Évenement Email", "click");
        if (article != null) {
            IntentUtils.launchMail(this, article.getMail(), "");
        }
    }

    @Click
    void urlLayoutClicked() {
        analyticsHelper.event("Évenement Site web", "click");
        if (article != null) {
            IntentUtils.web(this, article.getWebsite());
        }
    }

    /**
     * Parallax: the flipper's top padding is half the scroll offset, so y = 300 gives 150. Above
     * imageHeight the padding keeps its last value. Action bar: deltaScroll is reset to zero
     * whenever the direction flips, so only steady movement counts. Scrolling down in steps of 50
     * from zero gives 50, 100, 150, 200, 250, and the bar hides on the fifth step, when the sum
     * first exceeds 200. A reverse of 30 from -120 gives -90, which resets to 0.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

        // Parallax effect on the header images
        if (y < imageHeight) {
            imagesFlipper.setPadding(0, y / 2, 0, 0);
        }

        ActionBar actionBar = getSupportActionBar();
        deltaScroll += (y - oldy);
        // Down
        if (y > oldy) {
            if (deltaScroll < 0) deltaScroll = 0;
            if (deltaScroll > 200) {
                if (actionBar.isShowing()) {
                    actionBar.hide();
                }
            }
            // Up
        } else if (y < oldy) {
            if (deltaScroll > 0) deltaScroll = 0;
            if (deltaScroll < -200) {
                if (!actionBar.isShowing()) {
                    actionBar.show();
                }
            }
        }
    }

    /**
     * Clears the loading state first in every case, and wasInCache is ignored. Only a
     * ComplexArticle is shown. Any other type is logged, and the screen keeps whatever it showed
     * before.
     */
    @Override
    public void onRetrieveData(ArticleFetchedEvent data, boolean wasInCache) {
        setLoadingState(false);

        if (data.getArticle() instanceof ComplexArticle) {
            setArticle((ComplexArticle) data.getArticle());
        } else {
            Logger.warn("The fetched article was expected to be COMPLEXE, but it's a %s", data.getArticle().getClass());
        }

    }

    /**
     * Any failure swaps the content for the noData view. The visibility changes are posted to the
     * UI thread through ThreadUtils.
     */
    @Override
    public void onDataNotRetrieved(Exception e) {
        setLoadingState(false);
        ThreadUtils.executeOnUi(new Runnable() {
            @Override
            public void run() {
                scrollView.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Doubles each "<br/>" so paragraphs get a blank line between them, e.g. "a<br/>b" becomes
     * "a<br/><br/>b". It runs before setViewsVisibilityFromData adds its own "<br />" tags, which
     * have a space and are not doubled.
     */
    private String expandBreakLines(String value) {
        return value == null ? null : value.replace("<br/>", "<br/><br/>");
    }

    @Override
    public void setViews() {
        // The scroll listener is attached here, once an article is present, so parallax and action
        // bar hiding start only after loading.
        scrollView.setScrollViewListener(this);
        // With a name, the action bar title is cleared and the name goes into titleText alone; no
        // extra views are passed. A null name leaves titleText unchanged.
        if (article.getName() != null) {
            getSupportActionBar().setTitle("");
            setViewsVisibilityFromData(article.getName(), titleText);
        }
        // A missing address becomes an empty string, which hides the address row.
        setViewsVisibilityFromData(article.getAddress() != null ? article.getAddress().toFormattedString() : "", addressText, addressLayout);
        setViewsVisibilityFromData(article.getPhoneNumber(), phoneText, phoneLayout);
        setViewsVisibilityFromData(article.getMobilePhoneNumber(), mobilePhoneText, mobilePhoneLayout);

        setViewsVisibilityFromData(article.getFacebook(), facebookText, facebookLayout);
        setViewsVisibilityFromData(article.getMySapce(), myspaceText, myspaceLayout);
        setViewsVisibilityFromData(article.getGooglePlus(), googlePlusText, googlePlusLayout);
        setViewsVisibilityFromData(article.getTwitter(), twitterText, twitterLayout);

        setViewsVisibilityFromData(expandBreakLines(article.getShortDescription()), shortDescriptionText, shortDescriptionLayout);
        setViewsVisibilityFromData(expandBreakLines(article.getDescription()), descriptionText, descriptionLayout);
        setViewsVisibilityFromData(article.getMail(), mailText, mailLayout);
        setViewsVisibilityFromData(article.getWebsite(), urlText, urlLayout);
        setViewsVisibilityFromData(expandBreakLines(article.getPrice()), priceText, priceLayout);

        // The date row needs both dates. Equal instants show only the start date; otherwise it
        // shows "start - end". If either date is missing, null is passed, which hides the row.
        if (article.getStartEventDate() != null && article.getEndEventDate() != null) {
            String formattedDate = dateHelper.formatDate(article.getStartEventDate());
            if (article.getStartEventDate().getMillis() != article.getEndEventDate().getMillis()) {
                formattedDate += " - " + dateHelper.formatDate(article.getEndEventDate());
            }
            setViewsVisibilityFromData(formattedDate, calendarText, calendarLayout);
        } else {
            setViewsVisibilityFromData(null, calendarText, calendarLayout);
        }

        // Builds one text block: for each entry, the formatted start/end line when both dates
        // exist, then the day labels joined with " - ", then the comment, each on its own line. A
        // newline separates entries but none follows the last. An entry without dates starts with
        // "\n".
        List<OpenHour> openHours = article.getOpenHours();
        if (CollectionUtils.hasItems(openHours)) {
            String text = "";

            for (int i = 0; i < openHours.size(); i++) {
                OpenHour openHour = openHours.get(i);

                if (openHour.getStartDate() != null && openHour.getEndDate() != null) {
                    text += getString(R.string.article_openHour,
                            dateHelper.formatDate(openHour.getStartDate()),
                            dateHelper.formatDate(openHour.getEndDate())
                    );
                }

                String days = StringUtils.collectionToDelimitedString(
                        CollectionUtils.transform(openHour.getDays(), new CollectionUtils.Transformer<String, String>() {
                    @Override
                    public String transform(String item) {
                        return articleHelper.getDayLabel(item);
                    }
                }), " - ");

                if (StringUtils.hasLength(days)) {
                    text += "\n" + days;
                }
                if (StringUtils.hasLength(openHour.getComment())) {
                    text += "\n" + openHour.getComment();
                }
                if (i < openHours.size() - 1) {
                    text += "\n";
                }
            }

            openHoursText.setText(text);
            openHoursLayout.setVisibility(View.VISIBLE);
        } else {
            openHoursLayout.setVisibility(View.GONE);
        }

        // A null position or exactly (0, 0) is treated as having no location: the location title,
        // navigate row and map holder are all hidden.
        if (article.getPosition() == null || (article.getPosition()[0] == 0 && article.getPosition()[1] == 0)) {
            locationSectionText.setVisibility(View.GONE);
            navigateToLayout.setVisibility(View.GONE);
            mapHolder.setVisibility(View.GONE);
        } else {
            mapHolder.setVisibility(View.VISIBLE);
            locationSectionText.setVisibility(View.VISIBLE);
            navigateToLayout.setVisibility(View.VISIBLE);
        }

        // noImages stays hidden in both branches. Without pictures the image area is hidden and
        // actionBarMargin is shown in its place; with pictures the reverse, and the flipper is
        // filled.
        if (CollectionUtils.isEmpty(article.getPictures())) {
            imageLayout.setVisibility(View.GONE);
            noImages.setVisibility(View.GONE);
            actionBarMargin.setVisibility(View.VISIBLE);
        } else {
            imageLayout.setVisibility(View.VISIBLE);
            noImages.setVisibility(View.GONE);
            actionBarMargin.setVisibility(View.GONE);
            loadPhotos(article.getPictures());
        }

        // Only values 1 to 5 are shown. For example, 0 or 6 hides the rating bar.
        Integer rankValue = article.getRankingValue();
        if (rankValue != null && rankValue > 0 && rankValue < 6) {
            ratingBar.setRating(rankValue);
        } else {
            ratingBar.setVisibility(View.GONE);
        }

        // Each of the five sections maps its strings to icon resource ids through ArticleHelper,
        // then addGridLayout shows or hides the section.
        List<Integer> servicesIconsRes = new LinkedList<>();
        for (String service : article.getServices()) {
            servicesIconsRes.add(articleHelper.getServicePicto(service));
        }

        addGridLayout(servicesIconsRes, servicesZone, servicesGrid);

        List<Integer> paymentsIconsRes = new LinkedList<>();
        for (String payment : article.getPayments()) {
            paymentsIconsRes.add(articleHelper.getPaymentPicto(payment));
        }

        addGridLayout(paymentsIconsRes, paymentsZone, paymentGrid);

        List<Integer> equipmentsIconsRes = new LinkedList<>();
        for (String equipment : article.getEquipments()) {
            equipmentsIconsRes.add(articleHelper.getEquipmentPicto(equipment));
        }

        addGridLayout(equipmentsIconsRes, equipmentZone, equipmentGrid);

        List<Integer> commoditiesIconsRes = new LinkedList<>();
        for (String commodities : article.getCommodities()) {
            commoditiesIconsRes.add(articleHelper.getCommoditiesPicto(commodities));
        }

        addGridLayout(commoditiesIconsRes, commoditiesZone, commoditiesGrid);

        List<Integer> activitiesIconsRes = new LinkedList<>();
        for (String acts : article.getActivities()) {
            activitiesIconsRes.add(articleHelper.getActivitiesPicto(acts));
        }

        addGridLayout(activitiesIconsRes, activitiesZone, activitiesGrid);

        // The content is revealed and the progress bar hidden only after every section is set.
        // setupMapLocation covers the case where the map was ready before the article.
        layout_2.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        setupMapLocation();
    }

    /**
     * The grid is cleared first, so filling it again does not stack icons. An empty list hides the
     * whole section container.
     */
    private void addGridLayout(List<Integer> drawables, LinearLayout container, SupportGridLayout grid) {
        grid.removeAllViews();

        if (CollectionUtils.isEmpty(drawables)) {
            container.setVisibility(View.GONE);
        } else {
            grid.drawIcons(getResources().getDisplayMetrics(), drawables);
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one full-size, center-cropped ImageView per picture to the flipper. Picasso loads each
     * URL and shows the same placeholder while loading and on error.
     */
    private void loadPhotos(List<ArticlePicture> pictures) {
        final ArrayList<String> urls = new ArrayList<>(pictures.size());
        for (ArticlePicture picture : pictures) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imagesFlipper.addView(imageView);
            // urls is filled in the same order as the flipper children, so the displayed child
            // index is also the index of its URL.
            urls.add(picture.getUrl());

            Picasso.with(this)
                    .load(picture.getUrl())
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.news_detail_placeholder)
                    .error(R.drawable.news_detail_placeholder)
                    .into(imageView);
        }

        // A tap opens the image pager at the picture currently shown.
        imagesFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagesPagerActivity_.intent(ComplexArticleActivity.this).urls(urls).clickedPosition(imagesFlipper.getDisplayedChild()).start();
            }
        });
    }


    /**
     * Does nothing until both the map and the article exist. It centres the camera on the article
     * position at zoom level 16 and adds the orange marker once.
     */
    private void setupMapLocation() {
        if (map != null && article != null) {
            double[] positions = article.getPosition();
            if (positions != null) {
                LatLng position = new LatLng(positions[0], positions[1]);
                this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));

                if (positionMarker == null) {
                    positionMarker = new MarkerOptions().position(position).
                            icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_orange));
                    this.map.addMarker(positionMarker);
                } else {
                    positionMarker.position(position);
                }
            }
        }
    }

    /**
     * Empty or missing URLs are ignored, so tapping a social row with no link opens nothing.
     */
    private void launchWebView(String url) {
        if (StringUtils.hasLength(url)) {
            WebActivity_.intent(this).url(url).start();
        }
    }
}
