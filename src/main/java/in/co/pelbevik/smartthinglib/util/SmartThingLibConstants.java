package in.co.pelbevik.smartthinglib.util;

public class SmartThingLibConstants {
    /**
     * SmartThingLibConstants is a SmartThing library constants file.
     */
    /**
     * android app config
     */

    //tag name of the min android app version allowed for this app
    public static final String MIN_ANDROID_APP_VERSION_TAG_NAME = "minAndroidAppVersion";

    public static final String MIN_APP_VERSION_TEXT_TAG_NAME = "minAppVersionText";

    /**
     * Each Pt key is its base key with a Pt suffix, as in policyText and policyTextPt.
     */
    public static final String MIN_APP_VERSION_TEXT_TAG_NAME_PT = "minAppVersionTextPt";

    public static final String MIN_POLICY_VERSION_TEXT_TAG_NAME = "policyText";

    public static final String MIN_POLICY_VERSION_TEXT_TAG_NAME_PT = "policyTextPt";

    /**
     * This key does not mirror the constant's name: it is policyVersion.
     */
    public static final String MIN_ANDROID_POLICY_VERSION_TAG_NAME = "policyVersion";

    /**
     * The unit's own access-point address; the setting smartac.unit.address points it elsewhere.
     */
    public static final String UNIT_AP_ADDRESS = System.getProperty("smartac.unit.address", "192.168.4.1");

}
