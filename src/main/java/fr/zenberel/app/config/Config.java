/*
 * Builds the app's module setup from two XML documents and serves it to the rest of the app
 * through a shared instance. The constructor registers the dashboard module factory. loadConfig
 * then reads the bundled config.xml with ConfigParser, creating menu and widget holders for the
 * current season and setting fonts. loadData then reads data.xml with DataParser, preferring a
 * downloaded copy in private storage; it fills the ad settings and per-source arguments, and adds
 * colors, order, visibility and arguments to the holders by id. setResources, setSeason and any
 * extra registerModuleFactory calls must come before loadConfig, and loadConfig must come before
 * loadData.
 */
package fr.zenberel.app.config;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;

import fr.zenberel.app.BuildConfig;
import fr.zenberel.app.R;
import fr.zenberel.app.ad.AdConfig;
import fr.zenberel.app.ad.AdService;
import fr.zenberel.app.dashboard.DashboardModuleFactory;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.ConfigHolder;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.article.core.model.type.Season;
import fr.zenberel.modules.common.menu.MenuHolder;
import fr.zenberel.modules.common.menu.MenuModuleHolder;
import fr.zenberel.modules.common.menu.MenuSectionHolder;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.ColorUtils;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StorageUtil;
import fr.zenberel.modules.common.utils.ThreadUtils;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Nothing here is synchronized apart from getInstance, so loading and reading are expected to
 * happen on one thread; retrieveNewData only writes a file and never touches these fields.
 */
public class Config {

    /**
     * The app id is appended to the endpoint; retrieveNewData downloads the result into the same
     * private data.xml that loadData reads first.
     */
    public final static String URL_DATA_FILE =
            "http://cms.vendor.example:8080/cms/api/dataxml/" + BuildConfig.APP_ID;

    // Singleton
    private static Config instance;

    /**
     * Becomes true only at the end of loadData; if either parser throws, it stays false.
     */
    private boolean initialized;

    /**
     * Keyed by each factory's getKey(). The text content of menu items and widgets in config.xml
     * is looked up in this map, so an item whose key has no factory is dropped.
     */
    private final Map<String, BaseModuleFactory> modulesFactories = new HashMap<String, BaseModuleFactory>();
    /**
     * Must be set before loadConfig, because menu entries resolve their title text through it.
     */
    private Resources resources;
    /**
     * Keyed by the id attribute of each /data/sources/source node and filled by parseSources;
     * menus and widgets then look up their arguments here by their own source attribute.
     */
    private final LongSparseArray<ConfigArgs> sourcesArgs = new LongSparseArray<ConfigArgs>();
    /**
     * Must be set before loadConfig; every season-specific node in config.xml is matched
     * case-insensitively against this season's label.
     */
    private Season season;

    /**
     * Keyed by the menu item id from config.xml. parseMenus moves entries flagged as shortcuts out
     * of menuHolders and into menuShortcutHolders, so an id sits in only one of the two.
     */
    private final SparseArray<MenuHolder> menuHolders = new SparseArray<MenuHolder>();
    private final SparseArray<MenuHolder> menuShortcutHolders = new SparseArray<MenuHolder>();
    /**
     * Holder of the menu entry whose module key is exactly "skiplus"; it stays null if no such
     * entry is parsed.
     */
    private MenuHolder skiPlusHolder;

    private boolean menuSearchVisible = false;
    private String menuLogo;

    private final SparseArray<WidgetHolder> widgetHolders = new SparseArray<WidgetHolder>();
    /**
     * Maps a menu entry id to its resolved title text. parseSources uses it to give a source the
     * action bar title of the menu entry that has the same id.
     */
    private final LongSparseArray<String> titleStringMap = new LongSparseArray<String>();

    private AdConfig adConfig;
    /**
     * Read from lastVersionAndroid in data.xml; it keeps its previous value, 0 at first, when that
     * node is missing or does not parse as a float.
     */
    private float lastVersion;


    /**
     * Created lazily on first call; synchronized so concurrent first calls still share one
     * instance.
     */
    public static synchronized Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns an instance that is separate from the shared one. It has its own registry, which
     * holds only the dashboard factory until more are registered.
     */
    public static Config newInstance() {
        return new Config();
    }

    /**
     * The dashboard factory is registered here so that its key can be matched while config.xml is
     * parsed.
     */
    private Config() {
        registerModuleFactory(new DashboardModuleFactory());
    }

