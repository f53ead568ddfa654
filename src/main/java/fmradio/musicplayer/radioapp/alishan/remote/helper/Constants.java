/*
 * Supplies a fixed palette of 25 hex colour strings in #rrggbb form.
 */
package fmradio.musicplayer.radioapp.alishan.remote.helper;

import java.util.ArrayList;
import java.util.List;

public class Constants {
    /**
     * Builds a new list on every call, so a caller may reorder or change its copy without
     * affecting anyone else. The values and their order are the same each time, and valid indexes
     * run from 0 to 24.
     */
    public static List<String> getRandomColor() {
        List<String> stringList = new ArrayList<>();

        stringList.add("#fab73d");
        stringList.add("#012e67");
        stringList.add("#c43d16");
        stringList.add("#2b6684");
        stringList.add("#546ccf");
        stringList.add("#80a71a");
        stringList.add("#745582");
        stringList.add("#9885b2");
        stringList.add("#007f85");
        stringList.add("#cd9562");
        stringList.add("#d1466c");
        stringList.add("#5cc2b7");
        stringList.add("#e68d61");
        stringList.add("#c33124");
        stringList.add("#2a4a8b");
        stringList.add("#db5000");
        stringList.add("#6e6d7c");
        stringList.add("#6f4947");
        stringList.add("#b1d5fa");
        stringList.add("#887d8a");
        stringList.add("#775fab");
        stringList.add("#92785d");
        stringList.add("#c2ae7c");
        stringList.add("#1a1a1d");
        stringList.add("#d28e5f");
        return stringList;
    }
}
