/*
 * Bundles an event's type, JSON payload and error into one object; all three are set only in the
 * constructor and read through getters, and only eventType is final.
 */
package in.co.pelbevik.smartthinglib.event;

import org.json.JSONObject;

public class Message {

    private final EventType eventType;
    private JSONObject jsonData;
    private EventError eventError;

    public Message(final EventType eventType, JSONObject jsonData, EventError error) {

        this.eventType = eventType;
        this.jsonData = jsonData;
        this.eventError = error;
    }

    public EventError getEventError() {
        return eventError;
    }

    public EventType getEventType() {
        return eventType;
    }

    public JSONObject getJsonData() {
        return jsonData;
    }
}
