// Stand-in for the Cognito user pool and identity pool (a sign-in service), spoken to by the real AWS SDK.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
  * Cognito user pool and identity pool on https://localhost:PORT (AWS JSON 1.1, X-Amz-Target). The
  * SDK finds it through the regions file written here (com.amazonaws.regions.RegionUtils.fileOverride)
  * and trusts it through the trust store made by tools/standin-certs.sh (javax.net.ssl.trustStore).
  * Sign-up codes are logged and readable through lastCode(user); logins run the real SRP-6a check.
  * The pool's tags (ListTagsForResource) are in tags.
  */
public class CognitoStandIn {

    static final String PASS = "changeit";
    /** Where tools/standin-certs.sh left the stand-ins' key, and where regions.xml goes. */
    static final File DIR = new File(System.getProperty("standin.dir", "target/stand-in"));
    private static final BigInteger N = new BigInteger(
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3BE39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA051015728E5A8AAAC42DAD33170D04507A33A85521ABDF1CBA64ECFB850458DBEF0A8AEA71575D060C7DB3970F85A6E1E4C7ABF5AE8CDB0933D71E8C94E04A25619DCEE3D2261AD2EE6BF12FFA06D98A0864D87602733EC86A64521F2B18177B200CBBE117577A615D6C770988C0BAD946E208E24FA074E5AB3143DB5BFCE0FD108E4B82D120A93AD2CAFFFFFFFFFFFFFFFF",
            16);
    private static final BigInteger G = BigInteger.valueOf(2);
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final class User {
        String name, password, code, sub = UUID.randomUUID().toString();
        boolean confirmed;
        int signOuts;
        final Map<String, String> attrs = new LinkedHashMap<>();
    }

    private static final class SrpState {
        BigInteger a, b, B, salt, v; String secretBlock; User user;
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, SrpState> srp = new ConcurrentHashMap<>();
    /** The user pool's tags, as ListTagsForResource returns them. */
    public final Map<String, String> tags = new ConcurrentHashMap<>();
    /** The part after '_' of the user pool id the app names (SmartACApplication), which the SDK puts into the SRP hashes. */
    private volatile String poolName = "XXXXXXXXX";

