/*
 * Fills a SuperSLIM RecyclerView with a ski-pass header row followed by photo or video media, or
 * by an empty-state row when there are none. The constructor copies the media list and orders it
 * newest first. For photos it also inserts a placeholder item before the first media of each
 * calendar day and records those indexes in mHeaderPosition. Adapter position 0 is always the pass
 * header, so data index = adapter position - 1, and the view-type, section and bind code all rely
 * on that offset. Cells load thumbnails with Picasso, and taps open the photo slider, an external
 * video player, or a background download followed by sharing.
 */
package fr.zenberel.skiplus.modules.activity.ui.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LayoutManager;
import com.tonicartos.superslim.LinearSLM;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.media.MediaObject;
import fr.zenberel.skiplus.modules.activity.media.MediaType;
import fr.zenberel.skiplus.modules.activity.rfid.SkiPass;
import fr.zenberel.skiplus.modules.activity.rfid.SkiPassManager;
import fr.zenberel.skiplus.modules.activity.ui.fragment.ForfaitFragment_;
import fr.zenberel.skiplus.modules.activity.ui.fragment.SliderPhotosFragment;
import fr.zenberel.skiplus.modules.activity.ui.fragment.SliderPhotosFragment_;
import fr.zenberel.skiplus.modules.tracking.ui.utils.MediaUtils;
import fr.zenberel.skiplus.modules.tracking.ui.utils.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.joda.time.DateTime;

