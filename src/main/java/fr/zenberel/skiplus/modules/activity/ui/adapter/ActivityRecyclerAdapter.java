/*
 * Builds the activity dashboard as a scrolling list: a challenges view at position 0, a statistics
 * block at position 1, then a variable run of summary cells for points, days, challenges, photos,
 * videos, current resort and friends, each of which opens a detail fragment through the hosting
 * ActivityFragment. getItemCount decides which cells exist from the app level, the statistics, the
 * challenges and the stations, and records each cell's position in the index fields.
 * onBindViewHolder then matches positions against those fields, so it relies on getItemCount
 * having run first. When no resort is known, binding the resort cell starts a location request,
 * and onLocationChanged later writes the located resort into that same cell and caches it.
 */
package fr.zenberel.skiplus.modules.activity.ui.adapter;

import android.content.Context;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import fr.zenberel.modules.common.location.LocationManagerInstance;
import fr.zenberel.modules.common.location.LocationManagerInstance_;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.media.MediaType;
import fr.zenberel.skiplus.modules.activity.rfid.SkiPassManager;
import fr.zenberel.skiplus.modules.activity.ui.fragment.ActivityFragment;
import fr.zenberel.skiplus.modules.activity.ui.fragment.DaysListActivityFragment_;
import fr.zenberel.skiplus.modules.activity.ui.fragment.MoviesFragment_;
import fr.zenberel.skiplus.modules.activity.ui.fragment.PhotosFragment_;
import fr.zenberel.skiplus.modules.activity.ui.fragment.PointsListActivityFragment_;
import fr.zenberel.skiplus.modules.activity.ui.viewHolder.CellViewHolder;
import fr.zenberel.skiplus.modules.activity.ui.viewHolder.ChallengeViewHolder;
import fr.zenberel.skiplus.modules.activity.ui.viewHolder.NumbersViewHolder;
import fr.zenberel.skiplus.modules.challenge.ui.fragment.ChallengesFragment_;
import fr.zenberel.skiplus.modules.myfriends.ui.fragment.MyFriendsFragment_;
import fr.zenberel.skiplus.modules.stations.ui.fragment.StationsListTabFragment_;
import fr.zenberel.skiplus.modules.tracking.core.model.Challenge;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.Station;
import fr.zenberel.skiplus.modules.tracking.core.model.StationHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;

import java.util.List;

public class ActivityRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LocationListener, LocationManagerInstance.OnConnectionListener {

    private Context                 mContext;
    private List<Challenge>         mChallenges;
    private List<Statistic>         mStatistics;
    /**
     * Passed to NumbersViewHolder.setStatistics on every bind of the statistics block.
     */
    private Boolean                 mShouldAnimate;
    /**
     * Latest challenges holder created, kept so onPause and onResume can stop or restart its
     * handler.
     */
    private ChallengeViewHolder     mCurrentChallenges;
    /**
     * Totals computed once in the constructor; they are not recalculated if the statistics list
     * changes afterwards.
     */
    private int                     mNbDays;
    private int                     mPoints;
    private List<Station>           mStations;
    /**
     * Obtained in the constructor; stays null when the statistics list is empty or the context is
     * null, and then startLocationSearch does nothing.
     */
    LocationManagerInstance         mLocationManager;
    private LocationRequest         mLocationRequest;
    /**
     * Resort cell from the most recent bind; onLocationChanged writes the located resort name into
     * it.
     */
    private CellViewHolder          mStationCellViewHolder;
    private ActivityFragment mActivityFragment;

    /**
     * View types returned by getItemViewType; CELL_FIRST marks the cell at position 2 so it gets
     * its own layout.
     */
    private static final int CHALLENGE = 0;
    private static final int NUMBERS   = 1;
    private static final int CELL      = 2;
    private static final int CELL_FIRST      = 3;

    /**
     * Adapter positions of the cells, assigned by getItemCount; -1 marks a hidden cell and can
     * never equal a real position.
     */
    private int mChallengesIndex;
    private int mFriendsIndex;
    private int mPointsIndex;
    private int mNbDaysIndex;
    private int mStationsIndex;
    private int mStationsMoviesIndex;
    private int mStationsPhotosIndex;


