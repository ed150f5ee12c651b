/*
 * Binds SubCategory items to list rows with three text lines: the name with HTML markup removed, a
 * type-dependent detail taken from the item's args map, and either a distance from the user or a
 * date. The third line depends on the sort type saved by replaceAll(list, sortType), so sorting
 * and row content stay consistent. Dates come from the args' start and end event dates or fall
 * back to the item's own date. Distances are computed from the args' latitude and longitude and
 * the last known user location.
 */
package fr.zenberel.modules.dynamic.ui.adapter;

import android.content.Context;
import android.location.Location;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.list.ThemedBaseAdapterHelper;
import fr.zenberel.modules.common.list.ThemedBaseQuickAdapter;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.common.utils.LocationUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.ThemeHelper;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.model.SubCategory;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@EBean
public class SubCategoryAdapter extends ThemedBaseQuickAdapter<SubCategory> {

    @Bean
    LanguageHelper languageHelper;

    @Bean
    ThemeHelper themeHelper;

    @Bean
    DateHelper dateHelper;

    @Bean
    LocationManager locationManager;

    @RootContext
    Context context;

    /**
     * Parses the year-month-day strings in the args map's startEventDate and endEventDate values.
     */
    public static final DateTimeFormatter WS_DATE_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd");
    /**
     * Stays null until replaceAll(list, sortType) is called; a null sort type uses the
     * event-or-distance choice in getLine3.
     */
    private DynamicManager.SortType sortType;

    public SubCategoryAdapter(Context context) {
        super(context, R.layout.module_dynamic_details_list_item);
    }

    @Override
    protected void convert(ThemedBaseAdapterHelper helper, SubCategory subCategory) {
        // The first letter is capitalized before Html.fromHtml parses the text, and toString then
        // drops the markup so only plain text is shown.
        helper.setText(R.id.title, Html.fromHtml(StringUtils.toUpperCaseFirstLetter(getLine1(subCategory))).toString());
        helper.setText(R.id.category, StringUtils.toUpperCaseFirstLetter(getLine2(subCategory)));
        helper.setText(R.id.description, StringUtils.toUpperCaseFirstLetter(getLine3(subCategory)));
    }

    @Override
    protected void onViewInflated(ThemedBaseAdapterHelper helper, Context context, ViewGroup parent, int viewType) {
        // Styling is applied once when a row view is inflated, while convert only resets the texts
        // each time a row is bound.
        TextView title = (TextView) helper.getView(R.id.title);
        TextView description = (TextView) helper.getView(R.id.description);
        TextView category = (TextView) helper.getView(R.id.category);

        themeHelper.applyListTitleStyle(title);
        themeHelper.applyListTextStyle(category);
        themeHelper.applyListDetailStyle(description);
    }

    public void replaceAll(final List<SubCategory> subCategories, DynamicManager.SortType sortType) {
        // Saved before the list is replaced, so rows bound from the new data use the new sort
        // type.
        this.sortType = sortType;

        // Default implementation
        replaceAll(subCategories);
    }

    private String getLine1(SubCategory subCategory) {
        return subCategory.getName() != null ? subCategory.getName() : "";
    }

    private String getLine2(SubCategory subCategory) {
        // A missing type or args map gives an empty line rather than reading keys.
        if (subCategory.getType() == null) {
            return "";
        } else {
            Map<String, String> args = subCategory.getArgs();
            if (args == null) {
                return "";
            } else {
                // Each type reads one key from args, such as comment for NETWORK or address for
                // ARTICLE and PHOTO; a missing key yields null from the map.
                switch (subCategory.getType()) {
                    case NETWORK:
                        return args.get("comment");
                    case ARTICLE:
                        return args.get("address");
                    case THIRD_PARTY_APPLICATION:
                        return args.get("description");
                    case WEBCAM:
                        return args.get("description");
                    case TILED_PHOTO:
                        return "";
                    case PHOTO:
                        return args.get("address");
                    case VIDEO:
                        return args.get("description");
                    default:
                        return null;
                }
            }
        }
    }

