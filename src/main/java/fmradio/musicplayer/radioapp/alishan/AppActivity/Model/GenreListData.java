/*
 * Serializable holder for one genre's id, name and color strings. It can be built empty or from an
 * id and a name.
 */
package fmradio.musicplayer.radioapp.alishan.AppActivity.Model;

import java.io.Serializable;

/**
 * Class Genre List Data, used as a model class to store genre data
 */
public class GenreListData implements Serializable {

    private String genreName;
    private String genreId;
    private String genreColor;

    public GenreListData() {
    }

    public String getGenreColor() {
        return genreColor;
    }

    /**
     * getId/setId read and write genreId, and getName/setName read and write genreName; the
     * accessor names differ from the fields.
     */
    public String getId() {
        return genreId;
    }

    public String getName() {
        return genreName;
    }

    public void setGenreColor(String genreColor) {
        this.genreColor = genreColor;
    }

    public void setId(String id) {
        this.genreId = id;
    }

    public void setName(String name) {
        this.genreName = name;
    }

    /**
     * Sets only id and name; genreColor stays null until setGenreColor is called.
     */
    public GenreListData(String id, String name) {
        this.genreId = id;
        this.genreName = name;
    }

}
