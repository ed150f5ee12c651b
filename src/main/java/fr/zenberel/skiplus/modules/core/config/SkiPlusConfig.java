/*
 * Holds the app-wide configuration as a lazily created singleton: registered module factories,
 * menu and widget holders keyed by integer id, and argument maps for data sources keyed by source
 * id. Two inner parsers fill it from asset XML. ConfigParser reads configuration/config.xml and
 * creates menu holders for items that are sections or whose text names a registered factory.
 * DataParser reads a data.xml that stores source arguments and then adds colours, order,
 * visibility, shortcut placement and source arguments to holders already created. Factories must
 * be registered before loadConfig, and loadConfig must run before loadData, because each step only
 * looks up what the previous one stored.
 */
package fr.zenberel.skiplus.modules.core.config;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.SparseArray;

import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.ConfigHolder;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.menu.MenuHolder;
import fr.zenberel.modules.common.menu.MenuModuleHolder;
import fr.zenberel.modules.common.menu.MenuSectionHolder;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.ColorUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.skiplus.modules.core.R;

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
 * Main configuration class file which handles parsing and fetching method on
 * the data contained in config and data files from the app package.
 * 
 */
public class SkiPlusConfig {

  private static SkiPlusConfig       instance;
  public static Boolean              hasSearchBar       = false;

  private String                     lastVersion;
  private String                     menuLogo;

  /**
   * Keyed by each factory's getKey value; config items pick a factory by matching their text
   * content against these keys.
   */
  private final Map<String, BaseModuleFactory> modulesFactories   = new HashMap<String, BaseModuleFactory>();
  /**
   * Filled by parseSources and read when menus and widgets fetch their arguments by source id; a
   * source whose id doesn't parse is stored under the null key, which HashMap allows.
   */
  private final Map<Long, ConfigArgs> sourcesArgs        = new HashMap<Long, ConfigArgs>();
  /**
   * Sections and entries keyed by config id; a later item with the same id replaces the earlier
   * one, and parseMenus moves shortcut entries out into menuShortcutHolders.
   */
  private final SparseArray<MenuHolder> menuHolders        = new SparseArray<MenuHolder>();
  private final SparseArray<MenuHolder> menuShortcutHolders = new SparseArray<MenuHolder>();
  private final SparseArray<WidgetHolder> widgetHolders       = new SparseArray<WidgetHolder>();
  private boolean                    menuSearchVisible  = false;

  private Resources                  resources;

  private SkiPlusConfig() {
    // SINGLETON
  }

  /**
   * Creates the instance on first call; synchronized so two threads cannot each create their own.
   */
  public static synchronized SkiPlusConfig getInstance() {
    if(instance == null) {
      instance = new SkiPlusConfig();
    }
    return instance;
  }

  public void loadConfig(final Context context, final String appPackageName) throws Exception {
    Logger.info("Parse config file with packagename %s", appPackageName);
    // A missing asset or a parse error reaches the caller as an exception.
    new ConfigParser(context, appPackageName).parseAssetFile("configuration/config.xml");
  }

  public void loadData(final Context context, final String appPackageName, int fromSkiPlus) throws Exception {
    Logger.info("Parse data file with packagename %s", appPackageName);
    final DataParser dataParser = new DataParser(context, appPackageName);

    // Only the value 1 selects the ski+ data set; any other value, including 0, loads the station
    // data set.
    if (fromSkiPlus == 1)
      dataParser.parseAssetFile("configuration/ski+/data.xml");
    else
      dataParser.parseAssetFile("configuration/station/data.xml");
  }

  public void registerModuleFactory(final BaseModuleFactory moduleFactory) {
    this.modulesFactories.put(moduleFactory.getKey(), moduleFactory);
  }

  public boolean isMenuSearchVisible() {
    return this.menuSearchVisible;
  }

  public String getLastVersion() {
    return this.lastVersion;
  }

  public String getMenuLogo() {
    return this.menuLogo;
  }

  public List<MenuHolder> getMenuHolders() {
    return toOrderedAndVisibleList(this.menuHolders);
  }

  public List<MenuHolder> getMenuShortcutHolders() {
    return toOrderedAndVisibleList(this.menuShortcutHolders);
  }

  public List<WidgetHolder> getWidgetHolders() {
    return toOrderedAndVisibleList(this.widgetHolders);
  }

