/*
 * Downloads a URL into the app's external cache directory on an AsyncTask and reports progress,
 * success or failure to one optional listener. The background thread streams into a fixed
 * temporary file and renames it to the requested name only when the stream ends, so a half-written
 * download never carries the final name. The byte counter and expected length are fields of the
 * manager: the task writes them, and its UI-thread callbacks read them. File names pass through
 * one mapping, so lookups, deletes and the task agree.
 */
package fr.zenberel.modules.common.download;

import android.content.Context;
import android.os.AsyncTask;

import fr.zenberel.modules.common.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class DownloadManager {

    private static final String NOT_SAVED = "not_saved";

    private final File cacheDir;
    private DownloadTask dt;
    private long totalBytesRead;
    private long fileLength;
    private DownloadListener listener;

    public DownloadManager(Context context) {
        // Downloaded files are stored in the external cache dir
        cacheDir = context.getExternalCacheDir();
    }

    /**
     * Starts downloading the given url in the background
     *
     * @param mediaUrl url of the file to download
     * @param name     name under which the file is saved
     * @throws IOException
     */
    public void startDownloading(String mediaUrl, String name) throws IOException {
        // Only the latest task is kept, so cancel and delete reach that one alone.
        dt = new DownloadTask(mediaUrl, name);
        dt.execute();
    }

    /**
     * Whether the file with the given name has been downloaded
     *
     * @param name name of the file
     * @return true if the file exists
     */
    public boolean fileIsDownloaded(String name) {
        File downloadingMediaFile = getDownloadedFile(name);
        return downloadingMediaFile.exists();
    }

    public String getFile(String name) {
        File downloadingMediaFile = getDownloadedFile(name);
        return downloadingMediaFile.getAbsolutePath();
    }

    public File getDownloadDir() {
        return cacheDir;
    }

    /**
     * Any running task is cancelled first so no download keeps going while the file is removed;
     * returns false when the file was absent or could not be deleted.
     */
    public boolean delete(String file) {
        boolean result = false;
        if(dt != null) {
            dt.cancel(true);
        }
        File downloadingMediaFile = getDownloadedFile(file);
        result = downloadingMediaFile.exists();
        if (result) {
            result = downloadingMediaFile.delete();
        }
        return result;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        if(dt != null) {
            dt.cancel(true);
        }
    }

    public interface DownloadListener {
        void downloadProgressPercent(int progress);
        void downloadEnded();
        void downloadFailed();
    }

    private File getDownloadedFile(String name) {
        // Spaces become underscores, so "my song.mp3" is stored as "my_song.mp3"; every lookup
        // goes through here to match that.
        return new File(cacheDir, name.replace(" ", "_"));
    }

    public class DownloadTask extends AsyncTask<String, Void, Boolean> {
        private final String mediaUrl;
        private final String name;

        public DownloadTask(String mediaUrl, String name) {
            this.mediaUrl = mediaUrl;
            this.name = name;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            InputStream in = null;
            FileOutputStream out = null;
            try {
                URL url = new URL(mediaUrl);
                URLConnection connection = url.openConnection();
                connection.connect();


                // Reset on each run because these counters live on the manager and would otherwise
                // carry over from an earlier download.
                totalBytesRead = 0;
                // getContentLength gives -1 when the server sends no length, which makes the
                // completeness check in onPostExecute pass whatever was read.
                fileLength = connection.getContentLength();

                // Every run uses the same temporary name, so a leftover from an earlier run is
                // removed first.
                File downloadingMediaFile = new File(cacheDir, NOT_SAVED);
                if (downloadingMediaFile.exists()) {
                    FileUtils.forceDelete(downloadingMediaFile);
                }
                in = connection.getInputStream();

                out = new FileOutputStream(downloadingMediaFile);

                int numread;
                byte[] buf = new byte[16384];

                while ((numread = in.read(buf)) != -1) {
                    out.write(buf, 0, numread);
                    totalBytesRead += numread;
                    // Each chunk of up to 16384 bytes triggers onProgressUpdate on the UI thread.
                    publishProgress();
                }

                File downloadedFile = getDownloadedFile(name);
                // The rename happens only after the stream is exhausted; a failed move lands in
                // the catch and reports failure.
                FileUtils.moveFile(downloadingMediaFile, downloadedFile);
                return true;
            } catch (IOException e) {
                Logger.error("Couldn't download file %s", e, mediaUrl);
                e.printStackTrace();
                return false;
            } finally {
                // closeQuietly ignores null, so streams not yet opened when an exception hit are
                // skipped.
                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(out);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Success needs both the result flag and a byte count that reaches the reported length.
            if (!Boolean.TRUE.equals(result) || fileLength > totalBytesRead) {
                // Removes any file already under the final name after a failure or a short read.
                delete(name);
                if (listener != null) {
                    listener.downloadFailed();
                }
            } else {
                if (listener != null) {
                    listener.downloadEnded();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            if (listener != null) {
                // progress is reported against a fixed size of 3,000,000 bytes
                int progress = (int) (100.0 * ((float) totalBytesRead / 3E06));
                listener.downloadProgressPercent(progress);
            }
        }
    }
}
