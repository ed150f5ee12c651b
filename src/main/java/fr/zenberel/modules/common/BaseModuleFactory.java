package fr.zenberel.modules.common;

import android.content.Context;
import android.os.Parcelable;

import fr.zenberel.modules.common.pojo.MapData;
import fr.zenberel.modules.common.utils.FragmentUtils;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.common.widget.StaticWidgetAdapter_;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Base for module factories. It turns config args into fragment builders and widget adapters, and
 * subclasses provide the module-specific builders.
 */
public abstract class BaseModuleFactory {

    /** shortcut method to get a fragment builder for a module from the config holder.
     * @param activity the activity to be used a Context for fragment construction.
     * @param configHolder the widget to retrieve the config args and display name.
     * @return the fragment builder, if everything went place.
     */
    public FragmentBuilder<?, ? extends AbstractModuleFragment> getFragmentBuilder(Context activity, ConfigHolder configHolder){
        // The title comes from the holder, resolved against the given context.
        return getFragmentBuilder(activity, configHolder.getArgs(), configHolder.moduleTitle(activity));
    }

    /** base and most complex way of retrieving the fragment builder for the module.
     * should be used for widget retrieval.
     * @param activity the activity to be used a Context for fragment construction.
     * @param args the args transmitted to the underlying fragment building method.
     * @param title the displayName of the module to be used as the fragment title.
     * @return the fragment builder for the underlying module, or null if everything else failed.
     */
    public FragmentBuilder<?, ? extends AbstractModuleFragment> getFragmentBuilder(Context activity, ConfigArgs args, String title){
        FragmentBuilder<?, ? extends AbstractModuleFragment> fragmentBuilder = buildFragmentBuilder(activity, args);
        // Common arguments are added only when args is present. With null args, the builder from
        // the subclass is returned as is.
        if (fragmentBuilder != null && args != null) {
            fragmentBuilder.arg(AbstractModuleFragment.MODULE_TITLE, title);
            fragmentBuilder.arg(AbstractModuleFragment.MODULE_SOURCE_ID_ARG, args.getSourceId());
            // The cast assumes the localized string is Parcelable. When the key is absent, the
            // argument is stored as null.
            fragmentBuilder.arg(AbstractModuleFragment.MODULE_MESSAGE_ARG, (Parcelable) args.getLocalizedString("moduleMessage"));
            // Always set, defaulting to false, so the fragment can unbox it safely.
            fragmentBuilder.arg(AbstractModuleFragment.FROM_SUPER_MODULE, args.getBoolean("fromSuperModule", Boolean.FALSE));
            ConfigArgs tiledMap = args.getMap("tiledMap");
            // A tiled map section becomes a MapData. baseName is stored as the path, together with
            // id and the pixel dimensions.
            if (tiledMap != null) {
                MapData mapData = new MapData();
                mapData.setPath(tiledMap.getString("baseName"));
                mapData.setId(tiledMap.getLong("id"));
                mapData.setHeight(tiledMap.getInteger("height"));
                mapData.setWidth(tiledMap.getInteger("width"));
                fragmentBuilder.arg(AbstractModuleFragment.MODULE_TILED_MAP_ARGS, mapData);
            }
        }
        return fragmentBuilder;
    }
    public BaseWidgetAdapter getWidgetAdapter(Context activity, ConfigArgs args) {
        BaseWidgetAdapter widgetAdapter = buildWidgetAdapter(activity, args);
        if(widgetAdapter!=null){
            // Here args is dereferenced without a null check.
            widgetAdapter.sourceId(args.getSourceId());
        }
        return widgetAdapter;
    }

    /** the module factory itself should know which widget to use.
     * it's OK to use a static widget adapter, just the builder will try to build the static widget
     * @param activity the activity to build the widget in.
     * @param args the args to be used for the widget construction || static widget is used if no dynamic one is built
     * @return the widget adapter.
     */
    public BaseWidgetAdapter buildWidgetAdapter(Context activity, ConfigArgs args){
        BaseWidgetAdapter widgetAdapter;
        // Falls back to the static adapter when the module is not dynamic or when the subclass
        // returns null for the dynamic adapter.
        if(args.getIsDynamicWidget()){
            widgetAdapter = buildDynamicWidgetAdapter(activity, args);
            if (widgetAdapter != null) {
                return widgetAdapter;
            }
        }
        widgetAdapter = StaticWidgetAdapter_.getInstance_(activity);
        return widgetAdapter;
    }

    /** returns the settings file for global preferences|settings.
     * @return the settings name, equal to module key by default.
     */
    public String settingsName(){
        return getKey();
    }

    /** callback to be invoked when the widget is clicked.
     * starts the module fragment from the parent fragment.
     * @param widgetHolder the widget which was clicked (allowing to get this widget config details/args)
     * @param parent the fragment who included the given widget.
     */
    public void onWidgetClicked(ConfigHolder widgetHolder, AbstractModuleFragment parent) {
        // With a null parent nothing happens, and a null builder starts nothing.
        if(parent!=null){
            FragmentBuilder<?, ? extends AbstractModuleFragment> fragmentBuilder = getFragmentBuilder(parent.getActivity(), widgetHolder);
            if (fragmentBuilder != null) {
                parent.startFragment(fragmentBuilder);
            }
        }
    }

    /** callback to be invoked when the corresponding navigation item is clicked.
     * Builds the module fragment builder using getFragmentBuilder and returns its tag.
     * @param navigationMenuItem the configHolder for navigation item to be clicked.
     * @param activity the context used to build the underlying fragment.
     * @return the tag of the underlying fragment, identifying the menu item to be selected.
     */
    public String onNavigationItemSelected(ConfigHolder navigationMenuItem, Context activity) {
        String idToSelect;
        FragmentBuilder<?, ? extends AbstractModuleFragment> fragmentBuilder = getFragmentBuilder(activity, navigationMenuItem);
        // The tag identifies the navigation item to highlight.
        String tag = FragmentUtils.getFragmentTag(fragmentBuilder);
        idToSelect = tag;
        return idToSelect;
    }

    public abstract BaseWidgetAdapter buildDynamicWidgetAdapter(Context activity, ConfigArgs args);

    public abstract FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context activity, ConfigArgs args);


    //getters/setters

    public abstract String getKey();

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private ConfigArgs args;

    public ConfigArgs getArgs() {
        return args;
    }

    public void setArgs(ConfigArgs args) {
        this.args = args;
    }
}
