/*
 * Builds and launches Android share intents. Files are first copied through StorageUtil to a
 * public file, then sent as stream Uris with ACTION_SEND via the system chooser or
 * ACTION_SEND_MULTIPLE directly. Text and URLs go through the chooser, and separate helpers
 * compose an email or open a browser.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import fr.zenberel.modules.common.R;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

  public static final String CONTENT_TYPE_IMAGES = "image/*";

  public static void shareFile(Context context, String subject, String path, String contentType) {

    try {
      // The path is also passed to URI.create, so it must be a valid URI string or
      // IllegalArgumentException is thrown; the public copy's name is derived from it.
      String filename = StorageUtil.pathAsFilename(path);

      File publicFile = StorageUtil.publicFile(filename);
      StorageUtil.copyFile(URI.create(path), publicFile);

      openChoose(context, contentType, subject, null, Uri.fromFile(publicFile));
    } catch (IOException e) {
      Logger.error("Couldn't copy file to public directory", e);
    }
  }

  public static void shareFiles(Context context, String subject, List<String> paths, String contentType) {
    try {
      Intent shareIntent = new Intent();
      shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
      shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
      shareIntent.setType(contentType);

      ArrayList<Uri> files = new ArrayList<Uri>();

      // Every path is copied before the intent starts, so a failed copy stops the loop and no
      // intent is sent; this intent goes to startActivity without a chooser.
      for (String path : paths) {
        String filename = StorageUtil.pathAsFilename(path);
        File file = StorageUtil.publicFile(filename);

        StorageUtil.copyFile(URI.create(path), file);

        Uri uri = Uri.fromFile(file);

        files.add(uri);
      }
      shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
      context.startActivity(shareIntent);
    } catch (IOException e) {

    }
  }

  /**
   * Share a url or a text through the system chooser
   *
   * @param context
   * @param subject
   * @param urlOrText
   */
  public static void shareUrlOrText(Context context, String subject, String urlOrText) {

    openChoose(context, "text/plain", subject, urlOrText, null);

  }

  private static void openChoose(Context context, String contentType, String subject, String text, Uri stream) {
    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
    sharingIntent.setType(contentType);
    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);


    // Text and stream extras are each added only when given, so shareUrlOrText sends only text and
    // shareFile sends only a stream.
    if (text != null) {
      sharingIntent.putExtra(Intent.EXTRA_TEXT, text);

    }

    if (stream != null) {
      // The read-URI grant lets the receiving app open the stream Uri.
      sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      sharingIntent.putExtra(Intent.EXTRA_STREAM, stream);
    }

    Intent chooserIntent = Intent.createChooser(sharingIntent, context.getString(R.string
        .share));
    context.startActivity(chooserIntent);
  }

  public static void sendMailTo(Context context, String emailTo) {
    Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
    i.setType("text/plain");
    i.putExtra(Intent.EXTRA_EMAIL, new String[]{emailTo});
    context.startActivity(i);
  }

  public static void openWebBrowser(Context context, String url) {
    // A null url falls back to a fixed default page instead of reaching Uri.parse as null.
    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url != null ? url : "http://www.google.com"));
    context.startActivity(browserIntent);
  }
}
