/*
 * String constants naming the application's modules, all lowercase; for example, ModuleKeys.Agenda
 * is "agenda". Code compares these values to pick a module, so two constants with the same value
 * stand for one module.
 */
package fr.zenberel.modules.common;

public abstract class ModuleKeys {

    public static final String SocialPlus = "socialplus";
    public static final String ReportIssue = "reportissue";
    public static final String Agenda = "agenda";
    public static final String Hike = "hike";
    public static final String VillageMap = "villagemap";
    public static final String TileMap = "tilemap";
    public static final String Gallery = "gallery";
    public static final String Video = "video";
    public static final String Radio = "radio";
    public static final String Lifts = "lifts";
    public static final String PracticalGuide = "practicalguide";
    public static final String PracticalInfos = "practicalinfos";
    public static final String ApplicationLink = "applicationlink";
    public static final String Documents = "documents";
    public static final String Weather = "weather";
    public static final String MountainWeather = "mountainweather";
    public static final String Settings = "settings";
    public static final String Help = "help";
    public static final String News = "news";
    /**
     * Bestway and BestWay hold the same string, so a check against either one matches the same
     * key.
     */
    public static final String Bestway = "bestway";
    public static final String BestWay = "bestway";
    public static final String Dynamic = "dynamic";
    public static final String SkiPlus = "skiplus";
    /**
     * The value is "supermodule", not the constant's own name.
     */
    public static final String Super = "supermodule";
    public static final String RSS = "rss";
    public static final String JEI = "jei";
    public static final String POI = "poi";
    public static final String Events = "events";
    public static final String Webcam =  "webcam";
    public static final String Photos =  "photos";
    public static final String MunicipalStaff =  "municipalstaff";
    public static final String RunwayMap =  "runwaymap";
    public static final String NewsLetter =  "newsletter";
    /**
     * The key is "web", which does not follow from the constant's name, unlike most of the others.
     */
    public static final String ClassicSocial =  "web";
    public static final String SkiPassJbconcept =  "skipassjbconcept";

}
