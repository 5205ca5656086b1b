/*
 * Talks to a device over an encrypted, CRC-checked HTTP protocol. startOnboarding makes a fresh
 * random AES key and 4-byte handshake, sends them to the fixed access-point address, and returns
 * the device's decrypted JSON reply with that key and handshake added as Base64 strings. The other
 * methods take that key (and, for some, the handshake) back as Base64 strings. They either encrypt
 * a payload under a fresh random IV or decrypt a reply, against endpoints on the fixed address or
 * on a caller-given IP. Each POST body is Base64 of a byte frame ending in a little-endian CRC,
 * and each reply that is read is checked the same way before decryption. Every method returns a
 * lazy Single whose blocking HTTP call runs on the subscribing thread, and all share one
 * OkHttpClient with 5-second timeouts.
 */
package in.co.pelbevik.smartthinglib.local;

import android.util.Base64;
import android.util.Log;

import in.co.pelbevik.smartthinglib.event.EventError;
import in.co.pelbevik.smartthinglib.event.EventType;
import in.co.pelbevik.smartthinglib.event.Message;
import in.co.pelbevik.smartthinglib.exceptions.CommunicationErrorException;
import in.co.pelbevik.smartthinglib.exceptions.InvalidDataException;
import in.co.pelbevik.smartthinglib.util.CryptoAES;
import in.co.pelbevik.smartthinglib.util.CryptoCRC;
import in.co.pelbevik.smartthinglib.util.SmartThingLibConstants;

