/*
 * Base for XML config parsers that feeds BaseXmlParser from an asset or a file and gives
 * subclasses parsing helpers. Resource helpers turn a name into an id in the given package,
 * returning 0 for an empty name and a fallback id for an unknown one. The number helpers return
 * null instead of throwing, so a bad attribute leaves that value unset.
 */
package fr.zenberel.app.config;

import android.content.Context;
import android.content.res.AssetManager;

import fr.zenberel.app.R;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.xmlparser.BaseXmlParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public abstract class BaseConfigParser extends BaseXmlParser<Void> {

    private final Context context;
    /**
     * Package searched by every resource lookup below.
     */
    private final String appPackageName;

    protected BaseConfigParser(Context context, String appPackageName) {
        this.context = context;
        this.appPackageName = appPackageName;
    }

    /**
     * Exceptions from opening or parsing reach the caller; the stream is closed either way, and
     * closeQuietly accepts the null left when open fails.
     */
    public void parseAssetFile(final String assetFilename) throws Exception {
        final AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(assetFilename);
            parseInputStream(inputStream);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Unlike parseAssetFile, any failure, including a missing file or a parse error, is only
     * logged at trace level, so the caller cannot tell the file was skipped.
     */
    public void parseFile(File file) throws Exception {
        InputStream inputStream = null;
        try {
            inputStream = FileUtils.openInputStream(file);
            parseInputStream(inputStream);
        } catch (FileNotFoundException fileNotFoundException) {
            Logger.trace("File not found " + file + " " + fileNotFoundException);
        } catch (IOException ioException) {
            Logger.trace("IOException " + file + " " + ioException);
        } catch (Exception exception) {
            Logger.trace("Exception " + file + " " + exception);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    public int getColorRef(String refName) {
        int colorRes;
        if (StringUtils.isEmpty(refName)) {
            colorRes = 0;
        } else {
            colorRes = context.getResources().getIdentifier(refName, "color", appPackageName);
            if (colorRes == 0) {
                Logger.warn("Couldn't find color resource with name %s for package %s", refName, appPackageName);
                // An unknown name falls back to the platform's transparent color rather than 0, so
                // callers still get a usable id.
                colorRes = android.R.color.transparent;
            }
        }
        return colorRes;
    }

    public int getDrawableRef(String refName) {
        int drawableRes = 0;

        if (StringUtils.isEmpty(refName)) {
            drawableRes = 0;
        } else {
            // Strips folders and extension, which resource names lack: images/logo.png looks up
            // logo.
            final String baseName = FilenameUtils.getBaseName(refName);
            drawableRes = context.getResources().getIdentifier(baseName, "drawable",
                    appPackageName);
            if (drawableRes == 0) {
                Logger.warn("Couldn't find drawable resource with name %s for package %s", baseName,
                        appPackageName);
                // An unknown name falls back to a bundled empty drawable, so a non-empty name
                // never yields 0.
                drawableRes = R.drawable.empty_drawable;
            }
        }
        return drawableRes;
    }

    public int getStringRef(String refName) {
        int stringRes = 0;

        if (StringUtils.isEmpty(refName)) {
            stringRes = 0;
        } else {
            stringRes = context.getResources().getIdentifier(refName, "string", appPackageName);
            if (stringRes == 0) {
                Logger.warn("Couldn't find string resource with name %s for package %s", refName, appPackageName);
                // An unknown name falls back to the empty string resource.
                stringRes = R.string.empty;
            }
        }
        return stringRes;
    }

    protected Boolean parseBoolean(String value) {
        Boolean b = null;
        try {
            // Boolean.parseBoolean does not throw, so this gives false for null or any text other
            // than true in any case, and never null.
            b = Boolean.parseBoolean(value);
        } catch (Exception exception) {
            Logger.warn("Can't parse value %s Boolean", exception, value);
        }
        return b;
    }

    protected Integer parseInteger(String value) {
        Integer i = null;
        try {
            // Integer.parseInt throws on null, decimals and out-of-range input, all mapped to
            // null: 12 gives 12, while 12.5 and 3000000000 give null.
            i = Integer.parseInt(value);
        } catch (Exception exception) {
            Logger.warn("Can't parse value %s Integer", exception, value);
        }
        return i;
    }

    protected Long parseLong(String value) {
        Long i = null;
        try {
            // Same rule over the long range, so 3000000000 parses here.
            i = Long.parseLong(value);
        } catch (Exception exception) {
            Logger.warn("Can't parse value %s Long", exception, value);
        }
        return i;
    }

    protected Float parseFloat(String value) {
        Float f = null;
        try {
            // Accepts forms such as 1e3, giving 1000.0; null throws NullPointerException, which is
            // also caught and mapped to null.
            f = Float.parseFloat(value);
        } catch (Exception exception) {
            Logger.warn("Can't parse value %s Float", exception, value);
        }
        return f;
    }

    protected Double parseDouble(String value) {
        Double d = null;
        try {
            d = Double.parseDouble(value);
        } catch (Exception exception) {
            Logger.warn("Can't parse value %s Double", exception, value);
        }
        return d;
    }
}
