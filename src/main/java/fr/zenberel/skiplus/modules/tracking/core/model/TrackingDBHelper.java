/*
 * Stores the tracking data (users, locations, stations, daily statistics, tracking files, badges,
 * challenges and the links between badges and challenges) in one SQLite database through ORMLite,
 * behind a single lazily created helper instance. onCreate builds the eight tables, and onUpgrade
 * rebuilds the station or badge and challenge tables step by step, then zeroes the matching
 * helpers' timestamps. Each DAO is created on first request and cached in a field, and the query
 * methods reach the tables through these getters. Most methods catch SQLException, print it and
 * return a default such as null, 0, an empty list or the object passed in. Challenges form a tree
 * through their CHALLENGE_ID column, and computePercentage walks every challenge, computing its
 * progress and badge counts recursively over that tree and writing them back.
 */
package fr.zenberel.skiplus.modules.tracking.core.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper to manage Tracking DB
 *
 */
public class TrackingDBHelper extends OrmLiteSqliteOpenHelper
{

	/**
	 * Log tag used only by the debug output in getChallengeListForDates; the other log calls use
	 * the class name instead.
	 */
	private	String					TAG				= "TrackingDBHelper";

	// name of the database file
	private static final String		DATABASE_NAME	= "tracking.db";
	// any time you make changes to your database objects, you may have to increase the database version
	private static final int		DATABASE_VERSION = 3;

	// the DAO objects used to access the tables
	private Dao<User, Integer>		userDao 			= null;
	/**
	 * Each DAO cache stays null until its getter first runs, then lives as long as the static
	 * instance holding it.
	 */
	private Dao<Location, Integer>	locationDao			= null;
	private Dao<Station, Integer>	stationDao			= null;
	private Dao<TrackingFile, Integer>	trackingFileDao	= null;
	private Dao<Statistic, Integer>	statisticDao		= null;
	private Dao<Badge, Integer>		badgeDao			= null;
	private Dao<Challenge, Integer>	challengeDao			= null;
	private Dao<BadgeChallenge, Integer>	badgeChallengeDao			= null;

	/**
	 * Kept so onUpgrade can reset the StationHelper, BadgeHelper and ChallengeHelper timestamps,
	 * which all take a Context.
	 */
	private Context					mContext;

	/** Instance */
	private static TrackingDBHelper	instance			= null;