  /**
   * Keeps only holders whose isVisible is true and sorts them by ascending order, e.g. orders 3,
   * 1, 2 come back as 1, 2, 3. Collections.sort is stable, so equal orders keep their relative
   * position from the converted list.
   */
  private <E extends ConfigHolder> List<E> toOrderedAndVisibleList(final SparseArray<E> sparseArray) {
    final List<E> list = CollectionUtils.toList(sparseArray);
    final List<E> visibleList = CollectionUtils.filter(list, new CollectionUtils.ListFilter<E>() {

      @Override
      public boolean filter(final E item) {
        return item.isVisible();
      }
    });
    Collections.sort(visibleList, new Comparator<E>() {

      @Override
      public int compare(final E lhs, final E rhs) {
        final int lhsOrder = lhs.getOrder();
        final int rhsOrder = rhs.getOrder();

        int result;
        if(lhsOrder < rhsOrder) {
          result = -1;
        }else if(lhsOrder == rhsOrder) {
          result = 0;
        }else {
          result = 1;
        }
        return result;
      }
    });
    return visibleList;
  }

  /**
   * Returns the map itself, so changes made through it affect later factory lookups by the
   * parsers.
   */
  public Map<String, BaseModuleFactory> getModulesFactories() {
    return this.modulesFactories;
  }

  public Resources getResources() {
    return this.resources;
  }

  public void setResources(final Resources resources) {
    this.resources = resources;
  }

  public Map<Long, ConfigArgs> getSourcesArgs() {
    return this.sourcesArgs;
  }

  /**
   * Reads config.xml into the outer instance's menuHolders, resolving each item's factory from the
   * factories registered so far.
   */
  private class ConfigParser extends BaseParser {
    private final Context context;

    public ConfigParser(final Context context, final String appPackageName) {
      super(context, appPackageName);
      this.context = context;
    }

    @Override
    protected void parseContent(final Element rootElement) {
      this.parseMenuEntries(rootElement);
    }

    private void parseMenuEntries(final Element rootElement) {
      // Absolute paths such as /config/menu are evaluated from the document root whatever the
      // context node. This first lookup only checks that a menu element exists; the next one
      // collects all of them.
      final Node menuNode = this.getNode(rootElement, "/config/menu");

      if (menuNode != null) {
        final NodeList menuItem = this.getNodes(rootElement, "/config/menu");
        if(menuItem != null) {
          for(int i = 0; i < menuItem.getLength(); i++) {
            final NodeList itemNodes = this.getNodes(menuItem.item(i), "item");
            if(itemNodes == null) {
              return;
            }
            final int size = itemNodes.getLength();
            for(int j = 0; j < size; j++) {
              final Node itemNode = itemNodes.item(j);
              Log.d("Menu", "item:" + itemNode.getTextContent());
              // The item's text content is the factory key, e.g. <item type="entry"
              // id="3">weather</item> needs a factory registered under weather; whitespace around
              // the text becomes part of the key.
              final String type = this.getAttributeByName(itemNode, "type");
              final BaseModuleFactory moduleFactory = SkiPlusConfig.this.modulesFactories.get(itemNode.getTextContent());
              Logger.debug("factory :\u00a0" + moduleFactory);
              // Sections need no factory, and entries without a matching factory are skipped. An
              // item with a factory but a type other than section or entry passes here yet adds no
              // holder.
              if(moduleFactory != null || "section".equalsIgnoreCase(type)) {
                Logger.debug("config 1");
                // The id later links this item to its menu element in data.xml; a missing or
                // non-numeric id drops the item.
                final Integer id = this.getAttributeIntegerByName(itemNode, "id");
                if(id == null) {
                  Logger.warn("Following entry menu hasn't been added because id is null: %s", itemNode);
                }else {
                  Logger.debug("config 2");
                  final String title = this.getAttributeByName(itemNode, "title");
                  final String icon = this.getAttributeByName(itemNode, "icon");

                  // Missing or unknown names resolve to the module's empty string and empty
                  // drawable instead of 0.
                  final int titleRes = this.getStringRef(title);
                  final int iconRes = this.getDrawableRef(icon);

                  if("section".equalsIgnoreCase(type)) {
                    Logger.debug("config add 1");
                    // Colours start as black here; parseMenus later overwrites them from data.xml.
                    final int color = android.graphics.Color.BLACK;
                    final MenuSectionHolder sectionHolder = new MenuSectionHolder(id, titleRes, color);
                    SkiPlusConfig.this.menuHolders.put(id, sectionHolder);
                  }else if("entry".equalsIgnoreCase(type)) {
                    Logger.debug("config add 2");
                    final int colorSelected = android.graphics.Color.BLACK;
                    final int colorDefault = android.graphics.Color.BLACK;
                    final MenuModuleHolder moduleHolder = new MenuModuleHolder(
                        id, titleRes, colorSelected, colorDefault, iconRes, moduleFactory);
                    SkiPlusConfig.this.menuHolders.put(id, moduleHolder);
                  }
                }
              }
            }
          }
        }
      }
    }


