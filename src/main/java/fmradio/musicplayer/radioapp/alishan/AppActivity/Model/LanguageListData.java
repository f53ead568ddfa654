/*
 * Holder for one language entry: name, language code, country code, id and color strings, all null
 * until set. Unlike the other list models, it does not implement Serializable, so it cannot be put
 * into a Bundle as a Serializable.
 */
package fmradio.musicplayer.radioapp.alishan.AppActivity.Model;

public class LanguageListData {

    private String languageName;
    private String languageCode;
    private String countryCode;
    private String languageId;
    private String languageColor;

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * getId and setId map to the languageId field.
     */
    public String getId() {
        return languageId;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguageColor() {
        return languageColor;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setId(String id) {
        this.languageId = id;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLanguageColor(String languageColor) {
        this.languageColor = languageColor;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

}
