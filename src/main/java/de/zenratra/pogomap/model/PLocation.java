package de.zenratra.pogomap.model;

import de.zenratra.pogomap.util.LocaleHelper;

/**
 * A sighting: where a poke was seen, by whom and how often it was found again. The database
 * stores it through its bean properties.
 */
public class PLocation {

    /**
     * The bean property names (lati, longi, founds, notfounds, timeStamp, userId, id) are the keys
     * under data/<id>. SightingsTest reads founds, notfounds, timeStamp and userId back by name,
     * so renaming a getter or setter changes the stored layout.
     */
    private String id;
    private String userId;
    private double lati;
    private double longi;
    private String pokeName;
    private String germanPokeName;
    private long timeStamp;
    private int founds;
    private int notfounds;

    /**
     * The database builds sightings through this public no-argument constructor and the setters;
     * keep it.
     */
    public PLocation() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public double getLati() {
        return lati;
    }

    public void setLati(double lati) {
        this.lati = lati;
    }

    public double getLongi() {
        return longi;
    }

    public void setLongi(double longi) {
        this.longi = longi;
    }

    public String getPokeName() {
        return pokeName;
    }

    public void setPokeName(String pokeName) {
        this.pokeName = pokeName;
    }

    public String getGermanPokeName() {
        return germanPokeName;
    }

    public void setGermanPokeName(String germanPokeName) {
        this.germanPokeName = germanPokeName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getFounds() {
        return founds;
    }

    public void setFounds(int founds) {
        this.founds = founds;
    }

    public int getNotfounds() {
        return notfounds;
    }

    public void setNotfounds(int notfounds) {
        this.notfounds = notfounds;
    }

    /**
     * The name to show: the German one under a German locale, else the English one.
     */
    public String getLocalName() {
        // Under a German locale this returns null when castNames found no German name for
        // pokeName, as with an unknown name.
        return LocaleHelper.isGerman() ? germanPokeName : pokeName;
    }
}