    /**
     * Builds one WidgetHolder for each widget node whose text names a registered factory and
     * stores it in widgetHolders by id; isHeader is passed unchanged to every holder built in this
     * call.
     */
    private void createWidgetHolder(final NodeList widgets, final boolean isHeader) {
      final int size = widgets.getLength();
      for(int i = 0; i < size; i++) {
        final Node widgetNode = widgets.item(i);
        final BaseModuleFactory moduleFactory = SkiPlusConfig.this.modulesFactories.get(widgetNode.getTextContent());
        if(moduleFactory != null) {
          final Integer id = this.getAttributeIntegerByName(widgetNode, "id");
          if(id == null) {
            Logger.warn("Following widget hasn't been added because id is null: %s", widgetNode);
          }else {
            final boolean dynamic = this.getAttributeBooleanByName(widgetNode, "dynamic");

            final WidgetHolder widgetHolder;
            if(dynamic) {
              // Dynamic widgets take no title, icon, text or background from the config, so those
              // slots are zero.
              widgetHolder = new WidgetHolder(id, true, 0, 0, 0, 0, 0, 1, isHeader, moduleFactory);
            }else {
              final String title = this.getAttributeByName(widgetNode, "title");
              final String textbox = this.getAttributeByName(widgetNode, "textbox");

              final int titleRes = this.getStringRef(title);
              int textboxRes = this.getStringRef(textbox);

              // Whenever the title attribute has text, the textbox ID is discarded, so the holder
              // carries only one of the two.
              if(StringUtils.hasLength(title)) {
                textboxRes = 0;
              }

              final String icon = this.getAttributeByName(widgetNode, "icon");
              final int iconRes = this.getDrawableRef(icon);

              // backgroundType="color" makes ColorUtils read background as a colour value; any
              // other type, or none, treats background as a drawable name.
              final String backgroundType = this.getAttributeByName(widgetNode, "backgroundType");
              final boolean isBackgroundColor = "color".equalsIgnoreCase(backgroundType);
              final String background = this.getAttributeByName(widgetNode, "background");

              int backgroundColor;
              int backgroundImageRes;

              if(isBackgroundColor) {
                backgroundColor = ColorUtils.parseColor(background);
              }else {
                backgroundColor = 0;
              }
              if(isBackgroundColor) {
                backgroundImageRes = 0;
              }else {
                backgroundImageRes = this.getDrawableRef(background);
              }

              // getDrawableRef falls back to a non-zero ID instead of returning 0, so this
              // placeholder is applied on the colour path when the parsed colour is 0.
              if(backgroundColor == 0 && backgroundImageRes == 0) {
                backgroundImageRes = R.drawable.widget_placeholder;
              }

              widgetHolder = new WidgetHolder(
                  id, false, backgroundColor, backgroundImageRes, titleRes, iconRes, textboxRes, 1, isHeader, moduleFactory);
            }

            // A repeated id replaces the earlier holder.
            SkiPlusConfig.this.widgetHolders.put(id, widgetHolder);
          }
        }
      }
    }

  }

  /**
   * Reads a data.xml and adds to the state ConfigParser built: source argument maps first, then
   * per-menu settings.
   */
  private class DataParser extends BaseParser {

    public DataParser(final Context context, final String appPackageName) {
      super(context, appPackageName);
    }

    @Override
    protected void parseContent(final Element rootElement) {
      // ORDER IS IMPORTANT
      this.parseApp(rootElement);
      // parseSources has to finish first because parseMenus copies each source's arguments into
      // its menu holder by source id.
      this.parseSources(rootElement);
      this.parseMenus(rootElement);
    }

    // --------- APP PARSING ---------- //

    private void parseApp(final Element rootElement) {
      this.getNode(rootElement, "/data/app");
    }

    // -------- SOURCES PARSING --------- //

