/*
 * Stores each Tracking as a JSON file under a TRACK folder inside the app's private files
 * directory, naming the file from the Tracking's timestamp, and reads it back with Jackson.
 * Writing creates the folder if needed and replaces any file for the same timestamp. Reading
 * returns null when no file exists for the given date. removeAll empties the folder.
 */
package fr.zenberel.skiplus.modules.tracking.core.model;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.io.FileUtils;

public class TrackingFileHelper {
	
	private static final String TAG = "TrackingFileHelper";
	
	public static final String TRACK_DIR="TRACK";
	
	/**
	 * Builds the path only and does not create the directory, so any writer must create it first,
	 * as writeTrackingFile does.
	 */
	public static final File getTrackDir(Context context) throws IOException {
		if (context==null) {
			throw new IOException("Context is null");
		}
		String trackingDirPath=context.getFilesDir()+"/"+TRACK_DIR;
		return new File(trackingDirPath);
	}
	
	public static final void removeAll(Context context) throws IOException {
		File trackingDir=getTrackDir(context);
		// Deletes the folder's contents but leaves the folder itself in place.
		FileUtils.cleanDirectory(trackingDir);
	}
	
	public static File getTrackingFile(Context context, long date) throws Exception {
		
		if (context==null) {
			throw new Exception("Context is null");
		}
		
		File trackDir=getTrackDir(context);
		// For a date of 1000, the result is TRACK/tracking_1000.json under the files directory.
		File file = new File(trackDir.getPath()+"/"+getFilenameForDate(date));
		return file;
	}
	
	private static final String getFilenameForDate(long date) {
		return "tracking_"+date+".json";	
	}
	
	/**
	 * Returns null after logging when the file for that date is absent. Otherwise the lines are
	 * joined without separators and parsed as a Tracking. A read error is only logged, and
	 * whatever text was collected still goes to the parser.
	 */
	public static Tracking readTrackingFile(Context context, long date) throws Exception {
		
		Tracking tracking=null;
		
		File trackingFile = getTrackingFile(context, date);
		if (trackingFile.exists()) {
			FileInputStream fileInputStream=null;
			BufferedReader bufferedReader=null;
			String json="";
			try{
				fileInputStream = new  FileInputStream(trackingFile);
				bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
				String line = bufferedReader.readLine();
				json = json + line;
				while( line != null){
					line = bufferedReader.readLine();
					json = json + line;
				} 
			}catch(FileNotFoundException e){
				Log.d(TAG,"No file found:"+trackingFile.getAbsolutePath());
			}catch (IOException e) {
				Log.d(TAG,"IO error:"+trackingFile.getAbsolutePath());
			}finally{

				try {
					bufferedReader.close();
					fileInputStream.close();
				} catch (IOException e) {
					Log.d(TAG,"IO error:"+trackingFile.getAbsolutePath());
				}
			}
			// A Jackson parse failure is not caught here and reaches the caller.
			ObjectMapper mapper = new ObjectMapper();
			tracking=mapper.readValue(json, Tracking.class);
		} else {
			Log.d(TAG,"File not found:"+trackingFile.getPath());
		}

		return tracking;
	}
	
	/**
	 * tracking.getTimestamp() chooses the file name, so writing two Trackings with the same
	 * timestamp keeps only the later one.
	 */
	public static void writeTrackingFile(Context context, Tracking tracking) throws Exception {
		
		File trackDir=getTrackDir(context);
		if (!trackDir.exists()) {
			trackDir.mkdirs();
		}
		File trackingFile = getTrackingFile(context,tracking.getTimestamp());
		if (trackingFile.exists()) {
			Log.d(TAG,"DELETE FILE:"+trackingFile.getPath());
			trackingFile.delete();
		}
		Log.d(TAG,"CREATE FILE:"+trackingFile.getPath());
		trackingFile.createNewFile();
		

		FileOutputStream fos = new FileOutputStream(trackingFile);
		ObjectMapper mapper = new ObjectMapper();
		// Uses a default ObjectMapper, the same configuration readTrackingFile uses to parse the
		// file back.
		String json = mapper.writeValueAsString(tracking);
		Log.d(TAG,"JSON:"+json);
		fos.write(json.getBytes());
		fos.close();
	
	}
}
