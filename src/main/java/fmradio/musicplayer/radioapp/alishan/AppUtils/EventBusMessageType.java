/*
 * Immutable holder for an integer event code, with two predefined codes for favorite updates and
 * playing-state events.
 */
package fmradio.musicplayer.radioapp.alishan.AppUtils;

public class EventBusMessageType {
    public static final int EVENT_TYPE_FAVORITE_UPDATE = 2100;
    public static final int EVENT_TYPE_IS_PLAYING = 2200;
    private final int eventType;

    public EventBusMessageType(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

}
