/*
 * Extends the XML wrapper with Android-side entry points. It opens an asset or a file as a stream,
 * hands it to the base class's parseInputStream, and closes the stream whatever the outcome. It
 * also looks up resource identifiers by name within a given package, and forwards number parsing,
 * with optional defaults, to ParserUtils. The Context and package name set at construction are
 * shared by all of these methods.
 */
package fr.zenberel.modules.common.xmlparser;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Parser basé sur le chargement des éléments à parser via un fichier Xml
 *
 */
public abstract class BaseParser<E> extends BaseXmlParser<E> {

    /**
     * Used both to reach the assets and to look up resources, for the whole life of the parser.
     */
    private final Context context;
    /**
     * Package in which getIdentifier searches for names; it is not taken from the context, so it
     * may name a different package.
     */
    private final String appPackageName;

    protected BaseParser(Context context, String appPackageName) {
        this.context = context;
        this.appPackageName = appPackageName;
    }

    /**
     * The subclass's parseContent runs inside this call and its result is returned here; failures
     * to open or parse propagate to the caller.
     */
    public E parseAssetFile(String assetFilename) throws Exception {
        AssetManager assets = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assets.open(assetFilename);
            return parseInputStream(inputStream);
        } finally {
            // Also runs when open failed and inputStream is still null; commons-io closeQuietly
            // accepts null and ignores errors on close.
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Same flow as parseAssetFile, but it reads from the file system; FileUtils.openInputStream
     * throws if the file is missing, is a directory or can't be read.
     */
    public E parseFile(File file) throws Exception {
        InputStream inputStream = null;
        try {
            inputStream = FileUtils.openInputStream(file);
            return parseInputStream(inputStream);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so 0 means not found.
     */
    public int getColorRef(String refName) {
        return context.getResources().getIdentifier(refName, "color", appPackageName);
    }

    public int getDrawableRef(String refName) {
        return context.getResources().getIdentifier(refName, "drawable", appPackageName);
    }

    public int getStringRef(String refName) {
        return context.getResources().getIdentifier(refName, "string", appPackageName);
    }

    /**
     * Each one-argument overload passes null as the default to its two-argument form, which
     * delegates to ParserUtils.
     */
    protected Integer parseInteger(String value) {
        return parseInteger(value, null);
    }

    protected Integer parseInteger(String value, Integer defaultValue) {
        return ParserUtils.parseInteger(value, defaultValue);
    }

    protected Long parseLong(String value) {
        return parseLong(value, null);
    }

    protected Long parseLong(String value, Long defaultValue) {
        return ParserUtils.parseLong(value, defaultValue);
    }

    protected Float parseFloat(String value) {
        return parseFloat(value, null);
    }

    protected Float parseFloat(String value, Float defaultValue) {
        return ParserUtils.parseFloat(value, defaultValue);
    }

    protected Double parseDouble(String value) {
        return parseDouble(value, null);
    }

    protected Double parseDouble(String value, Double defaultValue) {
        return ParserUtils.parseDouble(value, defaultValue);
    }

}
