/*
 * Plain data holders for a diagnostic response: a status code, a body string and a Data payload.
 * The payload carries the thing's identity, contact fields, coordinates, access mode and firmware
 * version, an optional error record, and lists of diagnosis results and status texts. The classes
 * have no behavior, and the outer class and Root carry the same three top-level fields.
 */
package in.co.pelbevik.smartthinglib.cloud;

import java.util.ArrayList;

public class DiagnosticData {

    public int statusCode;
    public String body;
    public Data data;

    public class Root {
        public int statusCode;
        public String body;
        public Data data;
    }

    public class Data {
        public Object location;
        public DeviceErrorData device_error_data;
        public String thing_id;
        public String email;
        public String mobile;
        public double thing_latitude;
        public double thing_longitude;
        public String device_access_mode;
        public String firmware_version;
        public ArrayList<DiagnosisResult> diagnosis_results;
        public ArrayList<String> status_texts;
    }

    public class DeviceErrorData {
        public String error_code;
        public int error_code_id;
        public String error_desc;
        public String manufacturer_error_code;
        public int error_trx_id;
        public String thing_id;
    }

    public class DiagnosisResult {
        public String status;
        public String label;
    }
}
