/*
 * Plain mutable holder for one weekday entry: a display name, an integer id and a selected flag. A
 * new instance starts with a null name, id 0 and selected false.
 */
package fmradio.musicplayer.radioapp.alishan.AppActivity.Model;

public class AlarmSelectedDaysModel {

    private String dayName;
    private int dayId;
    private boolean selected;

    public int getDayId() {
        return dayId;
    }

    public String getDayName() {
        return dayName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDayId(int dayId) {
        this.dayId = dayId;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