    private String getLine3(SubCategory subCategory) {
        if (subCategory.getType() == null) {
            return "";
        } else {
            Map<String, String> args = subCategory.getArgs();
            if (args == null) {
                return "";
            } else {
                // ARTICLE is the only type whose third line depends on the sort type; WEBCAM and
                // PHOTO always show distance and the others are empty.
                switch (subCategory.getType()) {
                    case NETWORK:
                        return "";
                    case ARTICLE:
                        // Distance sorting shows distance and date sorting shows dates; with any
                        // other sort type, events show their date and other articles their
                        // distance.
                        if (sortType == DynamicManager.SortType.DISTANCE) {
                            return formatedDistanceFromUser(args);
                        } else if (sortType == DynamicManager.SortType.START_DATE || sortType == DynamicManager.SortType.END_DATE)
                            return formatedDate(args, subCategory.getDate());
                        else
                            return subCategory.isEvent() ? formatedDate(args, subCategory.getDate()) : formatedDistanceFromUser(args);
                    case THIRD_PARTY_APPLICATION:
                        return "";
                    case WEBCAM:
                        return formatedDistanceFromUser(args);
                    case TILED_PHOTO:
                        return "";
                    case PHOTO:
                        return formatedDistanceFromUser(args);
                    case VIDEO:
                        return "";
                    default:
                        return "";
                }
            }
        }
    }

    private String formatedDate(Map<String, String> args, DateTime date) {
        String startEventDate = args.get("startEventDate");
        String endEventDate = args.get("endEventDate");
        // The date range is used only when both strings are non-empty; otherwise the item's own
        // date is formatted by dateHelper.
        if (StringUtils.hasLength(startEventDate) && StringUtils.hasLength(endEventDate)) {
            try {
                LocalDate start = WS_DATE_FORMATTER.parseLocalDate(startEventDate);
                LocalDate end = WS_DATE_FORMATTER.parseLocalDate(endEventDate);
                // Uses the locale's short date style, so day and month order follows the current
                // language.
                DateTimeFormatter shortDateFormatter = DateTimeFormat.shortDate().withLocale(languageHelper.retrieveCurrentLocale());
                // Produces the start date, the localized to_date word and the end date, separated
                // by single spaces.
                return start.toString(shortDateFormatter) + " " + context.getString(R.string.to_date) + " " + shortDateFormatter.print(end);
            } catch (Exception e) {
                // A value not matching year-month-day makes parseLocalDate throw; the line is then
                // null.
                Logger.warn("Couldn't parse EN formated dates %s - %s", startEventDate, endEventDate);
                return null;
            }
        }
        return dateHelper.formatDate(date);
    }

    /**
     * @param dataArgs map dataArgs.
     * @return The string representing the distance between the current location
     * and the data place if possible.
     */
    private String formatedDistanceFromUser(Map<String, String> dataArgs) {
        Float distance = distanceFromUser(dataArgs);
        if (distance == null) {
            return null;
        }
        // Distances above 1,000,000 meters are discarded and give no text.
        if (distance > 1000000) {// Obvious bad data
            return null;
        } else {
            Logger.debug("distance " + distance);
            // One decimal is shown only between 1 and 5 km: 2400 m rounds 2.4 to 2 and keeps a
            // decimal, 4600 m rounds 4.6 to 5 and drops it, and 900 m is not above 1000 so it also
            // has none.
            boolean showDecimalDigits = distance > 1000 && Math.round(distance / 1000) < 5;
            return LocationUtils.formatDistance(context, distance, showDecimalDigits ? 1 : 0);
        }
    }

    /**
     * @param dataArgs a <code>Map</code> containing latitude and longitude args.
     * @return The distance in meters between the current user location and the place from data.
     */
    private Float distanceFromUser(Map<String, String> dataArgs) {
        Float distance = null;
        String dataLatitude = dataArgs.get("latitude");
        String dataLongitude = dataArgs.get("longitude");
        // Both coordinates must be non-empty before parsing is attempted; otherwise the result
        // stays null.
        if (!StringUtils.isEmpty(dataLatitude) && !StringUtils.isEmpty(dataLongitude)) {
            try {
                double itemLatitude = Double.parseDouble(dataLatitude);
                double itemLongitude = Double.parseDouble(dataLongitude);
                // Any exception while parsing the coordinates or computing the distance is logged
                // and leaves the result null.
                final Location userLocation = locationManager.getLastKnownLocation();
                distance = LocationUtils.distance(userLocation.getLatitude(), userLocation.getLongitude(), itemLatitude, itemLongitude);
            } catch (Exception e) {
                Logger.warn("Could't parse latitude (%s) or longitude (%s) values : %s", dataLatitude, dataLongitude, e.getMessage());
            }
        }
        return distance;
    }
}
