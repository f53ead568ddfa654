/*
 * Serializable holder for one country entry: code, name, state level, station count and flag
 * image, all stored as strings. It has getters and setters only, and every field is null until
 * set.
 */
package fmradio.musicplayer.radioapp.alishan.AppActivity.Model;

import java.io.Serializable;

public class CountryListData implements Serializable {

    private String countryCode;
    private String countryName;
    /**
     * Also a string, not a boolean or number; its values are not checked here.
     */
    private String stateLevel;
    /**
     * Kept as text, so callers must parse it before doing arithmetic or numeric sorting.
     */
    private String countryStationCount;
    private String countryFlagImage;

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryFlagImage() {
        return countryFlagImage;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryStationCount() {
        return countryStationCount;
    }

    public String getStateLevel() {
        return stateLevel;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryFlagImage(String countryFlagImage) {
        this.countryFlagImage = countryFlagImage;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryStationCount(String countryStationCount) {
        this.countryStationCount = countryStationCount;
    }

    public void setStateLevel(String stateLevel) {
        this.stateLevel = stateLevel;
    }

}
