/*
 * Serializable holder for one state entry: name, code, id and a color string, all null until their
 * setters are called, with no validation.
 */
package fmradio.musicplayer.radioapp.alishan.AppActivity.Model;

import java.io.Serializable;

public class StatesListModel implements Serializable {

    private String stateName;
    private String stateCode;
    private String stateId;
    /**
     * Read and written only through getGenreColor and setGenreColor, despite belonging to a state
     * entry.
     */
    private String genreColor;

    public String getGenreColor() {
        return genreColor;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public void setGenreColor(String genreColor) {
        this.genreColor = genreColor;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

}
