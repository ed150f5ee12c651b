/*
 * Builds the module's photo list from the gallery folder and computes a padded bounding box around
 * the photos' coordinates. retrievePhotos reads each file name as metadata: either an
 * underscore-separated name or a name that starts with a JSON object. Matching files become Photo
 * entries, and other files are skipped. getMapCornnersPosition takes such a list and widens a
 * MapCornnerPointsContainer until each coordinate fits inside with 0.5 of margin.
 */
package fr.zenberel.modules.photos.core;

import android.content.Context;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StorageUtil;
import fr.zenberel.modules.photos.core.model.MapCornnerPointsContainer;
import fr.zenberel.modules.photos.core.model.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.json.JSONException;
import org.json.JSONObject;

@EBean
public class PhotosManager extends AbstractManager {

	public ArrayList<Photo> retrievePhotos(final Context context) {
		final ArrayList<Photo> photoList = new ArrayList<Photo>();

		final File albumFolder = StorageUtil.galleryFolder();
		// listFiles returns null when the folder is missing or cannot be listed, and that case
		// yields an empty list.
		final File[] photos = albumFolder.listFiles();

		if (photos != null) {
			for (final File file : photos) {
				final String name = file.getName();
				Logger.debug("photo manager " + name);
				final String[] splittedName = name.split("_");

				// If the document's name respect the app convention
				if (splittedName.length == 5 && splittedName[0].equals(context.getPackageName())) {
					Logger.debug("photo manager add");

					final long id = Long.valueOf((splittedName[1].replace("-", "")));
					final double latitude = Double.valueOf(splittedName[2]);
					final double longitude = Double.valueOf(splittedName[3]);
					final Photo photo = new Photo(id, name, latitude, longitude, file);

					photoList.add(photo);
				}
				// This is a separate if from the check above, so one name can add an entry from
				// each. The JSON runs up to the first "}". With no brace the prefix is empty,
				// parsing fails, and the catch logs it.
				if (name.contains("id")) {
					Logger.debug("photo manager add2");
					final String json = file.getName().substring(0, file.getName().indexOf("}") + 1);
					try {
						final JSONObject jsonPhoto = new JSONObject(json);
						final long id = Long.valueOf((jsonPhoto.getString("id").replace("_", "")));
						// Coordinates stay 0 unless the name mentions lat and lng and the JSON has
						// display set to true.
						double lat = 0;
						double lng = 0;
						if(name.contains("lat") && name.contains("lng")){
							if(jsonPhoto.has("display") && jsonPhoto.getBoolean("display")){
								lat = jsonPhoto.getDouble("lat");
								 lng = jsonPhoto.getDouble("lng");
							}
						}
						Logger.debug("photo manager add2 complete");
						final Photo photo = new Photo(id,json,lat,lng, file);
						photoList.add(photo);
					} catch (JSONException e) {
						Logger.error("Couldn't parse photo metadata at %s", e, json);
					}
				}
			}
		}
		return photoList;
	}

	public MapCornnerPointsContainer getMapCornnersPosition(List<Photo> photos) {
		final MapCornnerPointsContainer result = new MapCornnerPointsContainer();
		final double margin = .5;
		for (Photo photo : photos) {
			// Each test compares the raw coordinate with the already padded bound, so a bound
			// moves only for a point beyond it. Latitudes 10 then 10.3 give maxLat 10.5, while 10
			// then 10.7 give 11.2.
			if (result.getMaxLat() < photo.getLatitude()) {
				result.setMaxLat(photo.getLatitude() + margin);
			}
			if (result.getMaxLong() < photo.getLongitude()) {
				result.setMaxLong(photo.getLongitude() + margin);
			}
			if (result.getMinLat() > photo.getLatitude()) {
				result.setMinLat(photo.getLatitude() - margin);
			}
			if (result.getMinLong() > photo.getLongitude()) {
				result.setMinLong(photo.getLongitude() - margin);
			}
		}
		return result;
	}

}