    /**
     * Parse errors propagate to the caller, and nothing marks the instance as initialized here.
     */
    public void loadConfig(Context context, String packageName) throws Exception {
        Logger.info("Parse config file with packagename %s", packageName);
        new ConfigParser(context, packageName).parseAssetFile("config.xml");
    }

    /**
     * A data.xml downloaded by an earlier retrieveNewData call takes precedence over the copy
     * bundled in assets.
     */
    public void loadData(Context ctx, String packageName) throws Exception {
        Logger.info("Parse data file with packagename %s", packageName);
        DataParser parser = new DataParser(ctx, packageName);
        File file = StorageUtil.privateFile(ctx, "data.xml");
        if (file.isFile())
            parser.parseFile(file);
        else
            parser.parseAssetFile("data.xml");
        initialized = true;
    }

    /**
     * The download runs on a background thread and only replaces the private file. The parsed data
     * in memory is not reloaded, so new values take effect the next time loadData runs.
     */
    public void retrieveNewData(final Context context) {
        ThreadUtils.executeOnBackground(new Runnable() {
            @Override
            public void run() {
                // Declared outside the try so the error log can name it; it is still null if
                // building the URL fails.
                File outputfile = null;
                try {
                    URL url = new URL(URL_DATA_FILE);
                    outputfile = StorageUtil.privateFile(context, "data.xml");
                    StorageUtil.copyFile(url, outputfile);
                    Logger.info("Application data updated. Will be applied at next launch");
                    // AdService is started only after a successful download. An IOException skips
                    // it and is only logged.
                    context.startService(new Intent(context, AdService.class));
                } catch (IOException e) {
                    Logger.error("Can't download new data from %s", e, outputfile);
                }
            }
        });
    }

    /**
     * A factory whose key is already registered replaces the earlier one.
     */
    public void registerModuleFactory(BaseModuleFactory moduleFactory) {
        Logger.debug("register " + moduleFactory);
        modulesFactories.put(moduleFactory.getKey(), moduleFactory);
    }

    public boolean isMenuSearchVisible() {
        return menuSearchVisible;
    }

    public float getLastVersion() { return lastVersion; }

    public String getMenuLogo() { return menuLogo; }

    /**
     * Each call builds a new list with hidden holders removed, sorted by ascending order.
     */
    public List<MenuHolder> getMenuHolders() {
        return toOrderedAndVisibleList(menuHolders);
    }

    public List<MenuHolder> getMenuShortcutHolders() {
        return toOrderedAndVisibleList(menuShortcutHolders);
    }

