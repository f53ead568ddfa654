/*
 * Serializable holder for one radio station's details: name, id, genre, country, region, stream
 * link, image, play count, row id, paid and subscription markers, MIME type and the time it was
 * last played. It has getters and setters only. The constructor sets lastPlayedTime to -1 and
 * leaves every other field null or false. Because no serialVersionUID is declared, Java derives
 * one from the class structure, so changing fields makes previously serialized instances
 * unreadable.
 */
package fmradio.musicplayer.radioapp.alishan.AppActivity.Model;

import java.io.Serializable;

/**
 * Class Station Model used as a model to save the data which are used in this class
 */
public class StationModel implements Serializable {

    private String stationName;
    private String stationId;
    private String stationGenre;
    private String stationCountryName;
    /**
     * Stored as text, so counts must be parsed before comparing; for example, "10" sorts before
     * "9" as a string.
     */
    private String timesPlayed;
    /**
     * Defaults to false and is set only through setShoutCastLink.
     */
    private boolean shoutCastLink;
    private String stationStreamLink;
    private String stationImage;
    /**
     * Starts at -1 rather than 0, so a station whose time was never set can be told apart from one
     * set to 0.
     */
    private long lastPlayedTime;
    /**
     * Kept as a string even though its name suggests a database row; nothing here converts it.
     */
    private String rowId;
    private String stationRegion;
    /**
     * A string, not a boolean; its values are not checked here.
     */
    private String paidStation;
    private String subscriptionType;
    private String mimeType;

    public StationModel() {
        this.lastPlayedTime = -1;
    }

    public long getLastPlayedTime() {
        return lastPlayedTime;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getPaidStation() {
        return paidStation;
    }

    public String getRowId() {
        return rowId;
    }

    public String getStationCountryName() {
        return stationCountryName;
    }

    public String getStationGenre() {
        return stationGenre;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationImage() {
        return stationImage;
    }

    public String getStationName() {
        return stationName;
    }

    public String getStationRegion() {
        return stationRegion;
    }

    public String getStationStreamLink() {
        return stationStreamLink;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public String getTimesPlayed() {
        return timesPlayed;
    }

    public boolean isShoutCastLink() {
        return shoutCastLink;
    }

    public void setLastPlayedTime(long lastPlayedTime) {
        this.lastPlayedTime = lastPlayedTime;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setPaidStation(String paidStation) {
        this.paidStation = paidStation;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public void setShoutCastLink(boolean shoutCastLink) {
        this.shoutCastLink = shoutCastLink;
    }

    public void setStationCountryName(String stationCountryName) {
        this.stationCountryName = stationCountryName;
    }

    public void setStationGenre(String stationGenre) {
        this.stationGenre = stationGenre;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setStationImage(String stationImage) {
        this.stationImage = stationImage;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setStationRegion(String stationRegion) {
        this.stationRegion = stationRegion;
    }

    public void setStationStreamLink(String stationStreamLink) {
        this.stationStreamLink = stationStreamLink;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public void setTimesPlayed(String timesPlayed) {
        this.timesPlayed = timesPlayed;
    }

}
