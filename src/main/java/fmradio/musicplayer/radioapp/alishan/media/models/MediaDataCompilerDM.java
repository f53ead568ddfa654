/*
 * Mutable holder that groups one category's name, key, image resource id and list of media
 * metadata, plus a flag telling whether the category is browsed from an API. The empty constructor
 * leaves every field at its Java default (null, 0 or false) until the setters fill it.
 */
package fmradio.musicplayer.radioapp.alishan.media.models;

import android.support.v4.media.MediaMetadataCompat;

import java.util.List;

public class MediaDataCompilerDM {

    private String categoryName, categoryKey;
    private int categoryImageRes;
    private List<MediaMetadataCompat> metadataList;

    private boolean browseFromApi;

    public MediaDataCompilerDM() {

    }

    public int getCategoryImageRes() {
        return categoryImageRes;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<MediaMetadataCompat> getMetadataList() {
        return metadataList;
    }

    public boolean isBrowseFromApi() {
        return browseFromApi;
    }

    public void setBrowseFromApi(boolean browseFromApi) {
        this.browseFromApi = browseFromApi;
    }

    public void setCategoryImageRes(int categoryImageRes) {
        this.categoryImageRes = categoryImageRes;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setMetadataList(List<MediaMetadataCompat> metadataList) {
        // The caller's list is stored by reference, so later changes the caller makes to it show
        // up through getMetadataList.
        this.metadataList = metadataList;
    }


}
