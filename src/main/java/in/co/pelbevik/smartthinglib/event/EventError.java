/*
 * Result codes of an event, carried by Message beside its EventType.
 */
package in.co.pelbevik.smartthinglib.event;

public enum  EventError {
    EVENT_OK,
    EVENT_FAILED,
    EVENT_UNKNOWN_ERROR,
    EVENT_AUTH_ERRRO,
    EVENT_DEVICE_NOT_REACHABLE_ERROR,
    EVENT_NO_INTERNET_ERROR
}
