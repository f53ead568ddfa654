/*
 * Holds the country, genre and recommended-station lists in memory, with one shared instance
 * reached through the application object. Setters copy the given list, while getters return the
 * stored list itself. The availability checks tell callers whether a list has been loaded with at
 * least one entry.
 */
package fmradio.musicplayer.radioapp.alishan.remote.helper;

import fmradio.musicplayer.radioapp.alishan.AppActivity.Model.CountryListData;
import fmradio.musicplayer.radioapp.alishan.AppActivity.Model.GenreListData;
import fmradio.musicplayer.radioapp.alishan.AppApplication;

import java.util.ArrayList;
import java.util.List;

public class ApiDataHelper {

    private List<CountryListData> countries;
    private List<GenreListData> genres;
    private List<Object> recommendedStationList;

    public static ApiDataHelper getInstance() {
        return AppApplication.getInstance().getApiDataHelper();
    }

    public List<CountryListData> getCountries() {
        return countries;
    }

    public List<GenreListData> getGenres() {
        return genres;
    }

    public List<Object> getRecommendedStationsList() {
        return recommendedStationList;
    }

    /**
     * Returns false both before any set call, when the field is null, and after an empty list has
     * been set.
     */
    public boolean isCountriesAvailable() {
        return countries != null && countries.size() > 0;
    }

    public boolean isGenresAvailable() {
        return genres != null && genres.size() > 0;
    }

    public boolean isRecommendedStationListAvailable() {
        return recommendedStationList != null && recommendedStationList.size() > 0;
    }

    /**
     * Copies into a fresh ArrayList, so later changes to the caller's list are not seen here. A
     * null argument throws from addAll. The genre and station setters behave the same way.
     */
    public void setCountriesList(List<CountryListData> countries) {
        this.countries = new ArrayList<>();
        this.countries.addAll(countries);
    }

    public void setGenresList(List<GenreListData> genres) {
        this.genres = new ArrayList<>();
        this.genres.addAll(genres);
    }

    public void setRecommendedStationList(List<Object> recommendedStationList) {
        this.recommendedStationList = new ArrayList<>();
        this.recommendedStationList.addAll(recommendedStationList);
    }
}