    private void parseSources(final Element rootElement) {
      // Each source element becomes one ConfigArgs whose entries come from its child elements; a
      // repeated id overwrites the earlier entry.
      final NodeList sourceNodes = this.getNodes(rootElement, "/data/sources/source");
      if(sourceNodes != null) {
        final int sourceSize = sourceNodes.getLength();
        for(int i = 0; i < sourceSize; i++) {
          final Node sourceNode = sourceNodes.item(i);
          final Long sourceId = this.getAttributeLongByName(sourceNode, "id");

          final ConfigArgs args = new ConfigArgs();
          args.setSourceId(sourceId);
          
          final NodeList argNodes = sourceNode.getChildNodes();
          final int argsSize = argNodes.getLength();
          for(int j = 0; j < argsSize; j++) {
            // Text and comment children reach parseSourceArg but are ignored there, because only
            // Element nodes are handled.
            this.parseSourceArg(args, argNodes.item(j));
          }
          
          SkiPlusConfig.this.sourcesArgs.put(sourceId, args);
        }
      }
    }

    private void parseSourceArg(final ConfigArgs args, final Node argNode) {
      this.parseSourceArg(args, argNode, false);
    }

    /**
     * Dispatches on the element name. Scalar types put name and parsed value, or null when parsing
     * fails. array builds a list of ConfigArgs, map and source build nested ConfigArgs, and
     * message builds a LocalizedString. inList is true only for the direct items of an array,
     * where a map's entries go into the item's own ConfigArgs instead of nesting under a name.
     */
    private void parseSourceArg(final ConfigArgs args, final Node argNode, final boolean inList) {
      if(argNode instanceof Element) {
        String argName = this.getAttributeByName(argNode, "name");
        final String argValue = this.getAttributeByName(argNode, "value");
        final String nodeName = argNode.getNodeName();

        if("string".equalsIgnoreCase(nodeName)) {
          args.put(argName, argValue);
        }else if("boolean".equalsIgnoreCase(nodeName)) {
          args.put(argName, this.parseBoolean(argValue));
        }else if("integer".equalsIgnoreCase(nodeName)) {
          args.put(argName, this.parseInteger(argValue));
        }else if("long".equalsIgnoreCase(nodeName)) {
          args.put(argName, this.parseLong(argValue));
        }else if("float".equalsIgnoreCase(nodeName)) {
          args.put(argName, this.parseFloat(argValue));
        }else if("double".equalsIgnoreCase(nodeName)) {
          args.put(argName, this.parseDouble(argValue));
        }else if("array".equalsIgnoreCase(nodeName)) {
          // Each element child becomes its own ConfigArgs: <string name="a" value="b"/> gives the
          // one-entry map {a=b}, while a map child contributes its entries directly.
          final List<ConfigArgs> argArray = new ArrayList<ConfigArgs>();
          final NodeList arrayItemNodes = argNode.getChildNodes();
          final int size = arrayItemNodes.getLength();
          for(int i = 0; i < size; i++) {
            final Node arrayItem = arrayItemNodes.item(i);
            if(arrayItem instanceof Element) {
              final ConfigArgs argsMap = new ConfigArgs();
              this.parseSourceArg(argsMap, arrayItem, true);
              argArray.add(argsMap);
            }
          }
          args.put(argName, argArray);
        }else if("map".equalsIgnoreCase(nodeName) || "source".equalsIgnoreCase(nodeName)) {
          final ConfigArgs argsMap;
          // Inside an array the item's ConfigArgs is already the target, so entries are merged
          // into it and not stored again under a name.
          if(inList) {
            argsMap = args;
          }else {
            argsMap = new ConfigArgs();
          }
          final NodeList mapItemNodes = argNode.getChildNodes();
          final int size = mapItemNodes.getLength();
          for(int i = 0; i < size; i++) {
            // Children are parsed with inList false, so maps nested below an array item still get
            // their own named ConfigArgs.
            this.parseSourceArg(argsMap, mapItemNodes.item(i));
          }

          if("source".equalsIgnoreCase(nodeName)) {
            // A nested source element is always stored under the key source, whatever its name
            // attribute says.
            argName = "source";
          }
          if(!inList) {
            args.put(argName, argsMap);
          }
        }else if("message".equalsIgnoreCase(nodeName)) {
          final String mapName = this.getAttributeByName(argNode, "name");
          // Collects the message's string children as name and value pairs, e.g. <string name="fr"
          // value="Bonjour"/> adds fr to Bonjour in the LocalizedString stored under the message's
          // name.
          final NodeList messages = this.getNodes(argNode, "string");
          final LocalizedString localizedString = new LocalizedString();
          final int size = messages.getLength();
          for(int i = 0; i < size; i++) {
            final Node message = messages.item(i);
            localizedString.put(
                this.getAttributeByName(message, "name"),
                this.getAttributeByName(message, "value"));
          }
          args.put(mapName, localizedString);
        }
      }
    }

