/*
 * Holds the settings and sensor readings of one air conditioner and converts them to and from a
 * JSON status string whose fields sit inside a "port1" object. updateStatus parses such a string,
 * maps each integer code onto the Mode, FanSpeed and Toggle enums and stores it through the
 * setters. getStatus reads the getters and uses the private encoders to turn the enums back into
 * integer codes under the same keys. Because both directions use one set of key names, a key added
 * to one side needs adding to the other. Fields start from fixed defaults, and those defaults
 * remain for any key an update skips.
 */
package in.co.pelbevik.smartthinglib.database.Model;

import com.google.gson.annotations.SerializedName;

import in.co.pelbevik.smartthinglib.database.Model.Enum.FanSpeed;
import in.co.pelbevik.smartthinglib.database.Model.Enum.Mode;
import in.co.pelbevik.smartthinglib.database.Model.Enum.Toggle;
import in.co.pelbevik.smartthinglib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AirConditioner implements Cloneable {

    private static final String TAG = "AirConditioner";

    private Toggle power = Toggle.ON;
    private Mode mode = Mode.COOL;
    private int temperature = 24;
    /**
     * Gson maps this field to the key "fan", the same key the hand-written parser and getStatus
     * use, so both routes agree on the name.
     */
    @SerializedName("fan")
    private FanSpeed fanSpeed = FanSpeed.HIGH;
    private Toggle h_swing = Toggle.OFF;
    private Toggle v_swing = Toggle.OFF;
    private Toggle coanda = Toggle.OFF;
    private Toggle econo = Toggle.OFF;
    private Toggle powerchill = Toggle.OFF;
    private Toggle good_sleep = Toggle.OFF;
    private Toggle streamer = Toggle.OFF;
    private Toggle out_quite = Toggle.OFF;
    private Toggle on_timer_set = Toggle.OFF;
    private Toggle off_timer_set = Toggle.OFF;
    private int on_timer_value = 0;
    private int off_timer_value = 0;
    /**
     * Created up front so getRoomtemperature and getOutdoorTemperature never meet null;
     * updateStatus writes into this instance rather than replacing it.
     */
    private Sensor sensors = new Sensor();
    private String fwVer = "";

    /**
     * Inclusive bounds checked only by updateStatus: a reported 10 or 32 is stored, while 9 or 33
     * leaves the previous temperature in place.
     */
    public static final int MAX_TEMP = 32;
    public static final int MIN_TEMP = 10;

    public AirConditioner() {
        super();
    }

    /**
     * The boolean from updateStatus is dropped here, so null or malformed input yields an object
     * holding defaults or a partly applied status.
     */
    public AirConditioner(String statusStr) {
        this();
        updateStatus(statusStr);
    }

    /**
     * Returns false only for null input or a JSONException, and returns true when "port1" is
     * absent even though nothing changed. Keys are read in the order below and a missing required
     * key throws at that point, so every setter before it has already been applied when false
     * comes back.
     */
    public boolean updateStatus(String statusStr) {
        boolean status = false;

        if (statusStr == null) {
            return false;
        }

        try {
            JSONObject jsonObject, jsonObjectSensors;
            JSONObject statusJsonObject = new JSONObject(statusStr);
            Logger.debug(TAG, "Received Status: " + statusStr);
            if (statusJsonObject.has("port1")) {
                jsonObject = statusJsonObject.getJSONObject("port1");
                setPower(getToggleValue(jsonObject.getInt("power")));
                // An unrecognised code leaves the previous mode stored, and it is that stored
                // mode, read back through getMode, that drives the mode-dependent reads below.
                int modeVal = jsonObject.getInt("mode");

                if (modeVal == Mode.COOL.getValue()) {
                    setMode(Mode.COOL);
                } else if (modeVal == Mode.DRY.getValue()) {
                    setMode(Mode.DRY);
                } else if (modeVal == Mode.FAN.getValue()) {
                    setMode(Mode.FAN);
                } else if (modeVal == Mode.HEAT.getValue()) {
                    setMode(Mode.HEAT);
                } else if (modeVal == Mode.AUTO.getValue()) {
                    setMode(Mode.AUTO);
                }

                Logger.info(TAG, "updateStatus() mode: " + modeVal);

                Mode currentMode = getMode();

                Logger.info(TAG, "updateStatus() currentMode: " + currentMode);

                boolean isCoolMode = isCoolMode(currentMode);
                boolean isHeatMode = isHeatMode(currentMode);
                boolean isDryMode = isDryMode(currentMode);
                boolean isFanMode = isFanMode(currentMode);

                Logger.info(TAG, "updateStatus() isCoolMode: " + isCoolMode + "  isHeatMode: " + isHeatMode + " isDryMode: " + isDryMode + "  isFanMode: " + isFanMode);

                // Out-of-range values are ignored rather than clamped, e.g. 40 keeps the old value
                // instead of becoming 32.
                if ((jsonObject.getInt("temperature") >= MIN_TEMP) && (jsonObject.getInt("temperature") <= MAX_TEMP)) {
                    setTemperature(jsonObject.getInt("temperature"));
                }

                // A code matching none of the seven speeds keeps the current fan speed.
                int fanSpeed = jsonObject.getInt("fan");

                if (fanSpeed == FanSpeed.LOW.getValue()) {
                    setFanSpeed(FanSpeed.LOW);
                } else if (fanSpeed == FanSpeed.LOW_MEDIUM.getValue()) {
                    setFanSpeed(FanSpeed.LOW_MEDIUM);
                } else if (fanSpeed == FanSpeed.MEDIUM.getValue()) {
                    setFanSpeed(FanSpeed.MEDIUM);
                } else if (fanSpeed == FanSpeed.MEDIUM_HIGH.getValue()) {
                    setFanSpeed(FanSpeed.MEDIUM_HIGH);
                } else if (fanSpeed == FanSpeed.HIGH.getValue()) {
                    setFanSpeed(FanSpeed.HIGH);
                } else if (fanSpeed == FanSpeed.AUTO.getValue()) {
                    setFanSpeed(FanSpeed.AUTO);
                } else if (fanSpeed == FanSpeed.QUIET.getValue()) {
                    setFanSpeed(FanSpeed.QUIET);
                }

                setH_swing(getToggleValue(jsonObject.getInt("h_swing")));
                setV_swing(getToggleValue(jsonObject.getInt("v_swing")));
                setCoanda(getToggleValue(jsonObject.getInt("coanda")));

                // In FAN mode the econo key is not read, so it may be absent and the stored value
                // stays unchanged.
                if (!isFanMode) {
                    setEcono(getToggleValue(jsonObject.getInt("econo")));
                }

                // Skipped in both FAN and DRY modes; the same condition guards good_sleep just
                // below.
                if (!isFanMode && !isDryMode) {
                    setOut_quite(getToggleValue(jsonObject.getInt("out_quite")));
                }

                if (!isFanMode && !isDryMode) {
                    setGood_sleep(getToggleValue(jsonObject.getInt("good_sleep")));
                }

                setPowerchill(getToggleValue(jsonObject.getInt("powerchill")));
                setStreamer(getToggleValue(jsonObject.getInt("streamer")));

                setOn_timer_set(getToggleValue(jsonObject.getInt("on_timer_set")));
                setOn_timer_value(jsonObject.getInt("on_timer_value"));

                setOff_timer_set(getToggleValue(jsonObject.getInt("off_timer_set")));
                setOff_timer_value(jsonObject.getInt("off_timer_value"));

                // The sensors block is optional, but once present both room_temp and out_temp are
                // required; the doubles are narrowed to float.
                if (jsonObject.has("sensors")) {
                    jsonObjectSensors = jsonObject.getJSONObject("sensors");
                    sensors.setRoom_temp((float) jsonObjectSensors.getDouble("room_temp"));
                    sensors.setOut_temp((float) jsonObjectSensors.getDouble("out_temp"));
                }

                // Read last and required, so a status without fw_ver still applies every earlier
                // field but the method returns false.
                setFwVer(jsonObject.getString("fw_ver"));
            }
            status = true;
        } catch (JSONException e) {
            e.printStackTrace();
            status = false;
        }

        return status;
    }

    /**
     * Always writes every key, including those updateStatus skips for some modes, and always adds
     * a sensors object. If a put throws, "port1" is never attached and the result is "{}".
     */
    public String getStatus() {
        JSONObject jsonObject;
        JSONObject jsonObjectSensors;
        JSONObject jsonObjectMain = new JSONObject();
        try {
            jsonObject = new JSONObject();
            jsonObjectSensors = new JSONObject();
            jsonObject.put("power", getProcessedToggleInInteger(getPower()));
            jsonObject.put("mode", getProcessedModeInInteger(getMode()));
            jsonObject.put("temperature", getTemperature());
            jsonObject.put("fan", getProcessedFanInInteger(getFanSpeed()));
            jsonObject.put("h_swing", getProcessedToggleInInteger(getH_swing()));
            jsonObject.put("v_swing", getProcessedToggleInInteger(getV_swing()));
            jsonObject.put("coanda", getProcessedToggleInInteger(getCoanda()));
            jsonObject.put("econo", getProcessedToggleInInteger(getEcono()));
            jsonObject.put("powerchill", getProcessedToggleInInteger(getPowerchill()));
            jsonObject.put("good_sleep", getProcessedToggleInInteger(getGood_sleep()));
            jsonObject.put("streamer", getProcessedToggleInInteger(getStreamer()));
            jsonObject.put("out_quite", getProcessedToggleInInteger(getOut_quite()));

            jsonObject.put("on_timer_set", getProcessedToggleInInteger(getOn_timer_set()));
            jsonObject.put("on_timer_value", getOn_timer_value());

            jsonObject.put("off_timer_set", getProcessedToggleInInteger(getOff_timer_set()));
            jsonObject.put("off_timer_value", getOff_timer_value());

            // add nested json object
            jsonObjectSensors.put("room_temp", getRoomtemperature());
            jsonObjectSensors.put("out_temp", getOutdoorTemperature());
            jsonObject.put("sensors", jsonObjectSensors);

            jsonObject.put("fw_ver", getFwVer());

            jsonObjectMain.put("port1", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObjectMain.toString();

    }

    /**
     * Each known constant maps to its own code; null or any constant not listed falls back to
     * LOW's code.
     */
    private int getProcessedFanInInteger(FanSpeed fanSpeed) {
        if (fanSpeed == FanSpeed.LOW) {
            return FanSpeed.LOW.getValue();
        } else if (fanSpeed == FanSpeed.LOW_MEDIUM) {
            return FanSpeed.LOW_MEDIUM.getValue();
        } else if (fanSpeed == FanSpeed.MEDIUM) {
            return FanSpeed.MEDIUM.getValue();
        } else if (fanSpeed == FanSpeed.MEDIUM_HIGH) {
            return FanSpeed.MEDIUM_HIGH.getValue();
        } else if (fanSpeed == FanSpeed.HIGH) {
            return FanSpeed.HIGH.getValue();
        } else if (fanSpeed == FanSpeed.AUTO) {
            return FanSpeed.AUTO.getValue();
        } else if (fanSpeed == FanSpeed.QUIET) {
            return FanSpeed.QUIET.getValue();
        }
        return FanSpeed.LOW.getValue();
    }

    /**
     * Null or any unlisted constant falls back to COOL's code, so a null mode is sent as cool.
     */
    private int getProcessedModeInInteger(Mode mode) {
        if (mode == Mode.COOL) {
            return Mode.COOL.getValue();
        } else if (mode == Mode.DRY) {
            return Mode.DRY.getValue();
        } else if (mode == Mode.FAN) {
            return Mode.FAN.getValue();
        } else if (mode == Mode.HEAT) {
            return Mode.HEAT.getValue();
        } else if (mode == Mode.AUTO) {
            return Mode.AUTO.getValue();
        }
        return Mode.COOL.getValue();
    }

    /**
     * Only ON encodes as ON's value; OFF and null both encode as OFF's value.
     */
    public int getProcessedToggleInInteger(Toggle toggle) {
        Toggle status = Toggle.OFF;
        if (toggle == Toggle.ON)
            status = Toggle.ON;
        return status.getValue();
    }

    /**
     * These mode checks compare identity with one constant each, so a null mode gives false for
     * all of them.
     */
    public boolean isFanMode(Mode currentMode) {
        boolean isFanMode = false;
        if (currentMode == Mode.FAN) {
            isFanMode = true;
        }
        return isFanMode;
    }

    public boolean isCoolMode(Mode currentMode) {
        boolean isCool = false;
        if (currentMode == Mode.COOL) {
            isCool = true;
        }
        return isCool;
    }

    public boolean isAutoMode(Mode currentMode) {
        boolean isAutoMode = false;
        if (currentMode == Mode.AUTO) {
            isAutoMode = true;
        }
        return isAutoMode;
    }

    public boolean isHeatMode(Mode currentMode) {
        boolean isHeatMode = false;
        if (currentMode == Mode.HEAT) {
            isHeatMode = true;
        }
        return isHeatMode;
    }

    public boolean isDryMode(Mode currentMode) {
        boolean isDryMode = false;
        if (currentMode == Mode.DRY) {
            isDryMode = true;
        }
        return isDryMode;
    }

    /**
     * Only the exact ON code gives ON; any other integer, including an unexpected code, is read as
     * OFF.
     */
    private Toggle getToggleValue(int togVal) {
        return (togVal == Toggle.ON.getValue()) ? Toggle.ON : Toggle.OFF;
    }

    /**
     * Delegates to the shared Sensor, so before any status with a sensors block arrives this
     * returns whatever Sensor starts with.
     */
    public float getRoomtemperature() {
        return sensors.getRoom_temp();
    }

    public float getOutdoorTemperature() {
        return sensors.getOut_temp();
    }

    /**
     * Object.clone copies fields one by one, so the copy and the original share one Sensor and a
     * later sensor update through either shows in both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Toggle getCoanda() {
        return coanda;
    }

    public Toggle getEcono() {
        return econo;
    }

    public FanSpeed getFanSpeed() {
        return fanSpeed;
    }

    public String getFwVer() {
        return fwVer;
    }

    public Toggle getGood_sleep() {
        return good_sleep;
    }

    public Toggle getH_swing() {
        return h_swing;
    }

    public Mode getMode() {
        return mode;
    }

    public Toggle getOff_timer_set() {
        return off_timer_set;
    }

    public int getOff_timer_value() {
        return off_timer_value;
    }

    public Toggle getOn_timer_set() {
        return on_timer_set;
    }

    public int getOn_timer_value() {
        return on_timer_value;
    }

    public Toggle getOut_quite() {
        return out_quite;
    }

    public Toggle getPower() {
        return power;
    }

    public Toggle getPowerchill() {
        return powerchill;
    }

    public Toggle getStreamer() {
        return streamer;
    }

    public int getTemperature() {
        return temperature;
    }

    public Toggle getV_swing() {
        return v_swing;
    }

    /**
     * Setters store values unchecked, including null, which getStatus then encodes through the
     * fallback codes above.
     */
    public void setCoanda(Toggle coanda) {
        this.coanda = coanda;
    }

    public void setEcono(Toggle econo) {
        this.econo = econo;
    }

    public void setFanSpeed(FanSpeed fanSpeed) {
        this.fanSpeed = fanSpeed;
    }

    public void setFwVer(String fwVer) {
        this.fwVer = fwVer;
    }

    public void setGood_sleep(Toggle good_sleep) {
        this.good_sleep = good_sleep;
    }

    public void setH_swing(Toggle h_swing) {
        this.h_swing = h_swing;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOff_timer_set(Toggle off_timer_set) {
        this.off_timer_set = off_timer_set;
    }

    public void setOff_timer_value(int off_timer_value) {
        this.off_timer_value = off_timer_value;
    }

    public void setOn_timer_set(Toggle on_timer_set) {
        this.on_timer_set = on_timer_set;
    }

    public void setOn_timer_value(int on_timer_value) {
        this.on_timer_value = on_timer_value;
    }

    public void setOut_quite(Toggle out_quite) {
        this.out_quite = out_quite;
    }

    public void setPower(Toggle power) {
        this.power = power;
    }

    public void setPowerchill(Toggle powerchill) {
        this.powerchill = powerchill;
    }

    public void setStreamer(Toggle streamer) {
        this.streamer = streamer;
    }

    /**
     * No range check here; only updateStatus enforces MIN_TEMP to MAX_TEMP, and getStatus writes
     * whatever value is stored.
     */
    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setV_swing(Toggle v_swing) {
        this.v_swing = v_swing;
    }
}