    CognitoStandIn() throws Exception {
        tags.put("minAndroidAppVersion", "43");
        tags.put("minAppVersionText", "Please update the app.");
        tags.put("minAppVersionTextPt", "Atualize o aplicativo.");
        tags.put("policyVersion", "1");
        tags.put("policyText", "Privacy policy, version 1.");
        tags.put("policyTextPt", "Politica de privacidade, versao 1.");
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(tls()));
        s.createContext("/", this::handle);
        s.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cognito-stand-in"); t.setDaemon(true); return t;
        }));
        s.start();
        int port = s.getAddress().getPort();
        String region = "<XmlFile><Regions><Region><Name>us-east-1</Name><Domain>amazonaws.com</Domain>"
                + endpoint("cognito-idp", port) + endpoint("cognito-identity", port) + endpoint("sts", port)
                + "</Region></Regions></XmlFile>\n";
        Files.write(new File(DIR, "regions.xml").toPath(), region.getBytes(StandardCharsets.UTF_8));
    }

    /** The TLS server side of the stand-ins, with the key of tools/standin-certs.sh in DIR. */
    static SSLContext tls() throws Exception {
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "server.p12"))) { k.load(in, PASS.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(k, PASS.toCharArray());
        // Robolectric puts Conscrypt first among the providers, after which the JDK's own TLS server
        // can't start; so the server uses a private Conscrypt instance.
        java.security.Provider conscrypt = (java.security.Provider) Class.forName("org.conscrypt.Conscrypt")
                .getMethod("newProvider").invoke(null);
        SSLContext ctx = SSLContext.getInstance("TLS", conscrypt);
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static String endpoint(String service, int port) {
        return "<Endpoint><ServiceName>" + service + "</ServiceName><Http>true</Http><Https>true</Https>"
                + "<Hostname>localhost:" + port + "</Hostname></Endpoint>";
    }

    /** The last code sent to a user (sign-up, resend, forgot password, attribute verification). */
    public String lastCode(String user) {
        User u = find(user);
        return u == null ? null : u.code;
    }

    /** How often the user was signed out everywhere (GlobalSignOut). */
    public int signOuts(String user) {
        User u = find(user);
        return u == null ? 0 : u.signOuts;
    }

    /** A user's sub, the name the app's cloud calls go under; null once the user is gone. */
    public String sub(String user) {
        User u = find(user);
        return u == null ? null : u.sub;
    }

    private void handle(HttpExchange ex) throws IOException {
        String target = String.valueOf(ex.getRequestHeaders().getFirst("X-Amz-Target"));
        String raw = new String(CloudApiStandIn.readAll(ex), StandardCharsets.UTF_8);
        JsonObject in = raw.isEmpty() ? new JsonObject() : new JsonParser().parse(raw).getAsJsonObject();
        int status = 200;
        JsonObject out;
        try {
            out = call(target.substring(target.indexOf('.') + 1), in);
        } catch (Fault f) {
            status = 400;
            out = new JsonObject();
            out.addProperty("__type", f.type);
            out.addProperty("message", f.getMessage());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.1");
        ex.getResponseHeaders().set("x-amzn-RequestId", UUID.randomUUID().toString());
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static final class Fault extends RuntimeException {
        final String type;
        Fault(String type, String msg) { super(msg); this.type = type; }
    }

    private synchronized JsonObject call(String op, JsonObject in) throws GeneralSecurityException {
        JsonObject out = new JsonObject();
        User u;
        switch (op) {
            case "SignUp":
                if (find(str(in, "Username")) != null) throw new Fault("UsernameExistsException", "User already exists");
                u = new User();
                u.name = str(in, "Username");
                u.password = checkPassword(str(in, "Password"));
                if (in.has("UserAttributes")) setAttributes(u, in.getAsJsonArray("UserAttributes"));
                users.put(u.name, u);
                out.addProperty("UserConfirmed", false);
                out.addProperty("UserSub", u.sub);
                out.add("CodeDeliveryDetails", sendCode(u, "email"));
                return out;
            case "ConfirmSignUp":
                u = checkCode(user(in), str(in, "ConfirmationCode"));
                u.confirmed = true;
                return out;
            case "ResendConfirmationCode":
                out.add("CodeDeliveryDetails", sendCode(user(in), "email"));
                return out;
            case "ForgotPassword":
                out.add("CodeDeliveryDetails", sendCode(user(in), "email"));
                return out;
            case "ConfirmForgotPassword":
                u = user(in);
                checkPassword(str(in, "Password"));
                checkCode(u, str(in, "ConfirmationCode")).password = str(in, "Password");
                return out;
            case "InitiateAuth":
                return initiateAuth(in);
            case "RespondToAuthChallenge":
                return respond(in);
            case "GetUser":
                u = byToken(in);
                JsonArray attrs = new JsonArray();
                attrs.add(attr("sub", u.sub));
                for (Map.Entry<String, String> e : u.attrs.entrySet()) attrs.add(attr(e.getKey(), e.getValue()));
                out.addProperty("Username", u.name);
                out.add("UserAttributes", attrs);
                return out;
            case "UpdateUserAttributes":
                setAttributes(byToken(in), in.getAsJsonArray("UserAttributes"));
                out.add("CodeDeliveryDetailsList", new JsonArray());
                return out;
            case "GetUserAttributeVerificationCode":
                out.add("CodeDeliveryDetails", sendCode(byToken(in), str(in, "AttributeName")));
                return out;
            case "VerifyUserAttribute":
                u = checkCode(byToken(in), str(in, "Code"));
                u.attrs.put(str(in, "AttributeName") + "_verified", "true");
                return out;
            case "ChangePassword":
                u = byToken(in);
                if (!u.password.equals(str(in, "PreviousPassword"))) throw new Fault("NotAuthorizedException", "Incorrect username or password.");
                u.password = checkPassword(str(in, "ProposedPassword"));
                return out;
            case "GlobalSignOut":
                byToken(in).signOuts++;
                return out;
            case "DeleteUser":
                users.remove(byToken(in).name);
                return out;
            case "ListTagsForResource":
                JsonObject t = new JsonObject();
                // ResourceArn is never read: every call gets this same tag map, unlike Cognito,
                // which returns the tags of the pool the ARN names.
                for (Map.Entry<String, String> e : tags.entrySet()) t.addProperty(e.getKey(), e.getValue());
                out.add("Tags", t);
                return out;
            case "GetId":
                out.addProperty("IdentityId", identity(in));
                return out;
            case "GetCredentialsForIdentity":
                if (!str(in, "IdentityId").equals(identity(in))) throw new Fault("NotAuthorizedException", "Logins don't match the identity");
                JsonObject c = new JsonObject();
                // These keys are random and valid nowhere, unlike Cognito, which hands out
                // temporary AWS credentials from STS for the identity's role.
                c.addProperty("AccessKeyId", "ASIA" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase());
                c.addProperty("SecretKey", UUID.randomUUID().toString());
                c.addProperty("SessionToken", UUID.randomUUID().toString());
                c.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
                out.addProperty("IdentityId", str(in, "IdentityId"));
                out.add("Credentials", c);
                return out;
            default:
                throw new Fault("InvalidParameterException", "stand-in: unsupported " + op);
        }
    }

    /** The identity of the signed-in user named by the Logins map (its id token), or the guest one. */
    private String identity(JsonObject in) {
        String who = str(in, "IdentityPoolId");
        JsonObject logins = in.has("Logins") ? in.getAsJsonObject("Logins") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : logins.entrySet()) who = str(claims(e.getValue().getAsString()), "sub");
        return "us-east-1:" + UUID.nameUUIDFromBytes(String.valueOf(who).getBytes(StandardCharsets.UTF_8));
    }

    private User find(String name) {
        if (name == null) return null;
        User u = users.get(name);
        if (u != null) return u;
        for (User x : users.values()) if (name.equalsIgnoreCase(x.attrs.get("email"))) return x;
        return null;
    }

    private User user(JsonObject in) {
        User u = find(str(in, "Username"));
        if (u == null) throw new Fault("UserNotFoundException", "Username/client id combination not found.");
        return u;
    }

    private static String checkPassword(String password) {
        // Only length is checked, unlike a Cognito user pool, whose password policy can also
        // require upper and lower case letters, digits and symbols.
        if (password == null || password.length() < 8) {
            throw new Fault("InvalidPasswordException", "Password did not conform with policy: Password not long enough");
        }
        return password;
    }

    private static User checkCode(User u, String code) {
        // A code stays valid until it is used or replaced by a new one, unlike Cognito, whose
        // confirmation and reset codes expire.
        if (u.code == null || !u.code.equals(code)) throw new Fault("CodeMismatchException", "Invalid verification code provided, please try again.");
        u.code = null;
        return u;
    }

    private static JsonObject sendCode(User u, String attribute) {
        u.code = String.format("%06d", RANDOM.nextInt(1000000));
        // The code is only printed here and kept for lastCode, whereas Cognito delivers it to the
        // user by email or SMS.
        System.out.println("[cognito stand-in] code for " + u.name + ": " + u.code);
        JsonObject cdd = new JsonObject();
        cdd.addProperty("AttributeName", attribute);
        // The medium is always EMAIL, whatever the attribute, unlike Cognito, which sends codes
        // for phone_number by SMS.
        cdd.addProperty("DeliveryMedium", "EMAIL");
        cdd.addProperty("Destination", String.valueOf(u.attrs.get("email")).replaceAll("(?<=.).(?=.*@)", "*"));
        return cdd;
    }

    private static void setAttributes(User u, JsonArray attrs) {
        for (JsonElement e : attrs) u.attrs.put(str(e.getAsJsonObject(), "Name"), str(e.getAsJsonObject(), "Value"));
        u.attrs.put("updated_at", String.valueOf(System.currentTimeMillis() / 1000));
    }

    private JsonObject initiateAuth(JsonObject in) {
        String flow = str(in, "AuthFlow");
        JsonObject p = in.getAsJsonObject("AuthParameters");
        JsonObject out = new JsonObject();
        if ("REFRESH_TOKEN_AUTH".equals(flow) || "REFRESH_TOKEN".equals(flow)) {
            String[] parts = String.valueOf(str(p, "REFRESH_TOKEN")).split("\\.");
            User u = parts.length == 3 ? users.get(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)) : null;
            if (u == null || !parts[2].equals(String.valueOf(u.signOuts))) throw new Fault("NotAuthorizedException", "Invalid Refresh Token");
            out.add("AuthenticationResult", tokens(u, false));
            out.add("ChallengeParameters", new JsonObject());
            return out;
        }
        if (!"USER_SRP_AUTH".equals(flow)) throw new Fault("InvalidParameterException", "flow " + flow);
        User u = find(str(p, "USERNAME"));
        if (u == null) throw new Fault("UserNotFoundException", "User does not exist.");
        if (!u.confirmed) throw new Fault("UserNotConfirmedException", "User is not confirmed.");
        SrpState st = new SrpState();
        st.user = u;
        st.a = new BigInteger(str(p, "SRP_A"), 16);
        // A fresh salt and verifier are made from the stored password at each login, unlike
        // Cognito, which keeps one salt and verifier per password set; the client computes with
        // whichever SALT comes back, so the check still holds.
        st.salt = new BigInteger(1, bytes(16));
        st.b = new BigInteger(1, bytes(128)).mod(N);
        // B = k*v + g^b (SRP-6a); v = g^x with x = H(salt | H(pool + user + ":" + password))
        st.v = G.modPow(x(st.salt, poolName, u.name, u.password), N);
        st.B = k().multiply(st.v).add(G.modPow(st.b, N)).mod(N);
        st.secretBlock = Base64.getEncoder().encodeToString(bytes(64));
        srp.put(u.name, st);
        JsonObject cp = new JsonObject();
        cp.addProperty("SALT", st.salt.toString(16));
        cp.addProperty("SECRET_BLOCK", st.secretBlock);
        cp.addProperty("SRP_B", st.B.toString(16));
        cp.addProperty("USERNAME", u.name);
        cp.addProperty("USER_ID_FOR_SRP", u.name);
        out.addProperty("ChallengeName", "PASSWORD_VERIFIER");
        out.add("ChallengeParameters", cp);
        return out;
    }

    private JsonObject respond(JsonObject in) throws GeneralSecurityException {
        JsonObject r = in.getAsJsonObject("ChallengeResponses");
        if (!"PASSWORD_VERIFIER".equals(str(in, "ChallengeName"))) throw new Fault("InvalidParameterException", str(in, "ChallengeName"));
        // The pending login is looked up by USERNAME rather than by the Session value Cognito
        // uses, so a second InitiateAuth for the same user replaces the first one's state.
        SrpState st = srp.remove(String.valueOf(str(r, "USERNAME")));
        if (st == null || !signature(st, poolName, st.user.name, str(r, "PASSWORD_CLAIM_SECRET_BLOCK"), str(r, "TIMESTAMP"))
                .equals(str(r, "PASSWORD_CLAIM_SIGNATURE"))) {
            throw new Fault("NotAuthorizedException", "Incorrect username or password.");
        }
        JsonObject out = new JsonObject();
        out.add("AuthenticationResult", tokens(st.user, true));
        out.add("ChallengeParameters", new JsonObject());
        return out;
    }

    private static JsonObject attr(String n, String v) {
        JsonObject o = new JsonObject(); o.addProperty("Name", n); o.addProperty("Value", v); return o;
    }

    // ---- tokens: JWTs the SDK can read (header.payload.signature, base64url) --------------------

    private JsonObject tokens(User u, boolean withRefresh) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject id = new JsonObject();
        id.addProperty("sub", u.sub);
        id.addProperty("iss", "https://cognito-idp.us-east-1.amazonaws.com/us-east-1_" + poolName);
        id.addProperty("cognito:username", u.name);
        // The audience is fixed and the ClientId of the request is ignored, whereas Cognito puts
        // the app client id into tokens.
        id.addProperty("aud", "stand-in-client");
        id.addProperty("token_use", "id");
        id.addProperty("auth_time", now);
        id.addProperty("exp", now + 3600);
        id.addProperty("iat", now);
        for (Map.Entry<String, String> e : u.attrs.entrySet()) id.addProperty(e.getKey(), e.getValue());
        JsonObject at = new JsonObject();
        at.addProperty("sub", u.sub);
        at.addProperty("token_use", "access");
        at.addProperty("scope", "aws.cognito.signin.user.admin");
        at.addProperty("auth_time", now);
        at.addProperty("exp", now + 3600);
        at.addProperty("iat", now);
        at.addProperty("jti", UUID.randomUUID().toString());
        at.addProperty("username", u.name);
        at.addProperty("signouts", u.signOuts);
        JsonObject res = new JsonObject();
        res.addProperty("AccessToken", jwt(at));
        res.addProperty("ExpiresIn", 3600);
        res.addProperty("IdToken", jwt(id));
        // This refresh token is plain readable text holding the user name and the sign-out count,
        // unlike Cognito's opaque encrypted one; initiateAuth parses it back and refuses it once
        // signOuts has moved on.
        if (withRefresh) res.addProperty("RefreshToken", "refresh." + b64url(u.name.getBytes(StandardCharsets.UTF_8)) + "." + u.signOuts);
        res.addProperty("TokenType", "Bearer");
        return res;
    }

    private static String jwt(JsonObject payload) {
        JsonObject h = new JsonObject();
        h.addProperty("kid", "stand-in");
        h.addProperty("alg", "RS256");
        // The third part is a fixed placeholder, not an RS256 signature as Cognito makes, so a
        // check against Cognito's published keys would fail for these tokens.
        return b64url(h.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + b64url(payload.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + b64url("unsigned".getBytes(StandardCharsets.UTF_8));
    }

    private static String b64url(byte[] b) { return Base64.getUrlEncoder().withoutPadding().encodeToString(b); }

    private static JsonObject claims(String token) {
        String[] parts = String.valueOf(token).split("\\.");
        if (parts.length != 3) throw new Fault("NotAuthorizedException", "Invalid Access Token");
        return new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The user of the access token in the request; tokens from before a global sign-out are refused. */
    private User byToken(JsonObject in) {
        JsonObject c = claims(str(in, "AccessToken"));
        User u = users.get(String.valueOf(str(c, "username")));
        if (u == null) throw new Fault("UserNotFoundException", "User does not exist.");
        if (c.get("signouts").getAsInt() != u.signOuts) throw new Fault("NotAuthorizedException", "Access Token has been revoked");
        return u;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---- SRP (server side of Cognito's SRP-6a variant) -------------------------------------------

    private static byte[] bytes(int n) { byte[] b = new byte[n]; RANDOM.nextBytes(b); return b; }

    private static MessageDigest sha256() {
        try { return MessageDigest.getInstance("SHA-256"); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static BigInteger k() {
        MessageDigest d = sha256();
        d.update(N.toByteArray());
        return new BigInteger(1, d.digest(G.toByteArray()));
    }

    private static BigInteger x(BigInteger salt, String pool, String user, String password) {
        MessageDigest d = sha256();
        d.update(pool.getBytes(StandardCharsets.UTF_8));
        d.update(user.getBytes(StandardCharsets.UTF_8));
        d.update(":".getBytes(StandardCharsets.UTF_8));
        byte[] userIdHash = d.digest(password.getBytes(StandardCharsets.UTF_8));
        d.reset();
        d.update(salt.toByteArray());
        return new BigInteger(1, d.digest(userIdHash));
    }

    private static String signature(SrpState st, String pool, String user, String secretBlock,
            String timestamp) throws GeneralSecurityException {
        MessageDigest d = sha256();
        d.update(st.a.toByteArray());
        BigInteger u = new BigInteger(1, d.digest(st.B.toByteArray()));
        BigInteger s = st.a.multiply(st.v.modPow(u, N)).modPow(st.b, N).mod(N);
        // HKDF-SHA256(ikm = S, salt = u), info "Caldera Derived Key", 16 bytes
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(u.toByteArray(), "HmacSHA256"));
        byte[] prk = mac.doFinal(s.toByteArray());
        mac.init(new SecretKeySpec(prk, "HmacSHA256"));
        mac.update("Caldera Derived Key".getBytes(StandardCharsets.UTF_8));
        byte[] okm = mac.doFinal(new byte[] {1});
        byte[] key = java.util.Arrays.copyOf(okm, 16);
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        mac.update(pool.getBytes(StandardCharsets.UTF_8));
        mac.update(user.getBytes(StandardCharsets.UTF_8));
        mac.update(Base64.getDecoder().decode(secretBlock));
        return Base64.getEncoder().encodeToString(mac.doFinal(timestamp.getBytes(StandardCharsets.UTF_8)));
    }
}
