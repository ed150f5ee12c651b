/*
 * Holds one station's detail values in a mutable bean with a getter and a setter per field and no
 * other logic. Every field is an Integer, String or Date, so any value may be null when it was
 * never set, and a caller must check before unboxing a number. Unlike Station and Challenge, this
 * class does not implement Serializable, so Java object serialization rejects it.
 */
package fr.zenberel.skiplus.modules.tracking.core.rest;

import java.util.Date;

public class DetailStation {
    /**
     * Nullable Integer. This class defines no codes for it.
     */
    private Integer statut;
    /**
     * This field and etatCielAltitude further down are Integer codes with no mapping defined in
     * this class.
     */
    private Integer etatCielStation;
    /**
     * Temperatures are held as Integer, so a fractional reading cannot be stored without rounding
     * first.
     */
    private Integer tempStation;
    private Integer tempAltitude;
    /**
     * Snow heights are Integers with no unit fixed by this class.
     */
    private Integer hauteurNeigeStation;
    private Integer hauteurNeigeAltitude;
    private Integer hauteurNeigeFraiche;

    /**
     * These four app fields have the same names as in Station. No code links the two classes, so
     * each copy must be set on its own.
     */
    private String appIdiPhone;
    private String appUrliPhone;
    private String appIdAndroid;
    private String appUrlAndroid;

    /**
     * URL kept as a plain String. It is not checked or parsed here.
     */
    private String urlImageApplication;

    /**
     * Totals and open counts are separate fields. Nothing enforces that an open count stays at or
     * below its total, and any of them may be null.
     */
    private Integer nbPistesTotal;
    private Integer nbPistesOuvertes;
    private Integer nbRemonteesTotal;
    private Integer nbRemonteesOuvertes;

    private Integer etatCielAltitude;
    /**
     * java.util.Date is mutable, and getDateNeigeFraiche returns this same instance, so changing
     * the returned Date changes this object too.
     */
    private Date dateNeigeFraiche;

    public Integer getStatut() {
        return statut;
    }

    public void setStatut(Integer statut) {
        this.statut = statut;
    }

    public Integer getEtatCielStation() {
        return etatCielStation;
    }

    public void setEtatCielStation(Integer etatCielStation) {
        this.etatCielStation = etatCielStation;
    }

    public Integer getTempStation() {
        return tempStation;
    }

    public void setTempStation(Integer tempStation) {
        this.tempStation = tempStation;
    }

    public Integer getTempAltitude() {
        return tempAltitude;
    }

    public void setTempAltitude(Integer tempAltitude) {
        this.tempAltitude = tempAltitude;
    }

    public Integer getHauteurNeigeStation() {
        return hauteurNeigeStation;
    }

    public void setHauteurNeigeStation(Integer hauteurNeigeStation) {
        this.hauteurNeigeStation = hauteurNeigeStation;
    }

    public Integer getHauteurNeigeAltitude() {
        return hauteurNeigeAltitude;
    }

    public void setHauteurNeigeAltitude(Integer hauteurNeigeAltitude) {
        this.hauteurNeigeAltitude = hauteurNeigeAltitude;
    }

    public Integer getHauteurNeigeFraiche() {
        return hauteurNeigeFraiche;
    }

    public void setHauteurNeigeFraiche(Integer hauteurNeigeFraiche) {
        this.hauteurNeigeFraiche = hauteurNeigeFraiche;
    }

    public String getAppIdiPhone() {
        return appIdiPhone;
    }

    public void setAppIdiPhone(String appIdiPhone) {
        this.appIdiPhone = appIdiPhone;
    }

    public String getAppUrliPhone() {
        return appUrliPhone;
    }

    public void setAppUrliPhone(String appUrliPhone) {
        this.appUrliPhone = appUrliPhone;
    }

    public String getAppIdAndroid() {
        return appIdAndroid;
    }

    public void setAppIdAndroid(String appIdAndroid) {
        this.appIdAndroid = appIdAndroid;
    }

    public String getAppUrlAndroid() {
        return appUrlAndroid;
    }

    public void setAppUrlAndroid(String appUrlAndroid) {
        this.appUrlAndroid = appUrlAndroid;
    }

    public String getUrlImageApplication() {
        return urlImageApplication;
    }

    public void setUrlImageApplication(String urlImageApplication) {
        this.urlImageApplication = urlImageApplication;
    }

    public Integer getNbPistesTotal() {
        return nbPistesTotal;
    }

    public void setNbPistesTotal(Integer nbPistesTotal) {
        this.nbPistesTotal = nbPistesTotal;
    }

    public Integer getNbPistesOuvertes() {
        return nbPistesOuvertes;
    }

    public void setNbPistesOuvertes(Integer nbPistesOuvertes) {
        this.nbPistesOuvertes = nbPistesOuvertes;
    }

    public Integer getNbRemonteesTotal() {
        return nbRemonteesTotal;
    }

    public void setNbRemonteesTotal(Integer nbRemonteesTotal) {
        this.nbRemonteesTotal = nbRemonteesTotal;
    }

    public Integer getNbRemonteesOuvertes() {
        return nbRemonteesOuvertes;
    }

    public void setNbRemonteesOuvertes(Integer nbRemonteesOuvertes) {
        this.nbRemonteesOuvertes = nbRemonteesOuvertes;
    }

    public Integer getEtatCielAltitude() {
        return etatCielAltitude;
    }

    public void setEtatCielAltitude(Integer etatCielAltitude) {
        this.etatCielAltitude = etatCielAltitude;
    }

    public Date getDateNeigeFraiche() {
        return dateNeigeFraiche;
    }

    public void setDateNeigeFraiche(Date dateNeigeFraiche) {
        this.dateNeigeFraiche = dateNeigeFraiche;
    }
}
