/*
 * Mutable pair of a sort option's label and its selected flag; setSelected lets an existing option
 * be toggled in place without creating a new object.
 */
package fmradio.musicplayer.radioapp.alishan.media.models;

public class SortingModel {
    private String sortOptionName;
    private boolean selected;

    public SortingModel(String sortOptionName, boolean selected) {
        this.sortOptionName = sortOptionName;
        this.selected = selected;
    }

    public String getSortOptionName() {
        return sortOptionName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSortOptionName(String sortOptionName) {
        this.sortOptionName = sortOptionName;
    }
}