    // ------- MENUS PARSING ---------- //

    private void parseMenus(final Element rootElement) {
      // Only ids already created by ConfigParser are updated; menu data for unknown ids is ignored
      // without a warning.
      final NodeList menus = this.getNodes(rootElement, "/data/menus/menu");
      if(menus != null) {
        final int size = menus.getLength();
        for(int i = 0; i < size; i++) {
          final Node menuNode = menus.item(i);

          final Integer id = this.getAttributeIntegerByName(menuNode, "id");
          if(id == null) {
            Logger.warn("Following menu data hasn't been found because id is null: %s", menuNode);
          }else {
            final MenuHolder menuHolder = SkiPlusConfig.this.menuHolders.get(id);
            if(menuHolder != null) {
              final Long sourceId = this.getAttributeLongByName(menuNode, "source");
              final String color = this.getAttributeByName(menuNode, "color");
              final String selectedColor = this.getAttributeByName(menuNode, "selectedColor");
              final Integer order = this.getAttributeIntegerByName(menuNode, "order");
              // Boolean attributes come back false when absent, so a menu without visible="true"
              // is filtered out by getMenuHolders, and one without shortcut stays in the main
              // menu.
              final Boolean shortcut = this.getAttributeBooleanByName(menuNode, "shortcut");
              final Boolean visible = this.getAttributeBooleanByName(menuNode, "visible");

              final int colorRes = ColorUtils.parseColor(color);
              final int selectedColorRes = ColorUtils.parseColor(selectedColor);

              // Sections have no selected colour, so only module entries receive one.
              if (!menuHolder.isSection())
                ((MenuModuleHolder) menuHolder).setColorSelected(selectedColorRes);

              menuHolder.setColorDefault(colorRes);
              menuHolder.setOrder(order);
              menuHolder.setVisible(visible);

              // Shortcut holders move from menuHolders to menuShortcutHolders, so each id ends up
              // in exactly one of the two lists.
              if(shortcut) {
                SkiPlusConfig.this.menuHolders.remove(id);
                SkiPlusConfig.this.menuShortcutHolders.put(id, menuHolder);
              }

              // A missing source attribute gives a null id, which HashMap looks up like any key; a
              // source id not defined in data.xml yields null args.
              final ConfigArgs sourceArgs = SkiPlusConfig.this.sourcesArgs.get(sourceId);
              menuHolder.setArgs(sourceArgs);
            }
          }
        }
      }
    }

    /**
     * Applies data.xml attributes to widget holders that createWidgetHolder built, matched by id:
     * size becomes the column count, and order, visibility and the source's arguments are set as
     * well.
     */
    private void prepareWidgetHolderData(final NodeList widgets) {
      final int size = widgets.getLength();
      for(int i = 0; i < size; i++) {
        final Node widgetNode = widgets.item(i);
        final Integer id = this.getAttributeIntegerByName(widgetNode, "id");
        if(id == null) {
          Logger.warn("Following widget hasn't been found because id is null: %s", widgetNode);
        }else {
          final WidgetHolder widgetHolder = SkiPlusConfig.this.widgetHolders.get(id);
          if(widgetHolder != null) {
            final Long sourceId = this.getAttributeLongByName(widgetNode, "source");
            final Integer size_ = this.getAttributeIntegerByName(widgetNode, "size");
            final Integer order = this.getAttributeIntegerByName(widgetNode, "order");
            final Boolean visible = this.getAttributeBooleanByName(widgetNode, "visible");

            widgetHolder.setCols(size_);
            widgetHolder.setOrder(order);
            widgetHolder.setVisible(visible);

            final ConfigArgs sourceArgs = SkiPlusConfig.this.sourcesArgs.get(sourceId);
            // The flag is written onto the ConfigArgs object held in sourcesArgs, so widgets that
            // share a source id also share this value.
            sourceArgs.setIsDynamicWidget(widgetHolder.isDynamic());
            widgetHolder.setArgs(sourceArgs);
          }
        }
      }
    }

  }

}
