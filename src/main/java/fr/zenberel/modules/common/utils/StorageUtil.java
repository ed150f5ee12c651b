package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class StorageUtil {

    public static final String IMG_EXTENSION = ".jpeg";


    public static void copyFile(URI imagePath, File imageFile) throws IOException {
        copyFile(imagePath.toURL(), imageFile);
    }

    private static File safeFile(File file) throws IOException {
        File parent = file.getParentFile();
        // The parent folder is created on demand, so every caller gets a file whose folder exists,
        // though the file itself may not.
        if (!parent.exists() && !parent.mkdirs())
            throw new IOException("Can't create folder " + parent);

        return file;
    }

    /**
     * A folder that belongs only to your application
     */
    public static File privateFolder(Context activity) {
        Logger.trace(activity.getFilesDir().getAbsolutePath());
        return activity.getFilesDir();
    }

    /**
     * The application subfolder of the public downloads folder
     */
    public static File publicFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Zenberel");
    }

    /**
     * The application subfolder of the public gallery folder
     */
    public static File galleryFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Zenberel");
    }

    /**
     * Retrieve or create the default gallery file for given filename
     */
    public static File galleryFile(String filename) throws IOException {
        return safeFile(new File(galleryFolder(), filename));
    }

    /**
     * Reading a JPG File from Sd Card
     */
    public static Bitmap getGalleryBitmap(String name) throws IOException {
        File imgFile = galleryFile(name+".jpeg");
        // EXIF orientation is read separately because decodeFile ignores it; fixOrientation then
        // rotates the bitmap.
        ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        return BitmapUtils.fixOrientation(bitmap,exif);
    }
    /**
     * Reading a thumbnail (small version) of a bitmap
     */
    public static Bitmap getSmallBitmap(String name,int requiredSize) throws IOException {
        Bitmap smallimg = null;
        try {
            File file = StorageUtil.galleryFile(name+".jpeg");
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions so the scale can be picked before any
            // pixels are allocated.
            options.inJustDecodeBounds = true;
            InputStream boundsStream = new FileInputStream(file);
            BitmapFactory.decodeStream(boundsStream, null, options);
            IOUtils.closeQuietly(boundsStream);
            int scale = 1;
            // Doubles the sample size only while both halves stay at least requiredSize, so the
            // decoded image is never smaller than requiredSize on either side; a 4000x3000 image
            // with requiredSize 500 gives scale 4, i.e. 1000x750.
            while (options.outWidth / scale / 2 >= requiredSize && options.outHeight / scale / 2 >= requiredSize) {
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // The file is opened a second time because the bounds pass has already consumed the
            // first stream.
            InputStream pixelStream = new FileInputStream(file);
            try {
                smallimg = BitmapFactory.decodeStream(pixelStream, null, o2);
            } finally {
                IOUtils.closeQuietly(pixelStream);
            }
        }
        catch (FileNotFoundException e)
        {
            Logger.error("Couldn't find thumbnail %s",name);
        }
        return smallimg;
    }

    /**
     * Writing a bitmap to the application subfolder of the gallery folder
     */
    public static void writeBitmap(Bitmap photo, String name) throws IOException {
        FileOutputStream fos = null;
        try {
            File file = galleryFile(name+".jpeg");
            fos = new FileOutputStream(file);
            // Quality 100 keeps the most detail at the cost of file size.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } finally {
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * Transforme a filepath in a readable file name
     */
    public static String pathAsFilename(String path) {
        //Return the file extension
        String extension = FilenameUtils.getExtension(path);
        // Remove the file extension (if any)
        String filename = FilenameUtils.removeExtension(path);
        // Normalize the path (remove . and ..)
        filename = FilenameUtils.normalize(filename);
        // Replace all non alphanumeric character by a _
        filename = filename.replaceAll("[^a-zA-Z0-9]", "_");
        // Append the extension if it is not empty
        if (StringUtils.hasLength(extension)) {
            filename += "." + extension;
        }

        return filename;
    }

    /**
     * Copy the content of an URL to a file
     */
    public static void copyFile(URL url, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = url.openStream();
            outputStream = new FileOutputStream(file);
            IOUtils.copy(inputStream, outputStream);
        } catch (FileNotFoundException e) {
            Logger.trace("copy file FileNotFound " + url + " " + file + " " + e);
            throw e;
        } catch (NullPointerException e) {
            Logger.trace("copy file NullPointerException " + url + " " + file + " " + e);
        } catch (IOException e) {
            Logger.trace("copy file IOException " + url + " " + file + " " + e);
            throw e;
        } finally {
            // Both streams are closed whether or not the copy succeeded; a stream that was never
            // opened stays null and is skipped.
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
        }
    }

    /**
     * A file in the public folder
     */
    public static File publicFile(String filename) throws IOException {
        return safeFile(new File(publicFolder(), filename));
    }

    /**
     * Private files wich will be deleted on app uninstall
     */
    public static File privateFile(Context activity, String filename) throws IOException {
        return safeFile(new File(privateFolder(activity), filename));
    }

    public static String getFilePathBitmap(String idResource) throws IOException {
        // Strips the extension before adding it back, so "a" and "a.jpeg" both resolve to the same
        // gallery file.
        if (idResource.contains(StorageUtil.IMG_EXTENSION))
            idResource = idResource.replace(StorageUtil.IMG_EXTENSION, "");
        File fileUrl = StorageUtil.galleryFile(idResource + StorageUtil.IMG_EXTENSION);
        return fileUrl.toURI().toString();
    }

    /**
     * Delete bitmap in gallery
     */
    public static boolean deleteFile(String imagePath) throws IOException {
        // Add extension if needed
        String extendedPath = imagePath;
        // Appends the extension only when it is absent, so a name already holding ".jpeg" anywhere
        // is used unchanged.
        if (!extendedPath.contains(StorageUtil.IMG_EXTENSION))
            extendedPath = extendedPath + StorageUtil.IMG_EXTENSION;

        File file = StorageUtil.galleryFile(extendedPath);

        // Returns false both when the file was already gone and when deletion failed.
        return file != null && file.exists() && file.delete();
    }
}
