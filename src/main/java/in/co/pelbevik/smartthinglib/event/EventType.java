/*
 * Kinds of event a Message can carry, from cloud connection and data changes, device updates and
 * command sending, to user logout and deletion.
 */
package in.co.pelbevik.smartthinglib.event;

public enum EventType {
    CLOUD_CONNECTED,
    CLOUD_DISCONNECTED,
    CLOUD_DATA_RECEIVED,
    CLOUD_DEVICE_SHADOW_UPDATED,
    DEVICE_UPDATED,
    WEATHER_DATA_UPDATE,
    DEVICE_COMMAND_SENT_LOCAL,
    DEVICE_COMMAND_SENT_CLOUD,
    DEVICE_COMMAND_SENDING,
    STARTUP_REFRESH,
    COMPLETE_ON_BOARDING_SUCCESS,
    EVENT_ERROR,
    MENU_CLICK,
    USER_LOGOUT,
    BGR_FGR,
    MIN_APP_VERSION_INFO_RECEIVED,
    USER_DELETE
}