import io.reactivex.Single;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ThingOnboarding {

    /**
     * Appended to Base64 key strings that lack it, so a key passed with or without a trailing line
     * break is in the same text form before decoding; Base64.DEFAULT output, as startOnboarding
     * emits, already ends with it.
     */
    public static final String NEW_LINE = "\n";
    /**
     * Seconds, applied by the constructor to the connect, read and write timeouts alike.
     */
    private static final int TIME_OUT = 5;

    private String TAG = ThingOnboarding.class.getSimpleName();
    /**
     * Content type of every POST body, which is Base64 text rather than JSON.
     */
    private static final MediaType PLAIN_TEXT = MediaType.parse("text/plain");
    /**
     * Shared by every call; the constructor always replaces this initial client with one that
     * carries the timeouts, so the initializer's client never sends a request.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * Builds the shared client so that a stalled connect, read or write fails the pending Single
     * after TIME_OUT seconds instead of hanging.
     */
    public ThingOnboarding() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(TIME_OUT, TimeUnit.SECONDS);
        okHttpClient = builder.build();
    }

    /**
     * Generates the session secrets, sends them to /onboard on the fixed address, checks that the
     * device echoes the handshake, and emits the device JSON plus "key" and "handshake" fields.
     */
    public Single startOnboarding() {
        // Nothing runs until subscription; the blocking execute() then happens on whichever thread
        // subscribes.
        return Single.create(emitter -> {
            try {

                // Three independent random values: a 16-byte IV used only for this request, a
                // 16-byte AES key and 4 handshake bytes; the key and handshake are what later
                // calls receive back as strings.
                byte[] iv = new byte[16];
                SecureRandom byteSource = new SecureRandom();
                byteSource.nextBytes(iv);
                byte[] aes_key = new byte[16];
                byte[] data = new byte[4];
                byteSource.nextBytes(aes_key);
                byteSource.nextBytes(data);

                // The handshake is encrypted under the new key, and the key itself travels in
                // plain form in the same frame so the device can read it.
                CryptoAES cryptoAES = new CryptoAES(aes_key, iv);
                byte[] encrypted_data_field = cryptoAES.encrypt(data);
                // layout: encrypted handshake | iv | key | CRC16 (little endian)
                byte[] base_data = new byte[encrypted_data_field.length + 18 + 16];
                // The 34 extra bytes are 16 IV + 16 key + 2 CRC; for example, a 16-byte ciphertext
                // gives a 50-byte frame with the ciphertext at 0–15, the IV at 16–31, the key at
                // 32–47 and the CRC at 48–49.
                int offset = 0;
                for (byte anEncrypted_data_field : encrypted_data_field) {
                    base_data[offset] = anEncrypted_data_field;
                    offset++;
                }

                for (byte anIv : iv) {
                    base_data[offset] = anIv;
                    offset++;
                }

                for (byte anAes_key : aes_key) {
                    base_data[offset] = anAes_key;
                    offset++;
                }
                // The count passed is the number of bytes written so far (ciphertext + 32). The
                // result is stored low byte first, so 0x1234 becomes 0x34 then 0x12.
                int CRC = CryptoCRC.calculateCRC(0, base_data, encrypted_data_field.length + 32);
                base_data[offset] = (byte) (CRC & 0xff);
                base_data[offset + 1] = (byte) ((CRC >> 8) & 0xff);

                // DEFAULT Base64 wraps long lines and ends with a newline; that whole text is the
                // body.
                String bodydata = Base64.encodeToString(base_data, android.util.Base64.DEFAULT);
                RequestBody body = RequestBody.create(PLAIN_TEXT, bodydata);
                Request request = new Request.Builder()
                        .url("http://" + SmartThingLibConstants.UNIT_AP_ADDRESS + ":15914/onboard")
                        .post(body)
                        .build();
                // A connection failure or timeout throws here and is turned into onError by the
                // catch below.
                Response response = okHttpClient.newCall(request).execute();

                // The body is closed on this path because it is never read; on the success path,
                // string() reads the body and closes it.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new CommunicationErrorException();
                }
                // The reply frame is a 16-byte IV, one unsigned length byte L, L ciphertext bytes,
                // then a 2-byte little-endian CRC over everything before it.
                byte[] decodedhandshake = Base64.decode(response.body().string(), android.util.Base64.DEFAULT);
                // An empty decode is rejected before the CRC step, which indexes the last two
                // bytes.
                if (decodedhandshake.length == 0) {
                    throw new InvalidDataException();
                }

                // The CRC is computed over all but the last two bytes, and only the low 16 bits of
                // each value are compared; for example, trailing bytes 0x34 0x12 give receivedCRC
                // 0x1234.
                int calculatedCRC = CryptoCRC.calculateCRC(0, decodedhandshake, decodedhandshake.length - 2);
                int receivedCRC = decodedhandshake[decodedhandshake.length - 2] & 0xFF | (decodedhandshake[decodedhandshake.length - 1] & 0xFF) << 8;
                if ((calculatedCRC & 0xffff) != (receivedCRC & 0xffff)) {
                    throw new InvalidDataException();
                }
                byte[] iv_handshake = new byte[16];
                int i = 0;

                for (int j = 0; j < 16; j++) {
                    iv_handshake[j] = decodedhandshake[i++];
                }

                // The & 0xFF reads the length as 0–255, so 0x80 means 128 and not −128. For
                // example, a 51-byte reply with L = 32 has its ciphertext at 17–48 and its CRC at
                // 49–50.
                int handshake_length = decodedhandshake[i++] & 0xFF;
                byte[] encrypted_handshake_field = new byte[handshake_length];
                for (int j = 0; j < handshake_length; j++) {
                    encrypted_handshake_field[j] = decodedhandshake[i++];
                }

                // The reply is decrypted with the session key but with the IV the device chose,
                // not the one sent.
                CryptoAES cryptoAESHandshake = new CryptoAES(aes_key, iv_handshake);
                byte[] decrypted_data_field = cryptoAESHandshake.decrypt(encrypted_handshake_field);

                // the reply must start with the handshake bytes that were sent
                for (int j = 0; j < 4; j++) {
                    if (data[j] != decrypted_data_field[j]) {
                        throw new InvalidDataException();
                    }
                }

                // The JSON text is taken as the L − 4 bytes after the 4-byte echo; for example, L
                // = 32 copies 28 bytes starting at index 4.
                int decrypted_data_length = handshake_length - 4;
                byte[] decrypted_data_only = new byte[decrypted_data_length];

                for (int j = 0; j < decrypted_data_length; j++) {
                    decrypted_data_only[j] = decrypted_data_field[j + 4];
                }
                // Decoded with the platform default charset, which on Android is UTF-8.
                String decryptedString = new String(decrypted_data_only);
                JSONObject jsonValue = new JSONObject(decryptedString);
                // The key is stored as DEFAULT Base64, with its trailing newline, and the 4
                // handshake bytes alongside it; these are the strings the keyed methods below take
                // as aes_key and handshake.
                jsonValue.put("key", Base64.encodeToString(aes_key, android.util.Base64.DEFAULT));
                jsonValue.put("handshake", Base64.encodeToString(data, android.util.Base64.DEFAULT));
                // A result is emitted only while a subscriber is still attached; after disposal it
                // is dropped.
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(jsonValue);
                }
            } catch (Exception ex) {
                // Every failure reaches the subscriber this way, whether it comes from I/O,
                // status, CRC, handshake mismatch, array bounds or JSON parsing.
                if (!emitter.isDisposed()) {
                    emitter.onError(ex);
                }
            }
        });
    }

    /**
     * Encrypts userData with a "BZ" terminator and POSTs it to /userdata at ipAddress. The
     * plaintext is prefixed with the first 4 handshake bytes only when handshake is non-null, and
     * the Single emits "SUCCESS" on a 2xx status.
     */
    public Single sendUserData(String ipAddress, String userData, String aes_key, String handshake) {
        return Single.create(emitter -> {
            try {
                // The terminator is appended as text, so its bytes follow userData's bytes in the
                // plaintext.
                String string_data = userData + "BZ";
                byte[] iv = new byte[16];

                SecureRandom byteSource = new SecureRandom();
                byteSource.nextBytes(iv);

                byte[] user_data = string_data.getBytes();
                byte[] handshake_bytes = null;
                int raw_length = user_data.length;
                // With a handshake, 4 extra bytes are reserved; for example, userData "ab" gives
                // "abBZ" (4 bytes) and an 8-byte plaintext, while a null handshake leaves just
                // those 4 bytes.
                if (handshake != null) {
                    handshake_bytes = android.util.Base64.decode(handshake, android.util.Base64.DEFAULT);
                    raw_length += 4;
                }

                byte[] raw_cipher_data = new byte[raw_length];

                if (handshake != null) {
                    // Only the first 4 decoded bytes are used; a handshake that decodes to fewer
                    // throws an index exception, which arrives as onError.
                    for (int i = 0; i < 4; i++) {
                        raw_cipher_data[i] = handshake_bytes[i];
                    }
                    for (int i = 0; i < user_data.length; i++) {
                        raw_cipher_data[i + 4] = user_data[i];
                    }
                } else {
                    for (int i = 0; i < user_data.length; i++) {
                        raw_cipher_data[i] = user_data[i];
                    }
                }

                // This puts the key text in the same form startOnboarding emits before it is
                // decoded to raw key bytes.
                String aes_key_line = aes_key;
                if (!aes_key_line.endsWith(NEW_LINE)) {
                    aes_key_line = aes_key_line + NEW_LINE;
                }

                byte[] key = android.util.Base64.decode(aes_key_line, android.util.Base64.DEFAULT);
                CryptoAES cryptoAES = new CryptoAES(key, iv);
                byte[] encrypted_data_field = cryptoAES.encrypt(raw_cipher_data);
                // This frame order differs from onboarding: the IV comes first, then the
                // ciphertext, then the CRC, so the 18 extra bytes are 16 IV + 2 CRC.
                byte[] base_data = new byte[encrypted_data_field.length + 18];
                int offset = 0;
                for (byte anIv : iv) {
                    base_data[offset] = anIv;
                    offset++;
                }
                for (byte anEncrypted_data_field : encrypted_data_field) {
                    base_data[offset] = anEncrypted_data_field;
                    offset++;
                }
                // The CRC covers the IV plus the ciphertext and is written low byte first.
                int CRC = CryptoCRC.calculateCRC(0, base_data, encrypted_data_field.length + 16);
                base_data[offset] = (byte) (CRC & 0xff);
                base_data[offset + 1] = (byte) ((CRC >> 8) & 0xff);

                String bodydata = android.util.Base64.encodeToString(base_data, android.util.Base64.DEFAULT);
                String urlToHit = "http://" + ipAddress + ":15914/userdata";
                // The full URL and Base64 body are written to the Android log.
                Log.i(TAG, "sendUserData() urlToHit:: " + urlToHit);
                Log.i(TAG, "sendUserData() bodydata:: " + bodydata);

                RequestBody body = RequestBody.create(PLAIN_TEXT, bodydata);
                Request request = new Request.Builder()
                        .url(urlToHit)
                        .post(body)
                        .build();
                Response response = okHttpClient.newCall(request).execute();
                // Only the status is read, so the response is closed at once.
                response.close();
                Log.i(TAG, "sendUserData() response:: " + response);
                // isSuccessful checks only the status code held by the Response, so it still works
                // after close().
                if (!response.isSuccessful()) {
                    throw new CommunicationErrorException();
                }

                if (!emitter.isDisposed()) {
                    // Only the status matters here; the Single's value is the fixed string
                    // "SUCCESS".
                    emitter.onSuccess("SUCCESS");
                }

            } catch (Exception ex) {
                if (!emitter.isDisposed()) {
                    emitter.onError(ex);
                }
            }
        });
    }

    /**
     * GETs /status from ipAddress and decrypts the length-prefixed reply frame with the given key.
     * Unlike startOnboarding, it has no 4-byte echo to check or strip, so the whole plaintext is
     * parsed as JSON.
     */
    public Single checkStatus(String ipAddress, String aes_key) {
        return Single.create(emitter -> {
            try {
                Request request = new Request.Builder()
                        .url("http://" + ipAddress + ":15914/status")
                        .build();

                Log.i(TAG, "checkStatus() request: " + request.toString());
                Response response = okHttpClient.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new CommunicationErrorException();
                }

                // Same reply framing as /onboard: IV, length byte, ciphertext, then a
                // little-endian CRC.
                byte[] dataResponse = android.util.Base64.decode(response.body().string(), android.util.Base64.DEFAULT);

                if (dataResponse.length == 0) {
                    throw new InvalidDataException();
                }
                int calculatedCRC = CryptoCRC.calculateCRC(0, dataResponse, dataResponse.length - 2);
                int receivedCRC = dataResponse[dataResponse.length - 2] & 0xFF | (dataResponse[dataResponse.length - 1] & 0xFF) << 8;

                if ((calculatedCRC & 0xffff) != (receivedCRC & 0xffff)) {
                    throw new InvalidDataException();
                }

                byte[] iv = new byte[16];
                int i = 0;
                for (int j = 0; j < 16; j++) {
                    iv[j] = dataResponse[i++];
                }

                // The unsigned length byte caps the ciphertext at 255 bytes; any bytes between the
                // ciphertext and the CRC are not read.
                int handshake_length = dataResponse[i++] & 0xFF;
                byte[] encrypted_handshake_field = new byte[handshake_length];
                for (int j = 0; j < handshake_length; j++) {
                    encrypted_handshake_field[j] = dataResponse[i++];
                }

                // The key text is normalized as in the other keyed methods before it is decoded.
                String aes_key_line = aes_key;
                if (!aes_key_line.endsWith(NEW_LINE)) {
                    aes_key_line = aes_key_line + NEW_LINE;
                }

                byte[] key = android.util.Base64.decode(aes_key_line, android.util.Base64.DEFAULT);
                CryptoAES cryptoAES = new CryptoAES(key, iv);
                byte[] result = cryptoAES.decrypt(encrypted_handshake_field);
                String decryptedString = new String(result);
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(new JSONObject(decryptedString));
                }
            } catch (Exception ex) {
                // The stack trace is printed before the error is forwarded.
                ex.printStackTrace();
                if (!emitter.isDisposed()) {
                    emitter.onError(ex);
                }
            }
        });
    }

    /**
     * Encrypts handshake + thingId + "BZ" under aesKey and POSTs it to /done on the fixed
     * access-point address. On a 2xx status it emits "SUCCESS" and posts a
     * COMPLETE_ON_BOARDING_SUCCESS event.
     */
    public Single completeOnBoarding(String thingId, String aesKey, String handshake) {
        return Single.create(emitter -> {
            try {
                byte[] thingIdBytes = thingId.getBytes();
                // The 6 extra bytes are 4 handshake + 2 terminator; for example, a 5-byte thingId
                // gives an 11-byte plaintext with the terminator at indexes 9 and 10.
                byte[] raw_cipher_data = new byte[thingIdBytes.length + 6];
                // Unlike sendUserData, the handshake prefix is always written here.
                byte[] handshakeBytes = android.util.Base64.decode(handshake, android.util.Base64.DEFAULT);

                for (int i = 0; i < 4; i++) {
                    raw_cipher_data[i] = handshakeBytes[i];
                }

                for (int i = 0; i < thingIdBytes.length; i++) {
                    raw_cipher_data[i + 4] = thingIdBytes[i];
                }

                // "BZ" terminator
                raw_cipher_data[thingIdBytes.length + 4] = 66;
                raw_cipher_data[thingIdBytes.length + 5] = 90;

                // A fresh IV is drawn for each request and sent ahead of the ciphertext.
                byte[] iv = new byte[16];
                SecureRandom byteSource = new SecureRandom();
                byteSource.nextBytes(iv);

                String aesKeyLine = aesKey;
                if (!aesKeyLine.endsWith(NEW_LINE)) {
                    aesKeyLine = aesKeyLine + NEW_LINE;
                }

                byte[] key = android.util.Base64.decode(aesKeyLine, android.util.Base64.DEFAULT);
                CryptoAES cryptoAES = new CryptoAES(key, iv);
                byte[] encrypted_data_field = cryptoAES.encrypt(raw_cipher_data);
                // The frame is IV + ciphertext + CRC, the same layout as sendUserData.
                byte[] base_data = new byte[encrypted_data_field.length + 18];
                int offset = 0;
                for (byte anIv : iv) {
                    base_data[offset] = anIv;
                    offset++;
                }
                for (byte anEncrypted_data_field : encrypted_data_field) {
                    base_data[offset] = anEncrypted_data_field;
                    offset++;
                }
                // The CRC covers the 16 IV bytes plus the ciphertext.
                int CRC = CryptoCRC.calculateCRC(0, base_data, encrypted_data_field.length + 16);
                base_data[offset] = (byte) (CRC & 0xff);
                base_data[offset + 1] = (byte) ((CRC >> 8) & 0xff);

                String bodydata = android.util.Base64.encodeToString(base_data, android.util.Base64.DEFAULT);
                RequestBody body = RequestBody.create(PLAIN_TEXT, bodydata);
                Request request = new Request.Builder()
                        .url("http://" + SmartThingLibConstants.UNIT_AP_ADDRESS + ":15914/done")
                        .post(body)
                        .build();
                Response response = okHttpClient.newCall(request).execute();
                // Only the status is read, so the response is closed at once.
                response.close();

                if (!response.isSuccessful()) {
                    throw new CommunicationErrorException();
                }

                if (!emitter.isDisposed()) {
                    emitter.onSuccess("SUCCESS");
                    // The event is posted after onSuccess and only while the subscriber is
                    // attached, so a disposed call posts no event.
                    if (EventBus.getDefault() != null) {
                        EventBus.getDefault().post(new Message(EventType.COMPLETE_ON_BOARDING_SUCCESS, null, EventError.EVENT_OK));
                    }
                }
            } catch (Exception ex) {
                if (!emitter.isDisposed()) {
                    emitter.onError(ex);
                }
            }
        });
    }

    /**
     * GETs /acstatus from ipAddress and decrypts the reply into JSON. Unlike checkStatus, it
     * ignores the length byte and sizes the ciphertext from the frame length.
     */
    public Single getThingStatus(String ipAddress, String aes_key) {
        return Single.create(emitter -> {
            try {

                Request request = new Request.Builder()
                        .url("http://" + ipAddress + ":15914/acstatus")
                        .build();

                Response response = okHttpClient.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new CommunicationErrorException();
                }

                byte[] dataResponse = android.util.Base64.decode(response.body().string(), android.util.Base64.DEFAULT);
                if (dataResponse.length == 0) {
                    throw new InvalidDataException();
                }
                int calculatedCRC = CryptoCRC.calculateCRC(0, dataResponse, dataResponse.length - 2);
                // Same little-endian CRC check as the other replies.
                int receivedCRC = dataResponse[dataResponse.length - 2] & 0xFF | (dataResponse[dataResponse.length - 1] & 0xFF) << 8;

                if ((calculatedCRC & 0xffff) != (receivedCRC & 0xffff)) {
                    throw new InvalidDataException();
                }

                byte[] iv = new byte[16];
                int i = 0;
                for (int j = 0; j < 16; j++) {
                    iv[j] = dataResponse[i++];
                }

                // skip the length byte; the rest up to the CRC is ciphertext
                i++;
                // 19 = 16 IV + 1 length byte + 2 CRC, so the bytes from 17 up to the CRC are
                // taken; for example, a 51-byte reply yields 32 ciphertext bytes at 17–48.
                byte[] encryptedData = new byte[dataResponse.length - 19];
                for (int j = 0; j < encryptedData.length; j++) {
                    encryptedData[j] = dataResponse[i++];
                }

                String aes_key_line = aes_key;
                if (!aes_key_line.endsWith(NEW_LINE)) {
                    aes_key_line = aes_key_line + NEW_LINE;
                }

                byte[] key = android.util.Base64.decode(aes_key_line, android.util.Base64.DEFAULT);
                CryptoAES cryptoAES = new CryptoAES(key, iv);
                // This is decrypted with the caller's key and the reply's IV, and the whole
                // plaintext is parsed as JSON.
                byte[] decryptedData = cryptoAES.decrypt(encryptedData);

                String decryptedString = new String(decryptedData);
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(new JSONObject(decryptedString));
                }
            } catch (Exception ex) {
                if (!emitter.isDisposed()) {
                    emitter.onError(ex);
                }
            }
        });
    }

    /**
     * Encrypts "username:thingId" with a "BZ" terminator and no handshake prefix, and POSTs it to
     * /reset at ipAddress. It emits "SUCCESS" on a 2xx status.
     */
    public Single performFactoryReset(String ipAddress, String aesKey, String username, String thingId) {
        return Single.create(emitter -> {
            try {

                // For example, username "u" and thingId "t1" give "u:t1BZ", a 6-byte plaintext.
                String stringData = username + ":" + thingId + "BZ";
                byte[] byteData = stringData.getBytes();
                byte[] iv = new byte[16];

                SecureRandom byteSource = new SecureRandom();
                byteSource.nextBytes(iv);
                String aesKeyLine = aesKey;
                if (!aesKeyLine.endsWith(NEW_LINE)) {
                    aesKeyLine = aesKeyLine + NEW_LINE;
                }

                byte[] key = android.util.Base64.decode(aesKeyLine, android.util.Base64.DEFAULT);
                CryptoAES cryptoAES = new CryptoAES(key, iv);
                byte[] encrypted_data_field = cryptoAES.encrypt(byteData);
                // The frame is IV + ciphertext + CRC, so it is 18 bytes longer than the
                // ciphertext.
                byte[] base_data = new byte[encrypted_data_field.length + 18];
                int offset = 0;
                for (byte anIv : iv) {
                    base_data[offset] = anIv;
                    offset++;
                }
                for (byte anEncrypted_data_field : encrypted_data_field) {
                    base_data[offset] = anEncrypted_data_field;
                    offset++;
                }
                int CRC = CryptoCRC.calculateCRC(0, base_data, encrypted_data_field.length + 16);
                base_data[offset] = (byte) (CRC & 0xff);
                base_data[offset + 1] = (byte) ((CRC >> 8) & 0xff);

                String bodydata = android.util.Base64.encodeToString(base_data, android.util.Base64.DEFAULT);
                // Logs the plaintext's character count and the Base64 body.
                Log.d(TAG, "Base64Data: " + stringData.length() + NEW_LINE + bodydata);
                RequestBody body = RequestBody.create(PLAIN_TEXT, bodydata);
                Request request = new Request.Builder()
                        .url("http://" + ipAddress + ":15914/reset")
                        .post(body)
                        .build();
                Response response = okHttpClient.newCall(request).execute();
                // Only the status is read, so the response is closed at once.
                response.close();

                if (!response.isSuccessful()) {
                    throw new CommunicationErrorException();
                }
                if (!emitter.isDisposed()) {
                    emitter.onSuccess("SUCCESS");
                }

            } catch (Exception ex) {
                if (!emitter.isDisposed()) {
                    emitter.onError(ex);
                }
            }
        });
    }

    /**
     * POSTs data + "BZ", encrypted, to /acstatus, the same path getThingStatus reads with a GET.
     * It then decrypts the reply the way getThingStatus does and emits it as JSON.
     */
    public Single sendOperationData(String ipAddress, String aesKey, String data) {
        return Single.create(emitter -> {
            try {
                String string_data = data + "BZ";
                byte[] byteData = string_data.getBytes();
                byte[] iv = new byte[16];
                SecureRandom byteSource = new SecureRandom();
                byteSource.nextBytes(iv);
                String aesKeyLine = aesKey;
                if (!aesKeyLine.endsWith(NEW_LINE)) {
                    aesKeyLine = aesKeyLine + NEW_LINE;
                }

                byte[] key = android.util.Base64.decode(aesKeyLine, android.util.Base64.DEFAULT);
                CryptoAES cryptoAES = new CryptoAES(key, iv);
                byte[] encrypted_data_field = cryptoAES.encrypt(byteData);
                // The request frame is IV + ciphertext + CRC, as in the other POSTs.
                byte[] base_data = new byte[encrypted_data_field.length + 18];
                int offset = 0;
                for (byte anIv : iv) {
                    base_data[offset] = anIv;
                    offset++;
                }
                for (byte anEncrypted_data_field : encrypted_data_field) {
                    base_data[offset] = anEncrypted_data_field;
                    offset++;
                }
                int CRC = CryptoCRC.calculateCRC(0, base_data, encrypted_data_field.length + 16);
                base_data[offset] = (byte) (CRC & 0xff);
                base_data[offset + 1] = (byte) ((CRC >> 8) & 0xff);

                String bodydata = android.util.Base64.encodeToString(base_data, android.util.Base64.DEFAULT);
                RequestBody body = RequestBody.create(PLAIN_TEXT, bodydata);
                Request request = new Request.Builder()
                        .url("http://" + ipAddress + ":15914/acstatus")
                        .post(body)
                        .build();

                Response response = okHttpClient.newCall(request).execute();

                // On a non-2xx status the unread body is closed here before the error is thrown.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new CommunicationErrorException();
                }
                byte[] dataResponse = android.util.Base64.decode(response.body().string(), android.util.Base64.DEFAULT);
                if (dataResponse.length == 0) {
                    throw new InvalidDataException();
                }
                int calculatedCRC = CryptoCRC.calculateCRC(0, dataResponse, dataResponse.length - 2);
                int receivedCRC = dataResponse[dataResponse.length - 2] & 0xFF | (dataResponse[dataResponse.length - 1] & 0xFF) << 8;

                if ((calculatedCRC & 0xffff) != (receivedCRC & 0xffff)) {
                    throw new InvalidDataException();
                }

                byte[] responseIv = new byte[16];

                int i = 0;
                for (int j = 0; j < 16; j++) {
                    responseIv[j] = dataResponse[i++];
                }

                // skip the length byte; the rest up to the CRC is ciphertext
                i++;
                // As in getThingStatus, the length byte is skipped and the ciphertext spans
                // everything up to the 2 CRC bytes.
                byte[] encryptedData = new byte[dataResponse.length - 19];
                for (int j = 0; j < encryptedData.length; j++) {
                    encryptedData[j] = dataResponse[i++];
                }

                // The key bytes decoded for the request are reused, paired with the IV taken from
                // the reply.
                CryptoAES cryptoAESResponse = new CryptoAES(key, responseIv);
                byte[] decryptedData = cryptoAESResponse.decrypt(encryptedData);
                String decryptedString = new String(decryptedData);
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(new JSONObject(decryptedString));
                }

            } catch (Exception ex) {
                if (!emitter.isDisposed()) {
                    emitter.onError(ex);
                }
            }

        });
    }

    /**
     * GETs /start_scan on the fixed access-point address with no payload or key. Success depends
     * only on a 2xx status, and the Single then emits "SUCCESS".
     */
    public Single startWifiScan() {
        return Single.create(emitter -> {
            try {
                Request request = new Request.Builder()
                        .url("http://" + SmartThingLibConstants.UNIT_AP_ADDRESS + ":15914/start_scan")
                        .build();

                Log.i(TAG, "startWifiScan() request: " + request.toString());
                // The status is the only thing read from this reply.
                Response response = okHttpClient.newCall(request).execute();
                // Only the status is read, so the response is closed at once.
                response.close();
                if (!response.isSuccessful()) {
                    throw new CommunicationErrorException();
                }

                Log.d(TAG, "Wifi Scan Started Successfully");
                if (!emitter.isDisposed()) {
                    emitter.onSuccess("SUCCESS");
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                if (!emitter.isDisposed()) {
                    emitter.onError(ex);
                }
            }
        });
    }

    /**
     * GETs /get_scan on the fixed access-point address and decrypts the length-prefixed reply
     * frame with aes_key, parsing the whole plaintext as JSON, as checkStatus does.
     */
    public Single getWifiScan(String aes_key) {
        return Single.create(emitter -> {
            try {
                Request request = new Request.Builder()
                        .url("http://" + SmartThingLibConstants.UNIT_AP_ADDRESS + ":15914/get_scan")
                        .build();

                Log.i(TAG, "getWifiScan() request: " + request.toString());
                Response response = okHttpClient.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new CommunicationErrorException();
                }

                byte[] dataResponse = android.util.Base64.decode(response.body().string(), android.util.Base64.DEFAULT);

                if (dataResponse.length == 0) {
                    throw new InvalidDataException();
                }

                // The decoded length is logged before the CRC check, so it also appears for frames
                // that fail the check.
                Log.i(TAG, "getWifiScan() Recevied DataLength: " + dataResponse.length);
                int calculatedCRC = CryptoCRC.calculateCRC(0, dataResponse, dataResponse.length - 2);
                int receivedCRC = dataResponse[dataResponse.length - 2] & 0xFF | (dataResponse[dataResponse.length - 1] & 0xFF) << 8;

                if ((calculatedCRC & 0xffff) != (receivedCRC & 0xffff)) {
                    throw new InvalidDataException();
                }

                byte[] iv = new byte[16];
                int i = 0;
                for (int j = 0; j < 16; j++) {
                    iv[j] = dataResponse[i++];
                }

                // The unsigned length byte limits the ciphertext to 255 bytes; bytes between it
                // and the CRC are ignored.
                int handshake_length = dataResponse[i++] & 0xFF;
                byte[] encrypted_handshake_field = new byte[handshake_length];
                for (int j = 0; j < handshake_length; j++) {
                    encrypted_handshake_field[j] = dataResponse[i++];
                }

                String aes_key_line = aes_key;
                if (!aes_key_line.endsWith(NEW_LINE)) {
                    aes_key_line = aes_key_line + NEW_LINE;
                }

                byte[] key = android.util.Base64.decode(aes_key_line, android.util.Base64.DEFAULT);
                CryptoAES cryptoAES = new CryptoAES(key, iv);
                // The result is decrypted with the reply's IV and the caller's key.
                byte[] result = cryptoAES.decrypt(encrypted_handshake_field);
                String decryptedString = new String(result);
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(new JSONObject(decryptedString));
                }
            } catch (Exception ex) {
                // This logs only a fixed message; the details come from the stack trace below and
                // from the forwarded error.
                Log.i(TAG, "getWifiScan() exception: ");
                ex.printStackTrace();
                if (!emitter.isDisposed()) {
                    emitter.onError(ex);
                }
            }
        });
    }
}