    public ActivityRecyclerAdapter(Context context, ActivityFragment fragment, List<Challenge> challenges, List<Statistic> statistics, List<Station> stations, Boolean shouldAnimate) {

        mContext = context;
        mActivityFragment = fragment;
        mChallenges = challenges;
        mStatistics = statistics;
        mStations = stations;
        mShouldAnimate = shouldAnimate;

        mNbDays = 0;
        mPoints = 0;

        // Each statistic counts as one day, and its badge points and getPointsDenivele points are
        // added to the total; e.g. two statistics with (10, 5) and (0, 20) give mNbDays 2 and
        // mPoints 35. The loop dereferences statistics, so it must not be null here.
        for (Statistic stat : statistics) {

            // On compte le nombre de statistiques (<=> le nombre de jours)
            mNbDays++;

            // On compte le nombre de point
            mPoints += stat.getPointsBadges();
            mPoints += stat.getPointsDenivele();

            // The location manager is fetched inside the loop, so it is only set when at least one
            // statistic exists.
            if (context != null) {
                mLocationManager = LocationManagerInstance_.getInstance_(context);
            }
        }
    }


    @Override
    @SuppressWarnings("deprecation")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v;
        RecyclerView.ViewHolder vh = null;

        // viewType comes from getItemViewType, which returns only these four values.
        switch (viewType) {
            case CHALLENGE:
                // With no challenges, position 0 gets a holder that hides itself with GONE, so the
                // list visually starts at the statistics block.
                if (mChallenges.size() > 0) {
                    // On s'assure que le précédent handler du ChallengeViewHolder a bien été arrêté
                    onPause();

                    // On instancie la vue du ChallengeViewHolder
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_activity_challenges, viewGroup, false);
                    // The holder receives the challenges at construction; onBindViewHolder has no
                    // branch for position 0 because every index it checks is either 2 or more, or
                    // -1.
                    mCurrentChallenges = new ChallengeViewHolder(v, mContext, mActivityFragment, mChallenges);
                    vh = mCurrentChallenges;
                } else {
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_activity_empty, viewGroup, false);
                    vh = new EmptyViewHolder(v);
                }
                break;

            case NUMBERS:
               v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_activity_numbers, viewGroup, false);
                vh = new NumbersViewHolder(v, mContext, false);
                break;

            case CELL_FIRST:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_activity_cell_first, viewGroup, false);
                v.setVisibility(View.VISIBLE);
                vh = new CellViewHolder(v);
                break;

            case CELL:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_activity_cell, viewGroup, false);
                v.setVisibility(View.VISIBLE);
                vh = new CellViewHolder(v);
                break;
        }

        return vh;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // Compares the position with the NUMBERS view type, which works because the statistics
        // block is fixed at position 1. The other branches compare with the indices from
        // getItemCount.
        if (position == NUMBERS) {

            // Vue des statistiques
            ((NumbersViewHolder) viewHolder).setStatistics(mStatistics, mShouldAnimate);

        } else if (position == mFriendsIndex) {
            CellViewHolder cellViewHolder = ((CellViewHolder) viewHolder);
            // The friends cell shows only its title; its value is hidden.
            cellViewHolder.setTitleAndValue(mContext.getString(R.string.fragment_activity_my_friends), "");
            cellViewHolder.hideValue(true);
            cellViewHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivityFragment.startFragment(MyFriendsFragment_.builder());
                }
            });
        } else if (position == mPointsIndex) {
            CellViewHolder cellViewHolder = ((CellViewHolder) viewHolder);
            // Shows the point total from the constructor, or "-" when mStatistics is null.
            cellViewHolder.setTitleAndValue(mContext.getString(R.string.fragment_activity_points), (mStatistics != null) ? "" + mPoints : "-");
            cellViewHolder.hideValue(false);
            cellViewHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PointsListActivityFragment_.FragmentBuilder_ fragmentBuilder = PointsListActivityFragment_.builder();

                    mActivityFragment.startFragment(fragmentBuilder);
                }
            });

        } else if (position == mNbDaysIndex) {
            CellViewHolder cellViewHolder = ((CellViewHolder) viewHolder);
            // Shows the number of statistics counted in the constructor as the number of days.
            cellViewHolder.setTitleAndValue(mContext.getString(R.string.fragment_activity_days), (mStatistics != null) ? "" + mNbDays : "-");
            cellViewHolder.hideValue(false);

            cellViewHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DaysListActivityFragment_.FragmentBuilder_ fragmentBuilder = DaysListActivityFragment_.builder();

                    mActivityFragment.startFragment(fragmentBuilder);
                }
            });

        } else if (position == mChallengesIndex) {
            CellViewHolder cellViewHolder = ((CellViewHolder) viewHolder);
            // Sums the badges won across all challenges; e.g. challenges with 1, 0 and 2 badges
            // won show "3".
            int count = 0;
            for(Challenge challenge : mChallenges) {
                count += challenge.getNbBadgeWon();
            }
            cellViewHolder.setTitleAndValue(mContext.getString(R.string.fragment_activity_challenges), count + "");
            cellViewHolder.hideValue(false);

            cellViewHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChallengesFragment_.FragmentBuilder_ fragmentBuilder = ChallengesFragment_.builder();
                    mActivityFragment.startFragment(fragmentBuilder);
                }
            });

        } else if (position == mStationsPhotosIndex) {
            CellViewHolder cellViewHolder = ((CellViewHolder) viewHolder);
            // The value is the display count SkiPassManager gives for photos of the current ski
            // pass.
            cellViewHolder.setTitleAndValue(mContext.getString(R.string.fragment_activity_pictures),
                    SkiPassManager.getInstance(mContext).getCurrentSkiPassMediaDisplayCount(MediaType.Photo));
            cellViewHolder.hideValue(false);

            cellViewHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotosFragment_.FragmentBuilder_ fragmentBuilder = PhotosFragment_.builder();

                    mActivityFragment.startFragment(fragmentBuilder);
                }
            });

        } else if (position == mStationsMoviesIndex) {
            CellViewHolder cellViewHolder = ((CellViewHolder) viewHolder);
            // Same as the photos cell, using the video count.
            cellViewHolder.setTitleAndValue(mContext.getString(R.string.fragment_activity_movies),
                    SkiPassManager.getInstance(mContext).getCurrentSkiPassMediaDisplayCount(MediaType.Video));
            cellViewHolder.hideValue(false);

            cellViewHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoviesFragment_.FragmentBuilder_ fragmentBuilder = MoviesFragment_.builder();

                    mActivityFragment.startFragment(fragmentBuilder);
                }
            });

        } else if (position == mStationsIndex) {
            // Kept in a field so a location fix arriving later can update this cell.
            mStationCellViewHolder = ((CellViewHolder) viewHolder);
            // Resolution order: the station cached in StationHelper; otherwise, when a station id
            // is configured and isFromSkiPlus() is 0, that station read from the tracking database
            // and cached; otherwise a location search whose result arrives in onLocationChanged,
            // leaving "-" in the cell until then.
            Station station = StationHelper.getSavedStation();
            if (station == null) {
                if (ConfigHelper.getInstance(mContext).hasIdStation() && ConfigHelper.getInstance(mContext).isFromSkiPlus() == 0) {
                    station = TrackingDBHelper.getInstance(mContext).getStationWithId(ConfigHelper.getInstance(mContext).getIdStation());
                    StationHelper.setSavedStation(station);
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            startLocationSearch();
                        }
                    }).run();
                }
            }

            mStationCellViewHolder.setTitleAndValue(mContext.getString(R.string.fragment_activity_resorts), (station != null) ? "" + station.getName() : "-");
            mStationCellViewHolder.hideValue(false);

            mStationCellViewHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StationsListTabFragment_.FragmentBuilder_ fragmentBuilder = StationsListTabFragment_.builder();

                    mActivityFragment.startFragment(fragmentBuilder);
                }
            });
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is the challenges view, 1 the statistics, 2 the first cell with its own
        // layout, and any later position is a plain cell; e.g. position 5 gives CELL.
        int result = CELL;

        if (position == 0) {
            result = CHALLENGE;
        } else if (position == 1) {
            result = NUMBERS;
        } else if (position == 2) {
            result = CELL_FIRST;
        }
        return result;
    }


    @Override
    public int getItemCount() {
        // Positions 0 and 1 always hold the challenges and statistics rows, so cells start at 2
        // and each optional cell takes the next position or -1. Example: full level, statistics
        // present, challenges present, photo RFID but no video RFID, Ski+ with stations gives
        // points 2, days 3, challenges 4, photos 5, movies -1, resorts 6, friends 7 and a count of
        // 8. Essential level with null statistics gives points -1, days 2, friends 3 and a count
        // of 4.
        int count = 2;

        if (ConfigHelper.getInstance(mContext).getAppLevel() != ConfigHelper.APP_LEVEL_ESSENTIAL.intValue()) {
            mPointsIndex = count;
            count++;
        } else {
            mPointsIndex = -1;
        }

        mNbDaysIndex = count;
        count++;

        // The challenges, media and resort cells are only considered when a statistics list
        // exists.
        if (mStatistics != null) {
            // On ne propose les défis que hors version essentielle et s'il y en a
            if (ConfigHelper.getInstance(mContext).getAppLevel() != ConfigHelper.APP_LEVEL_ESSENTIAL.intValue() &&
                    mChallenges != null && mChallenges.size() > 0) {
                mChallengesIndex = count;
                count++;
            } else {
                mChallengesIndex = -1;
            }

            // On peut proposer les photos et vidéos uniquement si la version est full
            if (ConfigHelper.getInstance(mContext).getAppLevel() == ConfigHelper.APP_LEVEL_FULL.intValue()) {

                // Photo and video cells appear only when some station offers that media; see
                // hasPhotoRFID and hasVideoRFID.
                if(hasPhotoRFID()) {
                    mStationsPhotosIndex = count;
                    count++;
                } else {
                    mStationsPhotosIndex = -1;
                }

                if (hasVideoRFID()) {
                    mStationsMoviesIndex = count;
                    count++;
                } else {
                    mStationsMoviesIndex = -1;
                }
            } else {
                mStationsPhotosIndex = -1;
                mStationsMoviesIndex = -1;
            }
            
            // On n'affiche la cellule "station courante" que si
            // c'est la version Ski+ et s'il y a au moins une station
            if (ConfigHelper.getInstance(null).isFromSkiPlus() == 1 && mStations.size() > 0) {
                mStationsIndex = count;
                count++;
            } else {
                mStationsIndex = -1;
            }
        }

        // Friends is always the last cell, whatever the configuration.
        mFriendsIndex = count;
        count++;

        return count;
    }

    /**
     * Placeholder for position 0 when there are no challenges; GONE makes it take no space.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * True when the configured station (station id set and not Ski+) has a non-zero photo RFID, or
     * otherwise when any station in mStations has one; an empty station list gives false.
     */
    private Boolean hasPhotoRFID() {
        // Si un id station est défini et que ce n'est PAS la version Ski+
        if (ConfigHelper.getInstance(mContext).hasIdStation() && ConfigHelper.getInstance(mContext).isFromSkiPlus() == 0) {

            // On obtient directement l'objet station via son id
            Station station = TrackingDBHelper.getInstance(mContext).getStationWithId(ConfigHelper.getInstance(mContext).getIdStation());
            return (station.getPhotoRFID() != 0) ? true : false;

        } else {
            // On parcourt l'ensemble des stations pour chercher celle ayant le RFID
            for (Station station : mStations) {
                if (station.getPhotoRFID() != 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same rule as hasPhotoRFID, applied to the video RFID.
     */
    private Boolean hasVideoRFID() {
        // Si un id station est défini et que ce n'est PAS la version Ski+
        if (ConfigHelper.getInstance(mContext).hasIdStation() && ConfigHelper.getInstance(mContext).isFromSkiPlus() == 0) {

            // On obtient directement l'objet station via son id
            Station station = TrackingDBHelper.getInstance(mContext).getStationWithId(ConfigHelper.getInstance(mContext).getIdStation());
            return (station.getVideoRFID() != 0) ? true : false;

        } else {
            // On parcourt l'ensemble des stations pour chercher celle ayant le RFID
            for (Station station : mStations) {
                if (station.getVideoRFID() != 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Stops the challenges holder's handler; does nothing until a challenges holder has been
     * created.
     */
    public void onPause() {
        if (mCurrentChallenges != null) {
            mCurrentChallenges.stopHandler();
        }
    }


    /**
     * Restarts the challenges holder's handler; does nothing until a challenges holder has been
     * created.
     */
    public void onResume() {
        if (mCurrentChallenges != null) {
            mCurrentChallenges.startHandler();
        }
    }

    /**
     * High-accuracy request; this adapter serves as both the location listener and the connection
     * listener.
     */
    private void startLocationSearch() {
        if (mLocationManager != null) {
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            mLocationManager.requestLocationUpdates(mLocationRequest, this, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Maps the fix to a resort through StationHelper and shows its name, or "-" when none
        // matches, in the resort cell saved during binding.
        Station station = StationHelper.getCurrentStation(mContext, location.getLatitude(), location.getLongitude());
        mStationCellViewHolder.setTitleAndValue(mContext.getString(R.string.fragment_activity_resorts), (station != null) ? "" + station.getName() : "-");

        // Only one fix is needed, so updates are removed and the client is disconnected right
        // after the first one.
        if (mLocationManager != null) {
            mLocationManager.removeLocationUpdates(this);
            mLocationManager.disconnectLocationClient();
        }

        // Caching the station lets later binds of the resort cell use it instead of starting
        // another search.
        StationHelper.setSavedStation(station);
    }

    @Override
    public void onConnected() {
        // Connection events are only logged; the request itself is made in startLocationSearch.
        Log.d("ActivityRecyclerAdapter", "onConnected");
    }

    @Override
    public void onConnectionFailed() {
        Log.e("ActivityRecyclerAdapter", "onConnectionFailed");
    }
}
