/*
 * Extends the XPath helper base with ways to feed XML from app assets or from disk into a
 * subclass's parseContent hook. It also turns resource names taken from config attributes into
 * Android resource IDs and parses numbers leniently. Callers build a subclass with a Context and
 * the package whose resources are searched, then call parseAssetFile or parseFile; each opens a
 * stream, hands it to parseInputStream and closes it afterwards. Resource lookups and number
 * parsers log a warning and return a fallback or null instead of throwing.
 */
package fr.zenberel.skiplus.modules.core.config;

import android.content.Context;
import android.content.res.AssetManager;

import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.skiplus.modules.core.R;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * Base parser for all config files with specific utility parsing methods.
 * 
 */
public abstract class BaseParser extends BaseXmlParser {

  private final Context context;
  /**
   * Package passed to getIdentifier, so resource names resolve against that package rather than
   * whatever package the Context belongs to.
   */
  private final String  appPackageName;

  protected BaseParser(final Context context, final String appPackageName) {
    this.context = context;
    this.appPackageName = appPackageName;
  }

  /**
   * The path is relative to the assets root, e.g. configuration/config.xml. Open and parse
   * failures propagate, but the stream is still closed in finally; closeQuietly tolerates the null
   * left when open fails.
   */
  public void parseAssetFile(final String assetFilename) throws Exception {
    final AssetManager assets = this.context.getAssets();
    InputStream inputStream = null;
    try {
      inputStream = assets.open(assetFilename);
      this.parseInputStream(inputStream);
    } finally {
      IOUtils.closeQuietly(inputStream);
    }
  }

  /**
   * Same flow as parseAssetFile for a file on disk; FileUtils.openInputStream throws if the file
   * is missing, is a directory or can't be read.
   */
  public void parseFile(final File file) throws Exception {
    InputStream inputStream = null;
    try {
      inputStream = FileUtils.openInputStream(file);
      this.parseInputStream(inputStream);
    } finally {
      IOUtils.closeQuietly(inputStream);
    }
  }

  // ---------- NODE TYPES PARSING --------- //

  public int getColorRef(final String refName) {
    // getIdentifier returns 0 when no resource matches, so callers get the platform transparent
    // colour instead of an unusable ID.
    int result = this.context.getResources().getIdentifier(refName, "color", this.appPackageName);
    if (result == 0) {
      Logger.warn("Couldn't find color resource with name %s for package %s", refName, this.appPackageName);
      result = android.R.color.transparent;
    }
    return result;
  }

  public int getDrawableRef(final String refName) {
    // Strips directory and extension, so a config value such as icons/lift.png looks up the
    // drawable named lift.
    final String baseName = FilenameUtils.getBaseName(refName);
    int result = this.context.getResources().getIdentifier(baseName, "drawable", this.appPackageName);
    if (result == 0) {
      Logger.warn("Couldn't find drawable resource with name %s for package %s", baseName, this.appPackageName);
      result = R.drawable.empty_drawable;
    }
    return result;
  }

  public int getStringRef(final String refName) {
    int result = this.context.getResources().getIdentifier(refName, "string", this.appPackageName);
    if (result == 0) {
      Logger.warn("Couldn't find string resource with name %s for package %s", refName, this.appPackageName);
      result = R.string.empty;
    }
    return result;
  }

  protected Boolean parseBoolean(final String value) {
    Boolean result = null;
    try {
      result = Boolean.parseBoolean(value);
    } catch (final Exception e) {
      Logger.warn("Can't parse value %s Boolean", e, value);
    }
    return result;
  }

  /**
   * Returns null instead of throwing on bad input. Integer.parseInt does not trim, so " 5" yields
   * null, while Float.parseFloat and Double.parseDouble accept surrounding spaces.
   */
  protected Integer parseInteger(final String value) {
    Integer result = null;
    try {
      result = Integer.parseInt(value);
    } catch (final Exception e) {
      Logger.warn("Can't parse value %s Integer", e, value);
    }
    return result;
  }

  protected Long parseLong(final String value) {
    Long result = null;
    try {
      result = Long.parseLong(value);
    } catch (final Exception e) {
      Logger.warn("Can't parse value %s Long", e, value);
    }
    return result;
  }

  protected Float parseFloat(final String value) {
    Float result = null;
    try {
      result = Float.parseFloat(value);
    } catch (final Exception e) {
      Logger.warn("Can't parse value %s Float", e, value);
    }
    return result;
  }

  protected Double parseDouble(final String value) {
    Double result = null;
    try {
      result = Double.parseDouble(value);
    } catch (final Exception e) {
      Logger.warn("Can't parse value %s Double", e, value);
    }
    return result;
  }

}