    public List<WidgetHolder> getWidgetHolders() {
        return toOrderedAndVisibleList(widgetHolders);
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    /**
     * True only when a factory is registered for the key and at least one menu holder or widget
     * holder uses it. Shortcut holders that parseMenus moved out of menuHolders are not searched.
     */
    public boolean isModuleAvailable(String moduleKey) {
        boolean result = false;
        if (modulesFactories.containsKey(moduleKey)) {
            if (!getMenuHoldersForKey(moduleKey).isEmpty())
                result = true;
            else if (!getWidgetHoldersForKey(moduleKey).isEmpty())
                result = true;
        }
        return result;
    }

    /**
     * Scans every holder, whether visible or not. Section holders and others without a factory are
     * skipped.
     */
    public ArrayList<MenuHolder> getMenuHoldersForKey(String moduleKey) {
        ArrayList<MenuHolder> list = new ArrayList<MenuHolder>();
        int n = menuHolders.size();
        for(int i = 0; i < n; i++) {
            MenuHolder holder = menuHolders.get(menuHolders.keyAt(i));
            if (holder != null && holder.getModuleFactory() != null) {
                if (holder.getModuleFactory().getKey().equals(moduleKey))
                    list.add(holder);
            }
        }
        return list;
    }

    /**
     * Scans every widget holder, whether visible or not, and returns those whose factory key
     * equals moduleKey.
     */
    public ArrayList<WidgetHolder> getWidgetHoldersForKey(String moduleKey) {
        ArrayList<WidgetHolder> list = new ArrayList<WidgetHolder>();
        int n = widgetHolders.size();
        for(int i = 0; i < n; i++) {
            WidgetHolder holder = widgetHolders.get(widgetHolders.keyAt(i));
            if (holder != null && holder.getModuleFactory() != null) {
                if (holder.getModuleFactory().getKey().equals(moduleKey))
                    list.add(holder);
            }
        }
        return list;
    }

    /**
     * Hidden items are removed before sorting. For example, visible orders 3, 1, 2 come back as 1,
     * 2, 3. Collections.sort is stable, so items with equal order keep the order that toList
     * produced.
     */
    private <E extends ConfigHolder> List<E> toOrderedAndVisibleList(SparseArray<E> sparseArray) {
        List<E> list = CollectionUtils.toList(sparseArray);
        list = CollectionUtils.filter(list, new CollectionUtils.ListFilter<E>() {
            @Override
            public boolean filter(final E item) {
                return item.isVisible();
            }
        });
        Collections.sort(list, new Comparator<E>() {
            @Override
            public int compare(E lhs, E rhs) {
                int leftHand = lhs.getOrder();
                int rightHand = rhs.getOrder();

                return leftHand < rightHand ? -1 : leftHand == rightHand ? 0 : 1;
            }
        });
        return list;
    }

    /**
     * Returns the field itself, so changes made by callers alter the registry.
     */
    public Map<String, BaseModuleFactory> getModulesFactories() {
        return modulesFactories;
    }

    public Resources getResources() {
        return resources;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    /**
     * Returns the field itself; it is empty until loadData has parsed the sources.
     */
    public LongSparseArray<ConfigArgs> getSourcesArgs() {
        return sourcesArgs;
    }

    public void setSeason(Season season) {
        this.season = season;
    }

    public MenuHolder getSkiPlusHolder() {
        return skiPlusHolder;
    }

    /**
     * Inner class that writes directly into the enclosing Config's fields. It reads
     * modulesFactories, resources and season, so these must already be set.
     */
    private class ConfigParser extends BaseConfigParser {
        private final Context context;

        public ConfigParser(Context ctx, String packageName) {
            super(ctx, packageName);
            context = ctx;
        }

        @Override
        protected Void parseContent(Element root) {
            parseMenuEntries(root);
            parseDashboard(root);
            parseFonts(root);
            return null;
        }

        /**
         * The search flag and logo come from the first /config/menu node. Items are then read from
         * every /config/menu node whose season attribute matches the current season.
         */
        private void parseMenuEntries(Element root) {
            Node menuData = getXNode(root, "/config/menu");
            if (menuData != null) {
                menuSearchVisible = getAttributeBooleanByName(menuData, "search");
                menuLogo = getAttributeByName(menuData, "logo");
                NodeList menus = getXNodes(root, "/config/menu");

                if(menus==null){
                    return;
                }

                for (int k = 0; k < menus.getLength(); k++){
                    // Menu nodes for other seasons are ignored completely, so every item in them
                    // is left out of the menu.
                    if(season.getLabel().equalsIgnoreCase(getAttributeByName(menus.item(k), "season"))){
                        NodeList entries = getNodes(menus.item(k), "item");
                        if (entries == null)
                            return;

                        int size = entries.getLength();
                        for (int i = 0; i < size; i++) {
                            Node entryData = entries.item(i);
                            String moduleKey = entryData.getTextContent();
                            String type = getAttributeByName(entryData, "type");

                            BaseModuleFactory moduleFactory = modulesFactories.get(moduleKey);

                            // A "section" needs no factory. Any other item is kept only when its
                            // text content is the key of a registered factory.
                            if(moduleFactory != null || "section".equalsIgnoreCase(type)) {

                                Integer id = getAttributeIntegerByName(entryData, "id");
                                if(id==null){
                                    Logger.warn("Following entry menu hasn't been added because id is null: %s", entryData);
                                    continue;
                                }
                                String title = getAttributeByName(entryData, "title");
                                String icon = getAttributeByName(entryData, "icon");


                                // Title and icon names from the XML are turned into resource ids
                                // here; the actual title text is resolved only for entries.
                                int titleResId = getStringRef(title);
                                int iconResId = getDrawableRef(icon);

                                MenuHolder holder = null;

                                if ("section".equalsIgnoreCase(type)) {
                                    // Sections start black; parseMenus later sets their real
                                    // default color from data.xml.
                                    holder = new MenuSectionHolder(id, titleResId, Color.BLACK);
                                    menuHolders.put(id, holder);

                                } else if ("entry".equalsIgnoreCase(type)) {
                                    // The resolved title is stored by id for parseSources and also
                                    // passed to the module factory as its title.
                                    String titleValue = resources.getString(titleResId);
                                    titleStringMap.put(id, titleValue);
                                    if(titleValue!=null && moduleFactory != null){
                                        moduleFactory.setTitle(titleValue);
                                    }
                                    holder = new MenuModuleHolder(id, titleResId, Color.BLACK, Color.BLACK,
                                            iconResId, moduleFactory);
                                }
                                // A later item with the same id replaces the earlier holder.
                                menuHolders.put(id, holder);
                                if("skiplus".equals(moduleKey)){
                                    skiPlusHolder = holder;
                                }
                            }else {
                                // The item is skipped and only logged when it is not a section and
                                // has no registered factory.
                                Logger.warn("The entry %d is not a section but we couldn't find the factory '%s'", k, moduleKey);
                            }
                        }
                    }
                }


            }
        }

        /**
         * For both the header and the widget grid, every node with a matching season is scanned,
         * and the last matching node's widget list is the one used.
         */
        private void parseDashboard(Element root) {
            NodeList widgetsByHeaderData = getXNodes(root, "/config/dashboard/header");

            NodeList header = null;
            for (int i = 0; i < widgetsByHeaderData.getLength(); i++){
                if(season.getLabel().equalsIgnoreCase(getAttributeByName(widgetsByHeaderData.item(i), "season"))){
                    header = getNodes(widgetsByHeaderData.item(i), "widget");
                }
            }

            // Header widgets are created first and flagged as header, so body widgets with the
            // same id replace them.
            if (header != null)
                createWidgetHolder(header, true);

            NodeList widgetsByDashboardData = getXNodes(root, "/config/dashboard/widgets");

            NodeList widgets = null;
            for (int i = 0; i < widgetsByDashboardData.getLength(); i++){
                if(season.getLabel().equalsIgnoreCase(getAttributeByName(widgetsByDashboardData.item(i), "season"))){
                    widgets = getNodes(widgetsByDashboardData.item(i), "widget");
                }
            }

            if (widgets != null)
                createWidgetHolder(widgets, false);

        }

        /**
         * A widget is skipped when no factory is registered for its key or when its id is missing.
         * Every widget starts with 1 column, which data.xml later replaces with its size
         * attribute.
         */
        private void createWidgetHolder(NodeList widgetsData, boolean header) {
            int size = widgetsData.getLength();
            for (int i = 0; i < size; i++) {
                Node data = widgetsData.item(i);
                String moduleKey = data.getTextContent();
                BaseModuleFactory moduleFactory = modulesFactories.get(moduleKey);

                Logger.debug("Factory for "+moduleKey+" "+modulesFactories.get(moduleKey));


                if (moduleFactory == null) {
                    continue;
                }
                Integer id = getAttributeIntegerByName(data, "id");
                if(id==null){
                    Logger.warn("Following widget hasn't been added because id is null: %s", data);
                    continue;
                }

                String title = getAttributeByName(data, "title");
                String textBox = getAttributeByName(data, "textbox");
                String icon = getAttributeByName(data, "icon");
                boolean dynamic = getAttributeBooleanByName(data, "dynamic");

                int titleResId = getStringRef(title);
                int textBoxId = getStringRef(textBox);
                int iconResId = getDrawableRef(icon);

                WidgetHolder holder;

                // Dynamic widgets get no background color or drawable; only static widgets read
                // the background attributes.
                if (dynamic) {
                    holder = new WidgetHolder(id, true, 0, 0, titleResId, iconResId, textBoxId,
                            1, header, moduleFactory);
                } else {
                    String type = getAttributeByName(data, "backgroundType");
                    // A backgroundType of "color" parses the background attribute as a color
                    // value; any other type treats it as a drawable name.
                    boolean isColor = "color".equalsIgnoreCase(type);
                    String background = getAttributeByName(data, "background");

                    int backgroundColor = 0, backgroundResId = 0;

                    if (isColor)
                        backgroundColor = ColorUtils.parseColor(background);
                    else
                        backgroundResId = getDrawableRef(background);

                    // If neither a color nor a drawable resolves to a non-zero value, the
                    // placeholder drawable is used. A color that parses to 0 therefore also gets
                    // the placeholder.
                    if (backgroundColor == 0 && backgroundResId == 0) {
                        backgroundResId = R.drawable.widget_placeholder;
                    }
                    holder = new WidgetHolder(
                            id, false, backgroundColor, backgroundResId,
                            titleResId, iconResId, textBoxId,
                            1, header, moduleFactory);
                }

                // Stored by id, so a later widget with the same id replaces the earlier one,
                // including a header widget.
                widgetHolders.put(id, holder);
            }
        }

        /**
         * Only font keys "1" and "2" are applied; other keys are ignored, and the font file name
         * is the node's text content.
         */
        private void parseFonts(Element root) {
            NodeList fonts = getXNodes(root, "/config/fonts/font");
            if(fonts != null) {
                int size = fonts.getLength();
                for (int i = 0; i < size; i++) {
                    Node fontData = fonts.item(i);
                    String key = getAttributeByName(fontData, "key");
                    String fontName = fontData.getTextContent();

                    if ("1".equalsIgnoreCase(key)) {
                        FontUtils.setFont(context, FontUtils.FontType.FONT_1, fontName);

                    } else if ("2".equalsIgnoreCase(key)) {
                        FontUtils.setFont(context, FontUtils.FontType.FONT_2, fontName);
                    }
                }
            }
        }
    }

    /**
     * Fills the ad settings and source arguments, and adds data to holders that ConfigParser has
     * already created. Ids that config.xml never declared have no holder, so their menu or widget
     * entries are ignored.
     */
    private class DataParser extends BaseConfigParser {

        public DataParser(Context ctx, String packageName) {
            super(ctx, packageName);
        }

        @Override
        protected Void parseContent(Element root) {
            parseApp(root);
            parseSources(root);
            parseMenus(root);
            parseDashboard(root);

            return null;
        }

        /**
         * A new AdConfig replaces the old one only when /data/app exists. Its fields are filled
         * only when an ad node is present; otherwise it stays empty.
         */
        private void parseApp(Element root){
            Logger.debug("parseApp 0");
            Node appData = getXNode(root, "/data/app");
            if(appData != null) {
                Logger.debug("parseApp 1");
                adConfig = new AdConfig();
                Node adData = getXNode(root, "/data/app/ad");
                if(adData != null) {
                    adConfig.setUrl(getNodeContent(adData, "url"));
                    adConfig.setLink(getNodeContent(adData, "link"));
                    adConfig.setStartDate(parseLong(getNodeContent(adData, "startDate")));
                    adConfig.setEndDate(parseLong(getNodeContent(adData, "endDate")));
                    adConfig.setDisplayingTime(parseLong(getNodeContent(adData, "displayingTime")));
                    adConfig.setBackInAppEnabled(parseBoolean(getNodeContent(adData, "backInAppEnabled")));
                    adConfig.setVersion(parseInteger(getNodeContent(adData, "version")));
                    adConfig.setMinDisplayInterval(parseLong(getNodeContent(adData, "minDisplayInterval")));
                }

                Logger.debug("parseApp 2");
                String lastVersionStr = getNodeContent(appData, "lastVersionAndroid");
                Logger.debug("parseApp 3");
                if (lastVersionStr != null) {
                    Logger.debug("parseApp 4");
                    try {
                        lastVersion = Float.parseFloat(lastVersionStr);
                        Logger.debug("Last version parsed " + lastVersion + ", was " + lastVersionStr + " in data.xml");
                    } catch (NumberFormatException nfe) {
                        Logger.debug("Can't parse last version " + lastVersionStr);
                        //Ignore
                    }
                }
            }
        }

        /**
         * Parsing and save sources if there are in data.xml.
         * @param root the root node for parsing
         */
        private void parseSources(Element root) {
            // Each source starts with an actionBarTitle taken from the menu entry that has the
            // same id; when no entry has that id, the map's missing-key value is stored. The
            // source element's child elements become its arguments, and a later source with the
            // same id replaces an earlier one.
            NodeList articles = getXNodes(root, "/data/sources/source");
            if (articles != null) {
                int lengthArticles = articles.getLength();

                for (int i = 0; i < lengthArticles; i++) {
                    Node sourceItem = articles.item(i);
                    Long id = getAttributeLongByName(sourceItem, "id");
                    ConfigArgs configArgs = new ConfigArgs();

                    configArgs.getArgs().put("actionBarTitle", titleStringMap.get(id));

                    configArgs.setSourceId(id);

                    NodeList sourceItemArgs = sourceItem.getChildNodes();
                    int size = sourceItemArgs.getLength();

                    for (int j = 0; j < size; j++) {
                        parseSourceArg(configArgs, sourceItemArgs.item(j));
                    }
                    sourcesArgs.put(id, configArgs);
                }
            }
        }

        /**
         * Top-level arguments of a source are never array items, so map children become nested
         * ConfigArgs.
         */
        private void parseSourceArg(final ConfigArgs configArgs, final Node argItem) {
            parseSourceArg(configArgs, argItem, false);
        }

        /**
         *
         * @param configArgs the configuration
         * @param argItem the item source node
         * @param fromArray a boolean expressing whether the item source node
         *                  is part of array
         */
        private void parseSourceArg(final ConfigArgs configArgs,
                                    final Node argItem, final boolean fromArray) {
            // We only check node of element type because argItem
            // can be an object of text type and not element type.
            // Usually we have two types of object:
            // - element
            // - text
            if (!(argItem instanceof Element)) return;

            // The element name gives the value type, and the name and value attributes give the
            // key and the raw text. Elements with any other name are ignored. For example,
            // <integer name="max" value="5"/> stores max → 5.
            String key = getAttributeByName(argItem, "name");
            String value = getAttributeByName(argItem, "value");

            String type = argItem.getNodeName();

            if ("string".equalsIgnoreCase(type)) {
                configArgs.put(key, value);

            } else if ("boolean".equalsIgnoreCase(type)) {
                configArgs.put(key, parseBoolean(value));

            } else if ("integer".equalsIgnoreCase(type)) {
                configArgs.put(key, parseInteger(value));

            } else if ("long".equalsIgnoreCase(type)) {
                configArgs.put(key, parseLong(value));


            } else if ("float".equalsIgnoreCase(type)) {
                configArgs.put(key, parseFloat(value));

            } else if ("double".equalsIgnoreCase(type)) {
                configArgs.put(key, parseDouble(value));

            } else if ("array".equalsIgnoreCase(type)) {
                // Each element child of an array is parsed into its own ConfigArgs with fromArray
                // set. For example, <array name="items"><map><string name="a"
                // value="x"/></map></array> gives items → [{a: "x"}], and a scalar child such as
                // <string name="a" value="x"/> gives [{a: "x"}] as well.
                List<ConfigArgs> array = new ArrayList<ConfigArgs>();
                NodeList argItems = argItem.getChildNodes();

                int size = argItems.getLength();
                for (int i = 0; i < size; i++) {
                    Node node = argItems.item(i);

                    // We only check node of element type because node
                    // can be an object of text type and not element type.
                    // Usually we have two types of object:
                    // - element
                    // - text
                    if (!(node instanceof Element)) continue;

                    ConfigArgs arrayConfigArgs = new ConfigArgs();
                    parseSourceArg(arrayConfigArgs, node, true);
                    array.add(arrayConfigArgs);
                }
                configArgs.put(key, array);

            } else if ("map".equalsIgnoreCase(type) || "source".equalsIgnoreCase(type)) {
                ConfigArgs mapConfigArgs;

                // Inside an array, the map's children are merged straight into the ConfigArgs
                // created for that array slot, so no extra nesting level appears.
                if (fromArray) {
                    mapConfigArgs = configArgs;

                } else {
                    mapConfigArgs = new ConfigArgs();
                }

                NodeList argItems = argItem.getChildNodes();

                int size = argItems.getLength();
                for (int i = 0; i < size; i++) {
                    parseSourceArg(mapConfigArgs, argItems.item(i));
                }

                // A nested source element is always stored under the key "source", whatever its
                // name attribute says.
                if ("source".equalsIgnoreCase(type)) {
                    key = "source";
                }

                if (!fromArray) {
                    configArgs.put(key, mapConfigArgs);
                }
            } else if ("message".equalsIgnoreCase(type)) {
                // Each child string element adds one name/value pair to a LocalizedString, which
                // is stored under the message's name.
                String messageName = getAttributeByName(argItem, "name");
                NodeList messagesNodes = getNodes(argItem, "string");
                LocalizedString ls = new LocalizedString();
                int size = messagesNodes.getLength();
                for (int i = 0; i < size; i++) {
                    Node item = messagesNodes.item(i);
                    ls.put(getAttributeByName(item, "name"), getAttributeByName(item, "value"));
                }
                configArgs.put(messageName, ls);
            }
        }

        /**
         * For each /data/menus/menu node that has an id and an existing holder, applies colors,
         * order and visibility, moves shortcut entries, and attaches the source arguments named by
         * its source attribute.
         */
        private void parseMenus(Element root){
            NodeList articles = getXNodes(root, "/data/menus/menu");
            if(articles!=null){
                int lengthArticles = articles.getLength();

                for (int i = 0; i < lengthArticles; i++) {
                    Node article = articles.item(i);
                    Integer id = getAttributeIntegerByName(article,"id");
                    if(id==null){
                        Logger.warn("Following menu data hasn't been found because id is null: %s", article);
                        continue;
                    }

                    MenuHolder holder = menuHolders.get(id);


                    if(holder != null) {
                        Long sourceId = getAttributeLongByName(article, "source");
                        String color = getAttributeByName(article, "color");
                        String selectedColor = getAttributeByName(article,"selectedColor");

                        Integer order = getAttributeIntegerByName(article,"order");
                        Boolean shortcut = getAttributeBooleanByName(article,"shortcut");
                        Boolean visible = getAttributeBooleanByName(article,"visible");

                        int colorRes = ColorUtils.parseColor(color);
                        int selectedColorRes = ColorUtils.parseColor(selectedColor);

                        // Only module entries have a selected color; sections receive just the
                        // default color.
                        if(!holder.isSection())
                            ((MenuModuleHolder)holder).setColorSelected(selectedColorRes);
                        holder.setColorDefault(colorRes);
                        holder.setOrder(order);
                        holder.setVisible(visible);

                        // Once moved, the holder is returned by getMenuShortcutHolders and no
                        // longer by getMenuHolders or getMenuHoldersForKey.
                        if(shortcut){
                            menuHolders.remove(id);
                            menuShortcutHolders.put(id, holder);
                        }

                        ConfigArgs configArgs = sourcesArgs.get(sourceId);
                        holder.setArgs(configArgs);
                    }
                }
            }
        }

        private void parseDashboard(Element root){
            // The header is processed first. The number of header widgets configured is added to
            // each body widget's order, so that body widgets sort after the header. For example,
            // three configured header widgets with orders 0, 1 and 2 shift a body widget's order
            // from 0 to 3.
            int widgetCount = 0;
            NodeList headerWidgets = getXNodes(root, "/data/dashboard/header/widget");

            if (headerWidgets != null) {
                widgetCount += prepareWidgetHolderData(headerWidgets, widgetCount);
            }

            NodeList widgets = getXNodes(root, "/data/dashboard/widgets/widget");
            if (widgets != null) {
                prepareWidgetHolderData(widgets, widgetCount);
            }
        }

        /**
         * @return the number of widgets configured from the given nodes
         */
        private int prepareWidgetHolderData(NodeList widgets, int widgetCount) {
            // Counts only widgets that have a holder from config.xml; ids that are missing or
            // unknown do not add to the offset.
            int widgetsConfigured = 0;
            int size = widgets.getLength();
            for (int i = 0; i < size; i++) {
                Node data = widgets.item(i);
                Integer id = getAttributeIntegerByName(data, "id");
                if(id==null){
                    Logger.warn("Following widget hasn't been found because id is null: %s", data);
                    continue;
                }

                WidgetHolder holder = widgetHolders.get(id);

                if (holder != null) {
                    Long sourceId = getAttributeLongByName(data, "source");
                    Integer widgetSize = getAttributeIntegerByName(data, "size");
                    Integer order = getAttributeIntegerByName(data, "order");
                    Boolean visible = getAttributeBooleanByName(data, "visible");

                    // The size attribute replaces the column count of 1 that was set when the
                    // holder was created.
                    holder.setCols(widgetSize);
                    holder.setOrder(order + widgetCount);
                    holder.setVisible(visible);

                    ConfigArgs configArgs = sourcesArgs.get(sourceId);
                    // Copies the holder's dynamic flag from config.xml into the arguments that are
                    // handed to the widget's module.
                    configArgs.setIsDynamicWidget(holder.isDynamic());
                    holder.setArgs(configArgs);

                    widgetsConfigured++;
                }
            }
            return widgetsConfigured;
        }
    }
}