public class MediaGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int SKIPASS_HEADER = 0;
    private static final int CELL = 1;
    private static final int STICKY_HEADER = 2;
    private static final int EMPTY_CONTENT = 3;


    private static final String TAG = "MovieGridAdapter";
    private final int mResource;
    private final int mEmptyResource;
    private ArrayList<MediaObject> mMediaObjects;
    private LayoutInflater mInflater;
    private int mItemByRow;
    private MediaType mMediaType;
    /**
     * Ascending indexes into mMediaObjects, not adapter positions, where day header placeholders
     * sit; a header's adapter position is its index + 1. Only the photo branch of the constructor
     * fills it, so for videos it stays empty and every media row is a cell.
     */
    private ArrayList<Integer> mHeaderPosition = new ArrayList<>();
    private Context mContext;
    private AbstractModuleFragment mAbstractModuleFragment;
    private String mEmptyTitle;
    private String mEmptyDescription;
    /**
     * Shared between the share click, which shows the dialog, and the worker-thread code in
     * downloadPictureFromInternet and share, which dismisses it.
     */
    private ProgressDialog mProgressDialog;

    public MediaGridAdapter(Context context, int emptyResource, int resource, String emptyTitle, String emptyDescription, ArrayList<MediaObject> mediaObjects, int itemByRow, MediaType mediaType, AbstractModuleFragment abstractModuleFragment) {
        super();
        mContext = context;
        mResource = resource;
        mEmptyResource = emptyResource;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mEmptyTitle = emptyTitle;
        mEmptyDescription = emptyDescription;
        if (mediaObjects != null) {
            // ArrayList.clone is a shallow copy, so sorting and inserting headers leave the
            // caller's list unchanged while the MediaObject instances are shared. A null list
            // leaves mMediaObjects null, and the adapter then shows the empty row.
            this.mMediaObjects = (ArrayList<MediaObject>) mediaObjects.clone();
        }
        this.mItemByRow = itemByRow;
        this.mMediaType = mediaType;
        this.mAbstractModuleFragment = abstractModuleFragment;
        if (mMediaObjects != null && mMediaObjects.size() > 0) {
            // Sorted by date ascending and then reversed, so the newest media comes first.
            Collections.sort(mMediaObjects, new Comparator<MediaObject>() {
                @Override
                public int compare(MediaObject media1, MediaObject media2) {
                    return media1.getDate().compareTo(media2.getDate());
                }
            });
            Collections.reverse(mMediaObjects);
            if (mMediaType == MediaType.Photo) {
                // i tracks the index each media will have once headers are inserted. The first
                // media of a new day reserves one slot for its header and one for itself, so i
                // advances by two. With A and B on one day and C on an earlier day, headers land
                // at 0 and 3, and the final order is [hA, A, B, hC, C].
                int i = 0;
                ArrayList<Long> dates = new ArrayList<>();
                for (MediaObject media : mMediaObjects) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(media.getDate());
                    // Calendar months are zero-based and Joda months one-based, hence the +1. The
                    // result is midnight of the media's day in the default time zone, so all media
                    // of one day share one key in dates.
                    DateTime dateTime = new DateTime(cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH) + 1), cal.get(Calendar.DAY_OF_MONTH), 0, 0);

                    if (!dates.contains(dateTime.getMillis())) {
                        dates.add(dateTime.getMillis());
                        mHeaderPosition.add(i);
                        i++;
                    }
                    i++;
                }
            }
            // Add header
            for (Integer headerPos : mHeaderPosition) {
                // Insertion runs in ascending order, so earlier inserts have already shifted the
                // list and the element at headerPos is the first media of its day. The placeholder
                // is rebuilt from that media's JSON form. With headers [0, 3], inserting a copy of
                // A at 0 gives [hA, A, B, C], then a copy of C at 3 gives [hA, A, B, hC, C].
                mMediaObjects.add(headerPos, new MediaObject(mMediaObjects.get(headerPos).extractJSONRepresentation()));
            }
        }
    }

    /**
     * Used for invalid media and for Picasso load errors. It hides the spinner and shows the app
     * drawable. The getDrawable overload that takes a theme exists only from Lollipop, hence the
     * version check.
     */
    private void setDefaultImage(CellViewHolder cellHolder) {
        cellHolder.progressBar.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cellHolder.mediaImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notification_ski_plus, null));
        } else {
            cellHolder.mediaImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notification_ski_plus));
        }
    }

    public MediaObject getItem(int pos) {
        // Takes a data index (adapter position - 1). It returns null only when there are no media,
        // and then only the pass header and the empty row exist, so cells never bind a null item.
        return mMediaObjects == null || mMediaObjects.size() == 0 ? null : mMediaObjects.get(pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView = null;

        // Child views are looked up once here and kept on the holder, so binding does no
        // findViewById calls.
        switch (viewType) {
            case SKIPASS_HEADER: {
                itemView = mInflater.inflate(R.layout.fragment_skipass_header, viewGroup, false);
                SkipassViewHolder headerViewHolder = new SkipassViewHolder(itemView);
                headerViewHolder.skipassNumber = (TextView) itemView.findViewById(R.id.skiPassText);
                headerViewHolder.editButton = (Button) itemView.findViewById(R.id.editButton);
                headerViewHolder.itemView = itemView.findViewById(R.id.itemView);
                FontUtils.applyFonts(FontUtils.FontType.FONT_1, headerViewHolder.skipassNumber);
                viewHolder = headerViewHolder;
                break;
            }
            case CELL: {
                itemView = mInflater.inflate(mResource, viewGroup, false);
                final CellViewHolder cellViewHolder = new CellViewHolder(itemView);
                cellViewHolder.mediaImage = (ImageView) itemView.findViewById(R.id.photo);
                cellViewHolder.titleText = (TextView) itemView.findViewById(R.id.title);
                cellViewHolder.timestampText = (TextView) itemView.findViewById(R.id.timestamp);
                cellViewHolder.progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
                cellViewHolder.materialLayout = (MaterialRippleLayout) itemView.findViewById(R.id.materialLayout);
                cellViewHolder.shareMaterialLayout = (MaterialRippleLayout) itemView.findViewById(R.id.shareMaterialLayout);
                cellViewHolder.itemView = itemView.findViewById(R.id.itemView);
                viewHolder = cellViewHolder;
                break;
            }
            case STICKY_HEADER: {
                itemView = mInflater.inflate(R.layout.header_media_cell, viewGroup, false);
                HeaderViewHolder headerViewHolder = new HeaderViewHolder(itemView);
                headerViewHolder.titleText = (TextView) itemView.findViewById(R.id.title);
                headerViewHolder.itemView = itemView.findViewById(R.id.itemView);
                viewHolder = headerViewHolder;
                break;
            }
            case EMPTY_CONTENT: {
                itemView = mInflater.inflate(mEmptyResource, viewGroup, false);
                EmptyViewHolder emptyViewHolder = new EmptyViewHolder(itemView);
                emptyViewHolder.titleText = (TextView) itemView.findViewById(R.id.title);
                emptyViewHolder.descriptionText = (TextView) itemView.findViewById(R.id.description);
                emptyViewHolder.itemView = itemView.findViewById(R.id.itemView);
                viewHolder = emptyViewHolder;
                break;
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        switch (getItemViewType(position)) {
            case SKIPASS_HEADER: {
                SkipassViewHolder headerViewHolder = (SkipassViewHolder) viewHolder;
                // The current pass is read from SkiPassManager on every bind; when there is none,
                // the text is left as it was.
                SkiPass skiPass = SkiPassManager.getInstance(mContext).getCurrentSkyPass();
                if (skiPass != null) {
                    headerViewHolder.skipassNumber.setText(skiPass.getSkyPassFormated());
                }
                headerViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ForfaitFragment_.FragmentBuilder_ builder = ForfaitFragment_.builder();
                        mAbstractModuleFragment.startFragment(builder);
                    }
                });
                break;
            }
            case CELL:
                final CellViewHolder cellViewHolder = (CellViewHolder) viewHolder;
                // Adapter position minus one gives the media's index in mMediaObjects, which also
                // counts the header placeholders.
                final MediaObject mediaObject = getItem(getRealPosition(position));

                // Title, timestamp and share views are null-checked because the cell layout is the
                // caller-supplied mResource and may not contain them.
                if (cellViewHolder.titleText != null) {
                    cellViewHolder.titleText.setText(mediaObject.getMediaLabel());
                }
                if (cellViewHolder.timestampText != null) {
                    cellViewHolder.timestampText.setText(mediaObject.timeStampDesc());
                }
                // The spinner stays visible until Picasso's callback either hides it on success or
                // swaps in the default image on error.
                if (mediaObject.isValid()) {
                    cellViewHolder.progressBar.setVisibility(View.VISIBLE);
                    Callback callback = new Callback() {
                        @Override
                        public void onSuccess() {
                            cellViewHolder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            setDefaultImage(cellViewHolder);
                        }
                    };
                    if (mMediaType == MediaType.Photo) {
                        Picasso.with(mContext)
                                .load(mediaObject.getUrl())
                                .into(cellViewHolder.mediaImage, callback);
                    } else {
                        // Video thumbnails are resized and center-cropped to the fixed video cell
                        // dimensions, while photos load at their own size.
                        int heightImage = mContext.getResources().getDimensionPixelSize(R.dimen.video_cell_height);
                        int widthImage = mContext.getResources().getDimensionPixelSize(R.dimen.video_image_width);

                        Picasso.with(mContext)
                                .load(mediaObject.getUrl())
                                .resize(widthImage, heightImage)
                                .centerCrop()
                                .into(cellViewHolder.mediaImage, callback);
                    }
                } else {
                    setDefaultImage(cellViewHolder);
                }


                cellViewHolder.materialLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mMediaType == MediaType.Photo) {
                            SliderPhotosFragment_.FragmentBuilder_ builder = new SliderPhotosFragment_.FragmentBuilder_();
                            // startPage is a static field on SliderPhotosFragment, so it is set
                            // before the fragment starts. getPositionWithoutHeader turns the
                            // adapter position into the photo's index among the media alone.
                            SliderPhotosFragment.startPage = getPositionWithoutHeader(position);
                            mAbstractModuleFragment.startFragment(builder);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(mediaObject.getUrlVideo()), "video/mp4");

                            // startActivity throws ActivityNotFoundException when no app handles
                            // the intent, so handlers for video/mp4 are queried first and a dialog
                            // is shown if there are none.
                            if (mContext.getPackageManager().queryIntentActivities(intent, 0).size() == 0) {
                                new AlertDialog.Builder(mContext)
                                        .setTitle(R.string.no_application_found)
                                        .setMessage(R.string.could_not_find_application)
                                        .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();

                            } else {
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });
                if (cellViewHolder.shareMaterialLayout != null) {
                    cellViewHolder.shareMaterialLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Indeterminate and not cancelable, so it stays up until the worker
                            // code dismisses it.
                            mProgressDialog = ProgressDialog.show(mContext,
                                    mContext.getString(R.string.downloading_content),
                                    mContext.getString(R.string.please_wait), true, false);
                            // Picasso's get() loads synchronously and must not run on the main
                            // thread, so the download runs in an AsyncTask.
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... nothing) {
                                    downloadPictureFromInternet(mediaObject);
                                    return null;
                                }
                            }.execute(null, null, null);



                        }
                    });
                }
                break;
            case STICKY_HEADER:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
                // The placeholder sits at data index position - 1, so getRealPosition(position +
                // 1) reaches index position, which is the first real media of that day. That
                // media's date labels the header.
                final MediaObject mediaObjectForHeader = getItem(getRealPosition(position + 1));
                headerViewHolder.titleText.setText(mediaObjectForHeader.dateTimeStampDesc());
                break;
            case EMPTY_CONTENT:
                EmptyViewHolder emptyViewHolderDetailViewHolder = (EmptyViewHolder) viewHolder;
                emptyViewHolderDetailViewHolder.titleText.setText(mEmptyTitle);
                emptyViewHolderDetailViewHolder.descriptionText.setText(mEmptyDescription);
                break;

        }

        // A photo grid with media uses GridSLM, while videos and the empty state use LinearSLM.
        // Each row is also given its section's first position, so SuperSLIM can group rows under
        // their sticky header.
        if (mMediaType == MediaType.Photo && mMediaObjects != null && mMediaObjects.size() > 0) {
            GridSLM.LayoutParams lp =
                    GridSLM.LayoutParams.from(viewHolder.itemView.getLayoutParams());
            lp.setSlm(GridSLM.ID);

            // Cells get a height of screen width divided by mItemByRow; a 1080 px screen with
            // mItemByRow 3 gives 360 px. Header rows keep the height from their layout.
            int width = ScreenUtils.getScreenWidth(mContext) / mItemByRow;
            lp.setNumColumns(3);
            if (getItemViewType(position) == CELL) {
                lp.height = width;
            }
            lp.setFirstPosition(sectionFirstPositionForPosition(position));
            viewHolder.itemView.setLayoutParams(lp);
        } else {
            LayoutManager.LayoutParams lp =
                    LayoutManager.LayoutParams.from(viewHolder.itemView.getLayoutParams());
            lp.setSlm(LinearSLM.ID);

            lp.setFirstPosition(sectionFirstPositionForPosition(position));
            viewHolder.itemView.setLayoutParams(lp);
        }
    }

    /**
     * Runs on the AsyncTask worker thread and blocks until Picasso returns the bitmap. On
     * IOException the dialog is dismissed and nothing is shared; when a bitmap arrives, share
     * takes over.
     */
    public void downloadPictureFromInternet(MediaObject mediaObject) {
        Bitmap image = null;
        try {
            image = Picasso.with(mContext)
                    .load(mediaObject.getUrl())
                    .get();
        } catch (IOException e) {
            e.printStackTrace();
            mProgressDialog.dismiss();
        }

        if (image != null) {
            share(image, mediaObject);
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into MediaUtils' output directory, naming the file
     * after the current time in milliseconds. It then opens a chooser with the file as
     * EXTRA_STREAM and a text built from the media label and video URL. Exceptions while writing
     * or starting the chooser are printed, and the dialog is dismissed either way.
     */
    public void share(Bitmap bitmap, MediaObject mediaObject) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        String text = mContext.getString(R.string.sp_share_discover_my_video_message, mediaObject.getMediaLabel(), mediaObject.getUrlVideo());
        intent.putExtra(Intent.EXTRA_TEXT,
                text);
        File path = MediaUtils.getOutputMediaDirectory(mContext);
        File imageFile = new File(path, System.currentTimeMillis() + ".png");


        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imageFile.getAbsolutePath()));
            mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.BADGE_FRAGMENT_SHARE)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mProgressDialog.dismiss();
    }

    /**
     * Converts an adapter position to an index among media only: it subtracts one for the pass
     * header, then one for each header placeholder before that index. In [hA, A, B, hC, C], C is
     * at adapter position 5 and index 4; headers 0 and 3 both come before it, giving 2.
     */
    private int getPositionWithoutHeader(int position) {
        int headerBefore = 0;
        position--;
        for (int i : mHeaderPosition) {
            if (i < position) {
                headerBefore++;
            }
        }
        return position - headerBefore;
    }

    private int sectionFirstPositionForPosition(int position) {
        // A header starts its own section; any other position belongs to the section of the
        // last header found before it.
        if (position != 0 && !isHeaderAtPosition(position)) {
            // Finds the last header index below this item's data index and returns that header's
            // adapter position (index + 1). The break depends on mHeaderPosition being ascending.
            // For C at position 5: index 4, last header 3, result 4. For B at 3: index 2, last
            // header 0, result 1. With no headers, every position other than 0 maps to 1.
            int lastHeader = 0;
            position--;
            for (int i : mHeaderPosition) {
                if (i >= position) {
                    break;
                }
                lastHeader = i;
            }
            position = lastHeader + 1;
        }
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the pass header, and position 1 is the empty row only when there
        // are no media. Otherwise a position whose data index is in mHeaderPosition is a sticky
        // header, and anything else is a cell.
        int type = CELL;
        if (position == 0) {
            type = SKIPASS_HEADER;
        } else if (position == 1 && (mMediaObjects == null || mMediaObjects.size() == 0)) {
            type = EMPTY_CONTENT;
        } else if (isHeaderAtPosition(position)) {
            type = STICKY_HEADER;
        }
        return type;
    }

    private int getRealPosition(int position) {
        return position - 1;
    }

    private Boolean isHeaderAtPosition(int position) {
        return mHeaderPosition.contains(position - 1);
    }

    @Override
    public int getItemCount() {
        // Adds one row for the pass header, and the media count already includes the inserted
        // placeholders. With no media the count is 2: the pass header plus the empty row.
        return mMediaObjects != null && mMediaObjects.size() > 0 ? mMediaObjects.size() + 1 : 2;
    }

    private class SkipassViewHolder extends RecyclerView.ViewHolder {
        public TextView skipassNumber;
        public Button editButton;
        /**
         * This field hides RecyclerView.ViewHolder.itemView, and the other holders below do the
         * same. It holds the child with id itemView, whereas code that reaches a holder through a
         * RecyclerView.ViewHolder reference, such as the layout-params step in onBindViewHolder,
         * gets the root view passed to the constructor.
         */
        public View itemView;

        public SkipassViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView descriptionText;
        public View itemView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public View itemView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class CellViewHolder extends RecyclerView.ViewHolder {
        public ImageView mediaImage;
        public TextView titleText;
        public TextView timestampText;
        public ProgressBar progressBar;
        public MaterialRippleLayout materialLayout;
        public MaterialRippleLayout shareMaterialLayout;
        public View itemView;

        public CellViewHolder(View itemView) {
            super(itemView);
        }
    }
}