	/**
	 * Helper
	 * 
	 * @param context Application Context
	 */
	private TrackingDBHelper(Context context)
	{
		// Passing DATABASE_VERSION makes the open helper call onCreate for a new file and
		// onUpgrade when the stored version is lower; the null argument is the cursor factory.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	/**
	 * Get instance of TrackingDBHelper
	 * 
	 * @param context Application Context
	 * @return TrackingDBHelper
	 */
	public static TrackingDBHelper getInstance(Context context)
	{
		// Only the context of the first call is kept; later calls get the existing instance and
		// their argument is ignored.
		if (instance == null)
		{
			instance = new TrackingDBHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase sqlLiteDatabase, ConnectionSource connectionSource)
	{
		try
		{
			// Tables are created in this order; if one call throws, the tables after it are not
			// created, and the error is only logged, so onCreate still returns normally.
			TableUtils.createTable(connectionSource, User.class);
			TableUtils.createTable(connectionSource, Location.class);
			TableUtils.createTable(connectionSource, Station.class);
			TableUtils.createTable(connectionSource, Statistic.class);
			TableUtils.createTable(connectionSource, TrackingFile.class);
			TableUtils.createTable(connectionSource, Badge.class);
			TableUtils.createTable(connectionSource, Challenge.class);
			TableUtils.createTable(connectionSource, BadgeChallenge.class);
		}
		catch (SQLException e)
		{
			Log.e(TrackingDBHelper.class.getName(), "Unable to create databases", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqlLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
		try
		{
			// The version checks are cumulative: an upgrade from 1 to 3 runs both blocks, while
			// one from 2 to 3 runs only the second.
			if (oldVersion < 2)
			{
				// Dropping with the ignore-errors flag set lets the step run even when the table
				// is absent; the stored stations are discarded and the table rebuilt empty.
				TableUtils.dropTable(connectionSource, Station.class, true);
				TableUtils.createTable(connectionSource, Station.class);

				// force stations to be reloaded
				StationHelper.setTimestamp(0L, mContext);
			}
			if (oldVersion < 3)
			{
				// The three tables are dropped and rebuilt together because BadgeChallenge rows
				// point at both badges and challenges.
				TableUtils.dropTable(connectionSource, Badge.class, true);
				TableUtils.dropTable(connectionSource, Challenge.class, true);
				TableUtils.dropTable(connectionSource, BadgeChallenge.class, true);
				TableUtils.createTable(connectionSource, Badge.class);
				TableUtils.createTable(connectionSource, Challenge.class);
				TableUtils.createTable(connectionSource, BadgeChallenge.class);

				// Zeroing these timestamps marks badge and challenge data for reloading into the
				// empty tables, as the first block does for stations.
				BadgeHelper.setTimestamp(0L, mContext);
				ChallengeHelper.setTimestamp(0L, mContext);
			}
		}
		catch (SQLException e)
		{
			// A failure partway leaves the earlier steps applied; the error is only logged and the
			// method returns normally.
			Log.e(TrackingDBHelper.class.getName(), "Unable to upgrade database from version " + oldVersion + " to new " + newVersion, e);
		}
	}

	/**
	 * Returns the Database Access Object (DAO) for the User class. It will create it or just give the cached
	 * value.
	 */
	public Dao<User, Integer> getUserDao() throws SQLException
	{
		// getDao comes from the ORMLite open helper; caching the result lets repeated calls reuse
		// one DAO, and every other getter follows the same pattern.
		if (userDao == null)
		{
			userDao = getDao(User.class);
		}

		return userDao;
	}

	/**
	 * Returns the Database Access Object (DAO) for the Location class. It will create it or just give the cached
	 * value.
	 */
	public Dao<Location, Integer> getLocationDao() throws SQLException
	{
		if (locationDao == null)
		{
			locationDao = getDao(Location.class);
		}

		return locationDao;
	}

	/**
	 * Returns the Database Access Object (DAO) for the Station class. It will create it or just give the cached
	 * value.
	 */
	public Dao<Station, Integer> getStationDao() throws SQLException
	{
		if (stationDao == null)
		{
			stationDao = getDao(Station.class);
		}

		return stationDao;
	}

	/**
	 * Returns the Database Access Object (DAO) for the TrackingFile class. It will create it or just give the cached
	 * value.
	 */
	public Dao<TrackingFile, Integer> getTrackingFileDao() throws SQLException
	{
		if (trackingFileDao == null)
		{
			trackingFileDao = getDao(TrackingFile.class);
		}

		return trackingFileDao;
	}

	/**
	 * Returns the Database Access Object (DAO) for the Statistic class. It will create it or just give the cached
	 * value.
	 */
	public Dao<Statistic, Integer> getStatisticDao() throws SQLException
	{
		if (statisticDao == null)
		{
			statisticDao = getDao(Statistic.class);
		}

		return statisticDao;
	}

	/**
	 * Returns the Database Access Object (DAO) for the Badge class. It will create it or just give the cached
	 * value.
	 */
	public Dao<Badge, Integer> getBadgeDao() throws SQLException
	{
		if (badgeDao == null)
		{
			badgeDao = getDao(Badge.class);
		}

		return badgeDao;
	}

	/**
	 * Returns the Database Access Object (DAO) for the Challenge class. It will create it or just give the cached
	 * value.
	 */
	public Dao<Challenge, Integer> getChallengeDao() throws SQLException
	{
		if (challengeDao == null)
		{
			challengeDao = getDao(Challenge.class);
		}

		return challengeDao;
	}

	/**
	 * Returns the Database Access Object (DAO) for the BadgeChallenge class. It will create it or just give the cached
	 * value.
	 */
	public Dao<BadgeChallenge, Integer> getBadgeChallengeDao() throws SQLException
	{
		if (badgeChallengeDao == null)
		{
			badgeChallengeDao = getDao(BadgeChallenge.class);
		}

		return badgeChallengeDao;
	}

	/**
	 * The same object is returned whether or not the insert succeeded, since a failure is only
	 * printed, so the caller cannot tell the two apart.
	 */
	public User addUser(User user)
	{
		try
		{
			getUserDao().create(user);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return user;

	}

	public Station addStation(Station station)
	{
		try
		{
			getStationDao().create(station);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return station;
	}

	/**
	 * queryForId gives null when no row has this id, and null is also returned after an SQL error.
	 */
	public User searchUserWithId(int id)
	{
		User user = null;
		try
		{
			user = getUserDao().queryForId(id);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return user;

	}

	public Station searchStationWithId(int id)
	{
		Station station = null;
		try
		{
			station = getStationDao().queryForId(id);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return station;

	}

	public void updateStatistic(Statistic statistic)
	{
		try
		{
			getStatisticDao().update(statistic);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public void updateTrackingFile(TrackingFile trackingFile)
	{
		try
		{
			getTrackingFileDao().update(trackingFile);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * All four column values must match at once; when several rows match, the first in the
	 * returned list wins, and null means none matched or the query failed.
	 */
	public Statistic searchStatisticWithIdUserAndDate(int idUser, int day, int month, int year)
	{
		try
		{
			Map<String, Object> args = new HashMap<String, Object>();
			args.put("user_id", idUser);
			args.put("day", day);
			args.put("month", month);
			args.put("year", year);
			List<Statistic> statisticList = getStatisticDao().queryForFieldValues(args);
			if (statisticList.size() != 0)
			{
				return statisticList.get(0);
			}

		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * clearTable deletes rows but keeps the table definitions; link rows go before Badge and
	 * Challenge and User goes last, and an error stops the sequence at the failing table, leaving
	 * the later tables untouched.
	 */
	public void cleanTrackingData()
	{
		try
		{
			TableUtils.clearTable(connectionSource, Location.class);
			TableUtils.clearTable(connectionSource, Station.class);
			TableUtils.clearTable(connectionSource, Statistic.class);
			TableUtils.clearTable(connectionSource, TrackingFile.class);
			TableUtils.clearTable(connectionSource, BadgeChallenge.class);
			TableUtils.clearTable(connectionSource, Badge.class);
			TableUtils.clearTable(connectionSource, Challenge.class);
			TableUtils.clearTable(connectionSource, User.class);

		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public void updateStation(Station station)
	{
		try
		{
			getStationDao().update(station);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first station whose shape bounds contain the given position, or null if none does
	 * */
	public Station searchStationByLocation(double latitude, double longitude)
	{
		Station stationWanted = null;
		try
		{
			// Every station is loaded on each call, and each shape is tested in turn.
			List<Station> stationList = getStationDao().queryForAll();
			for (Station station : stationList)
			{
				// Shapes with fewer than four points are skipped, so a station whose shape has
				// three points is never matched.
				if (station.getShape().size() > 3)
				{
					// The bounds are the rectangle around the shape points, not the outline
					// itself, so a position inside that rectangle but outside the outline still
					// matches.
					LatLngBounds.Builder builder = new LatLngBounds.Builder();

					for (Location location : station.getShape())
					{
						builder.include(new LatLng(location.getLatitude(), location.getLongitude()));
					}

					LatLngBounds bounds = builder.build();

					if (bounds.contains(new LatLng(latitude, longitude)))
					{
						stationWanted = station;
						// When rectangles overlap, the first station in queryForAll order wins.
						break;
					}
				}
			}

		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return stationWanted;
	}

	public void updateUser(User user)
	{
		try
		{
			getUserDao().update(user);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only badges whose OBTAINED column is false are returned; the results are copied into a list
	 * made beforehand, so an error yields an empty list.
	 */
	public List<Badge> getBadgeList()
	{
		List<Badge> badgeList = new ArrayList<Badge>();
		try
		{
			Dao<Badge, Integer> dao = getBadgeDao();
			Map<String, Object> criterias = new HashMap<String, Object>();
			criterias.put("OBTAINED", false);
			List<Badge> result = dao.queryForFieldValues(criterias);
			badgeList.addAll(result);
		}
		catch (SQLException e)
		{

			e.printStackTrace();
		}

		return badgeList;
	}

	public void updateBadge(Badge badge)
	{
		try
		{
			getBadgeDao().update(badge);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Inner class holding totals over every statistic row; its zero defaults remain wherever an
	 * aggregate comes back null.
	 */
	public class AccruedStatistic
	{
		private double	totalDenivele	= 0;
		private double	totalDistance	= 0;
		private float	maxSpeed		= 0;
		private double	maxAltitude		= 0;
		private int		nbDown			= 0;

		private int		nbDays			= 0;

		public double getTotalDenivele()
		{
			return totalDenivele;
		}

		public void setTotalDenivele(double totalDenivele)
		{
			this.totalDenivele = totalDenivele;
		}

		public double getTotalDistance()
		{
			return totalDistance;
		}

		public void setTotalDistance(double totalDistance)
		{
			this.totalDistance = totalDistance;
		}

		public float getMaxSpeed()
		{
			return maxSpeed;
		}

		public void setMaxSpeed(float maxSpeed)
		{
			this.maxSpeed = maxSpeed;
		}

		public double getMaxAltitude()
		{
			return maxAltitude;
		}

		public void setMaxAltitude(double maxAltitude)
		{
			this.maxAltitude = maxAltitude;
		}

		public int getNbDown()
		{
			return nbDown;
		}

		public void setNbDown(int nbDown)
		{
			this.nbDown = nbDown;
		}

		public int getNbDays()
		{
			return nbDays;
		}

		public void setNbDays(int nbDays)
		{
			this.nbDays = nbDays;
		}
	}

	public AccruedStatistic getAccruedStatistic()
	{
		AccruedStatistic accruedStatistic = new AccruedStatistic();
		try
		{
			// The aggregate query returns exactly one row; on an empty table SUM and MAX give NULL
			// and COUNT gives 0, so the null checks keep the zero defaults. For example, two rows
			// with distances 10.5 and 4 give a totalDistance of "14.5", which is then parsed.
			GenericRawResults<String[]> rawResults = getStatisticDao().queryRaw("SELECT SUM(denivele) AS totalDenivele, SUM(distance) AS totalDistance, MAX(maxSpeed) AS maxSpeed, MAX(maxAltitude) AS maxAltitude, SUM(nbDown) AS nbDown, COUNT(id) AS nbDays FROM statistic");

			for (String[] resultArray : rawResults)
			{
				if (resultArray[0] != null)
					accruedStatistic.setTotalDenivele(Double.parseDouble(resultArray[0]));
				if (resultArray[1] != null)
					accruedStatistic.setTotalDistance(Double.parseDouble(resultArray[1]));
				if (resultArray[2] != null)
					accruedStatistic.setMaxSpeed(Float.parseFloat(resultArray[2]));
				if (resultArray[3] != null)
					accruedStatistic.setMaxAltitude(Double.parseDouble(resultArray[3]));
				if (resultArray[4] != null)
					accruedStatistic.setNbDown(Integer.parseInt(resultArray[4]));
				if (resultArray[5] != null)
					accruedStatistic.setNbDays(Integer.parseInt(resultArray[5]));

			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return accruedStatistic;

	}

	public int getNbSkiDaysInStation(Station station)
	{
		int nbSkiDays = 0;
		try
		{
			// The station id is appended into the SQL text, so station must not be null; COUNT
			// always yields one row, so the loop assigns once.
			GenericRawResults<String[]> rawResults = getStatisticDao().queryRaw("SELECT COUNT(id) AS nbDays FROM statistic WHERE STATION_ID = " + station.getId());

			for (String[] resultArray : rawResults)
			{
				nbSkiDays = Integer.parseInt(resultArray[0]);
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return nbSkiDays;

	}

	public Challenge addChallenge(Challenge challenge)
	{
		try
		{
			getChallengeDao().create(challenge);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return challenge;

	}

	public void updateChallenge(Challenge challenge)
	{
		try
		{
			getChallengeDao().update(challenge);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public Challenge searchChallengeWithId(int id)
	{
		Challenge challenge = null;
		try
		{
			challenge = getChallengeDao().queryForId(id);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return challenge;

	}

	public List<Challenge> getRootChallengeList()
	{
		List<Challenge> challengeList = new ArrayList<Challenge>();
		try
		{
			QueryBuilder<Challenge, Integer> challengeQb = getChallengeDao().queryBuilder();
			// Only root challenges with a stored NBBADGE above zero are returned, in ascending
			// ORDER; NBBADGE is written by computePercentage, so this list reflects the counts
			// from its last run.
			challengeQb.where().eq("ROOT", true).and().gt("NBBADGE", 0);
			challengeQb.orderBy("ORDER", true);
			challengeList = challengeQb.query();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return challengeList;
	}

	public List<Challenge> getChallengeListByStation(int idStation)
	{
		List<Challenge> challengeList = new ArrayList<Challenge>();
		try
		{
			QueryBuilder<Challenge, Integer> challengeQb = getChallengeDao().queryBuilder();
			// Challenges tied to one station, in ascending ORDER; an empty list means none matched
			// or the query failed.
			challengeQb.where().eq("STATION_ID", idStation);
			challengeQb.orderBy("ORDER", true);

			challengeList = challengeQb.query();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return challengeList;
	}

	public List<Challenge> getChildrenChallengeList(int idChallenge)
	{
		List<Challenge> challengeList = new ArrayList<Challenge>();
		try
		{
			QueryBuilder<Challenge, Integer> challengeQb = getChallengeDao().queryBuilder();
			// A child challenge refers to its parent through CHALLENGE_ID; this parent-child
			// relation is the tree walked by getNbBadge, getNbBadgeWon and getPercentage.
			challengeQb.where().eq("CHALLENGE_ID", idChallenge);
			challengeQb.orderBy("ORDER", true);

			challengeList = challengeQb.query();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return challengeList;
	}

	// Badge stuff

	public Badge addBadge(Badge badge)
	{
		try
		{
			getBadgeDao().create(badge);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return badge;

	}

	public Badge searchBadgeWithId(int id)
	{
		Badge badge = null;
		try
		{
			badge = getBadgeDao().queryForId(id);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return badge;

	}

	public BadgeChallenge addBadgeChallenge(BadgeChallenge badgeChallenge)
	{
		try
		{
			getBadgeChallengeDao().create(badgeChallenge);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return badgeChallenge;

	}

	public List<Badge> getBadgeListForChallenge(int idChallenge)
	{
		List<Badge> badgeList = new ArrayList<Badge>();
		try
		{
			QueryBuilder<BadgeChallenge, Integer> badgeChallengeQb = getBadgeChallengeDao().queryBuilder();
			// This query selects the link rows for the challenge; joining the badge query to it
			// keeps only badges linked to that challenge, sorted by their ORDER.
			badgeChallengeQb.where().eq("CHALLENGE_ID", idChallenge);

			QueryBuilder<Badge, Integer> badgeQb = getBadgeDao().queryBuilder();
			badgeQb.orderBy("ORDER", true);
			badgeList = badgeQb.join(badgeChallengeQb).query();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return badgeList;
	}

	/**
	 * One link row per challenge the badge belongs to; the results are copied into a list made
	 * beforehand, so an error yields an empty list.
	 */
	public List<BadgeChallenge> searchBadgeChallengeWithIdBadge(int idBadge)
	{
		List<BadgeChallenge> badgeChallengeList = new ArrayList<BadgeChallenge>();
		try
		{
			Dao<BadgeChallenge, Integer> dao = getBadgeChallengeDao();
			Map<String, Object> criterias = new HashMap<String, Object>();
			criterias.put("BADGE_ID", idBadge);
			List<BadgeChallenge> result = dao.queryForFieldValues(criterias);
			badgeChallengeList.addAll(result);

		}
		catch (SQLException e)
		{

			e.printStackTrace();
		}

		return badgeChallengeList;
	}

	/**
	 * Both ids must match; the first matching link is returned, or null when none exists or the
	 * query failed.
	 */
	public BadgeChallenge searchBadgeChallengeWithIdChallengeAndBadge(int idChallenge, int idBadge)
	{
		List<BadgeChallenge> badgeChallengeList = new ArrayList<BadgeChallenge>();
		try
		{
			Dao<BadgeChallenge, Integer> dao = getBadgeChallengeDao();
			Map<String, Object> criterias = new HashMap<String, Object>();
			criterias.put("CHALLENGE_ID", idChallenge);
			criterias.put("BADGE_ID", idBadge);
			List<BadgeChallenge> result = dao.queryForFieldValues(criterias);
			badgeChallengeList.addAll(result);
			if (badgeChallengeList.size() > 0)
				return badgeChallengeList.get(0);

		}
		catch (SQLException e)
		{

			e.printStackTrace();
		}

		return null;
	}

	public List<Badge> getBadgeListWthoutStation()
	{
		List<Badge> badgeList = new ArrayList<Badge>();
		try
		{
			Dao<Badge, Integer> dao = getBadgeDao();
			// Badges whose station column holds no value.
			badgeList = dao.queryBuilder().where().isNull("STATION_ID").query();
		}
		catch (SQLException e)
		{

			e.printStackTrace();
		}

		return badgeList;
	}

	/**
	 * Both conditions must hold: the badge is obtained and its SENT flag is still false.
	 */
	public List<Badge> getWaitingBadgeList()
	{
		List<Badge> badgeList = new ArrayList<Badge>();
		try
		{
			Dao<Badge, Integer> dao = getBadgeDao();
			Map<String, Object> criterias = new HashMap<String, Object>();
			criterias.put("SENT", false);
			criterias.put("OBTAINED", true);
			badgeList = dao.queryForFieldValues(criterias);
		}
		catch (SQLException e)
		{

			e.printStackTrace();
		}

		return badgeList;
	}

	/**
	 * For each challenge row, the percentage and both badge counts are recomputed over its subtree
	 * and saved with updateChallenge, so one call walks every subtree several times.
	 */
	public void computePercentage()
	{

		try
		{
			List<Challenge> challengeList = getChallengeDao().queryForAll();
			for (Challenge challenge : challengeList)
			{
				float percentage = getPercentage(challenge.getId());
				challenge.setPercentage(percentage);
				int nbBadgeWon = 0, nbBadge = 0;
				for (Badge badge : getBadgeListForChallenge(challenge.getId()))
				{
					if (badge.isObtained())
						nbBadgeWon++;
					nbBadge++;
				}
				// For a leaf, the count is its linked badges; for a parent, it is the sum over its
				// leaves, so badges linked directly to a parent are not counted.
				challenge.setNbBadge(getNbBadge(challenge.getId()));
				challenge.setNbBadgeWon(getNbBadgeWon(challenge.getId()));
				updateChallenge(challenge);
			}
		}
		catch (SQLException e)
		{

			e.printStackTrace();
		}
	}

	/**
	 * When the challenge has children, their won counts are summed recursively; otherwise its
	 * obtained linked badges are counted. Example: children A with 2 of 3 won and B with 1 of 4
	 * won give 3. The CHALLENGE_ID links must form a tree, or the recursion never ends.
	 */
	public int getNbBadgeWon(int idChallenge)
	{
		int nbBadgeWon = 0;
		List<Challenge> challengeList = getChildrenChallengeList(idChallenge);

		// challenge with childs
		if (challengeList.size() > 0)
		{
			for (Challenge challenge : challengeList)
			{
				nbBadgeWon += getNbBadgeWon(challenge.getId());
			}
		}
		else
		// badge challenges
		{
			for (Badge badge : getBadgeListForChallenge(idChallenge))
			{
				if (badge.isObtained())
					nbBadgeWon++;
			}
		}

		return nbBadgeWon;

	}

	public int getNbBadge(int idChallenge)
	{
		int nbBadge = 0;
		List<Challenge> challengeList = getChildrenChallengeList(idChallenge);

		// challenge with childs
		if (challengeList.size() > 0)
		{
			for (Challenge challenge : challengeList)
			{
				nbBadge += getNbBadge(challenge.getId());
			}
		}
		else
		// badge challenges
		{
			nbBadge = getBadgeListForChallenge(idChallenge).size();
		}

		return nbBadge;

	}

	/**
	 * A parent gets the plain average of its children's percentages, so each child weighs the same
	 * whatever its badge count. Example: children at 60 and 100 give 80.
	 */
	public float getPercentage(int idChallenge)
	{
		float percentage = 0;
		List<Challenge> challengeList = getChildrenChallengeList(idChallenge);

		// challenge with childs
		if (challengeList.size() > 0)
		{
			for (Challenge challenge : challengeList)
			{
				float pourcent = getPercentage(challenge.getId());
				percentage += pourcent;
			}

			percentage /= challengeList.size();

		}
		else
		// badge challenges
		{
			List<Badge> badgeList = getBadgeListForChallenge(idChallenge);
			int nbBadge = badgeList.size();
			int nbWonBadge = 0;
			// percentageToWin is the share of the leaf's badges, in percent, that counts as
			// complete.
			float percentageToWin = searchChallengeWithId(idChallenge).getPercentageToWin();

			for (Badge badge : badgeList)
			{
				if (badge.isObtained())
					nbWonBadge++;
			}

			// Won badges are divided by the number needed to win. Example: 10 badges,
			// percentageToWin 50 and 3 won give 3 / (0.5 * 10) * 100 = 60, while 6 won give 120,
			// since nothing caps the value. With no linked badges, the float division gives NaN
			// instead of throwing.
			percentage = (((float) nbWonBadge) / ((percentageToWin / 100) * ((float) nbBadge))) * 100;

		}

		return percentage;
	}

	/**
	 * Returns tracking files whose ANALYZED flag is false; the list made beforehand is returned
	 * only after an error.
	 */
	public List<TrackingFile> getWaitingTrackingFile()
	{
		List<TrackingFile> trackingFileList = new ArrayList<TrackingFile>();
		try
		{
			Dao<TrackingFile, Integer> dao = getTrackingFileDao();
			Map<String, Object> criterias = new HashMap<String, Object>();
			criterias.put("ANALYZED", false);
			return dao.queryForFieldValues(criterias);

		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return trackingFileList;
	}

	/**
	 * startDate and endDate are in milliseconds and become seconds through integer division (1500
	 * becomes 1); the between bounds are inclusive. Each badge obtained in that window adds the
	 * challenges it is linked to, once per challenge id, and the list is then sorted by challenge
	 * order.
	 */
	public List<Challenge> getChallengeListForDates(long startDate, long endDate)
	{
		List<Challenge> challengeList = new ArrayList<Challenge>();

		List<Integer> idChallengeList = new ArrayList<Integer>();
		try
		{
			QueryBuilder<Badge, Integer> badgeQb = getBadgeDao().queryBuilder();
			// dates are stored in seconds
			badgeQb.where().between("dateObtained", startDate / 1000, endDate / 1000);
			badgeQb.orderBy("ORDER", true);

			PreparedQuery<Badge> query = badgeQb.prepare();
			List<Badge> result = getBadgeDao().query(query);

			for (Badge badge : result)
			{
				List<BadgeChallenge> badgeChallengeList = searchBadgeChallengeWithIdBadge(badge.getId());
				for (BadgeChallenge badgeChallenge : badgeChallengeList)
				{
					// Challenges are deduplicated by id rather than by object, because each link
					// row holds its own Challenge reference.
					if (!idChallengeList.contains(badgeChallenge.getChallenge().getId()))
					{
						challengeList.add(badgeChallenge.getChallenge());
						idChallengeList.add(badgeChallenge.getChallenge().getId());
					}
				}
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		for (Challenge challenge : challengeList)
		{
			// Logs every collected challenge with its order, before sorting.
			Log.d(TAG, "Challenge:" + challenge.getName() + " order:" + challenge.getOrder());
		}

		//Sort challengeList
		Collections.sort(challengeList, new Comparator<Challenge>() {
			public int compare(Challenge a, Challenge b)
			{
				// Subtracting the orders gives ascending order; Collections.sort is stable, so
				// challenges with equal order keep their first-seen order.
				return a.getOrder() - b.getOrder();
			}
		});

		return challengeList;
	}

	public List<Badge> getBadgeListForDates(long startDate, long endDate)
	{
		List<Badge> badgeList = new ArrayList<Badge>();
		try
		{
			QueryBuilder<Badge, Integer> badgeQb = getBadgeDao().queryBuilder();
			// dates are stored in seconds
			badgeQb.where().between("dateObtained", startDate / 1000, endDate / 1000);
			// Uses the same seconds-based window as getChallengeListForDates, but orders the
			// badges by id.
			badgeQb.orderBy("id", true);

			PreparedQuery<Badge> query = badgeQb.prepare();
			badgeList = getBadgeDao().query(query);

		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return badgeList;
	}

	public int getBestScoreSkiDay()
	{
		int score = 0;
		try
		{
			// The score of each row is pointsBadges plus pointsDenivele, and the largest is kept;
			// a row where either column is NULL gives NULL and is ignored by MAX.
			GenericRawResults<String[]> rawResults = getStatisticDao().queryRaw("SELECT MAX(pointsBadges + pointsDenivele) AS score FROM statistic");

			for (String[] resultArray : rawResults)
			{
				// MAX returns null when there is no statistic yet
				if (resultArray[0] != null)
					score = Integer.parseInt(resultArray[0]);
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return score;
	}

	public List<Station> searchStationsWithName(String text)
	{
		List<Station> stationList = new ArrayList<Station>();
		try
		{
			QueryBuilder<Station, Integer> stationQb = getStationDao().queryBuilder();
			// The % on both sides make this a substring match, so an empty text matches every
			// name, and any % or _ in text acts as a wildcard; fictive stations are excluded and
			// results are sorted by name.
			stationQb.where().like("name", "%" + text + "%").and().eq("fictive", false);
			stationQb.orderBy("name", true);

			PreparedQuery<Station> query = stationQb.prepare();
			stationList = getStationDao().query(query);

		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return stationList;
	}

	public List<Station> searchFavoritesStationsWithName(String text)
	{
		List<Station> stationList = new ArrayList<Station>();
		try
		{
			QueryBuilder<Station, Integer> stationQb = getStationDao().queryBuilder();
			// Same search as searchStationsWithName, limited to stations marked favorite.
			stationQb.where().like("name", "%" + text + "%").and().eq("favorite", true).and().eq("fictive", false);
			stationQb.orderBy("name", true);

			PreparedQuery<Station> query = stationQb.prepare();
			stationList = getStationDao().query(query);

		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return stationList;
	}

	/**
	 * Performs the same id lookup as searchStationWithId, returning null when nothing is found or
	 * on error.
	 */
	public Station getStationWithId(int id)
	{
		Station station = null;
		try
		{
			station = getStationDao().queryForId(id);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return station;
	}

	/**
	 * Empties the badge, challenge and link tables while leaving stations, statistics, users and
	 * tracking files in place.
	 */
	public void cleanChallengeAndBadge()
	{
		try
		{
			TableUtils.clearTable(getConnectionSource(), Badge.class);
			TableUtils.clearTable(getConnectionSource(), Challenge.class);
			TableUtils.clearTable(getConnectionSource(), BadgeChallenge.class);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public List<Statistic> getStatisticListForIdStation(int idStation)
	{
		List<Statistic> statisticList = new ArrayList<Statistic>();
		try
		{
			QueryBuilder<Statistic, Integer> statisticQb = getStatisticDao().queryBuilder();
			statisticQb.where().eq("station_id", idStation);
			// The date is stored as three columns, so sorting by year, then month, then day gives
			// chronological order.
			statisticQb.orderBy("year", true).orderBy("month", true).orderBy("day", true);

			PreparedQuery<Statistic> query = statisticQb.prepare();
			statisticList = getStatisticDao().query(query);

		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return statisticList;
	}

	public List<Statistic> getStatisticList()
	{
		List<Statistic> statisticList = new ArrayList<Statistic>();
		try
		{
			QueryBuilder<Statistic, Integer> statisticQb = getStatisticDao().queryBuilder();
			// Every statistic row, in the same chronological order as
			// getStatisticListForIdStation.
			statisticQb.orderBy("year", true).orderBy("month", true).orderBy("day", true);

			PreparedQuery<Statistic> query = statisticQb.prepare();
			statisticList = getStatisticDao().query(query);

		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return statisticList;
	}

	public void cleanBadges()
	{
		try
		{
			// Badges and their link rows are cleared, while challenge rows stay.
			TableUtils.clearTable(getConnectionSource(), Badge.class);
			TableUtils.clearTable(getConnectionSource(), BadgeChallenge.class);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public void cleanChallenges()
	{
		try
		{
			// Only the link rows are cleared here; Challenge and Badge rows stay.
			TableUtils.clearTable(getConnectionSource(), BadgeChallenge.class);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public void cleanStations()
	{
		try
		{
			// Only Station rows are deleted; every other table keeps its rows.
			TableUtils.clearTable(getConnectionSource(), Station.class);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
}
