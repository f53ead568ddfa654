/*
 * Plain mutable record of one alarm: its id, the station it plays (kept as separate name, image,
 * id, genre and country strings rather than a StationModel), a program name, a time, a days
 * string, and repeat, active and two deletion flags. It has getters and setters only, with no
 * validation. New instances start with zeros, nulls and false. Being Serializable lets it travel
 * in Bundles and Intent extras.
 */
package fmradio.musicplayer.radioapp.alishan.AppActivity.Model;

import java.io.Serializable;

public class AlarmModel implements Serializable {

    private int alarmId;
    private String alarmStationName;
    private String alarmStationImage;
    private String alarmStationId;
    private String alarmStationGenre;
    private String alarmStationCountry;
    private String alarmProgramName;
    /**
     * Stored as a long; nothing in this class fixes its unit or range.
     */
    private long alarmTime;
    /**
     * Free text; nothing here checks or parses its format.
     */
    private String daysOfWeek;
    private boolean repeat;
    private boolean active;
    /**
     * This flag and selectedToDelete below are independent booleans; setting one never changes the
     * other.
     */
    private boolean alarmDeleteActivate;
    private boolean selectedToDelete;

    public int getAlarmId() {
        return alarmId;
    }

    public String getAlarmProgramName() {
        return alarmProgramName;
    }

    public String getAlarmStationCountry() {
        return alarmStationCountry;
    }

    public String getAlarmStationGenre() {
        return alarmStationGenre;
    }

    public String getAlarmStationId() {
        return alarmStationId;
    }

    public String getAlarmStationImage() {
        return alarmStationImage;
    }

    public String getAlarmStationName() {
        return alarmStationName;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public String getDaysOfWeek() {
        return daysOfWeek;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAlarmDeleteActivate() {
        return alarmDeleteActivate;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public boolean isSelectedToDelete() {
        return selectedToDelete;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAlarmDeleteActivate(boolean alarmDeleteActivate) {
        this.alarmDeleteActivate = alarmDeleteActivate;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public void setAlarmProgramName(String alarmProgramName) {
        this.alarmProgramName = alarmProgramName;
    }

    public void setAlarmStationCountry(String alarmStationCountry) {
        this.alarmStationCountry = alarmStationCountry;
    }

    public void setAlarmStationGenre(String alarmStationGenre) {
        this.alarmStationGenre = alarmStationGenre;
    }

    public void setAlarmStationId(String alarmStationId) {
        this.alarmStationId = alarmStationId;
    }

    public void setAlarmStationImage(String alarmStationImage) {
        this.alarmStationImage = alarmStationImage;
    }

    public void setAlarmStationName(String alarmStationName) {
        this.alarmStationName = alarmStationName;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setDaysOfWeek(String daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setSelectedToDelete(boolean selectedToDelete) {
        this.selectedToDelete = selectedToDelete;
    }
}
