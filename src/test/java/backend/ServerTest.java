/*
 * Gives the HTTP rule tests one StubServer per test class on a free port, plus helpers to create
 * accounts and call endpoints with a bearer token. The request goes through open, then reply reads
 * and parses the response; call joins the two, while a subclass can add a request body between
 * them. The code and msg helpers read the two fields the server uses to report an outcome.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Rule tests of the stand-in server: a server of their own on a free port, called over HTTP as the app calls it. */
public abstract class ServerTest {

    /**
     * The server is static and started once per class, so every test in a subclass shares its
     * data.
     */
    protected static StubServer server;
    /**
     * The counter is added to the clock in phone, so two calls within one microsecond still get
     * different numbers.
     */
    private static int phones;

    @BeforeClass
    public static void start() {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    protected static String phone() {
        // The number is "138" plus eight digits of the microsecond clock plus the counter. For
        // example, a clock of 123456789012 with the counter at 1 gives 123456789013 % 100000000 =
        // 56789013, so the phone is 13856789013.
        return String.format("138%08d", (System.nanoTime() / 1000 + ++phones) % 100000000L);
    }

    /** Registers a new account with the code from the server's SMS outbox and returns its token. */
    protected static String account(String phone) throws Exception {
        // Asking for a code first puts one in the server's SMS outbox, where latestCode reads it
        // for the signup.
        call("GET", "/v1/auth/vcode?username=" + phone, null);
        return call("POST", "/v1/auth/signup?username=" + phone + "&password=secret1&vcode="
                + StubServer.latestCode(phone), null).get("token").getAsString();
    }

    protected static HttpURLConnection open(String method, String pathAndQuery, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        // A null token leaves out the Authorization header, as the code and signup requests do.
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        return c;
    }

    protected static JsonObject reply(HttpURLConnection c) throws Exception {
        // getInputStream throws on an HTTP error status. The tests read refusal messages through
        // this method, so those replies must arrive with a success status and state the outcome in
        // code and msg.
        InputStream in = c.getInputStream();
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return new JsonParser().parse(body).getAsJsonObject();
    }

    protected static JsonObject call(String method, String pathAndQuery, String token) throws Exception {
        return reply(open(method, pathAndQuery, token));
    }

    protected static int code(JsonObject reply) {
        return reply.get("code").getAsInt();
    }

    protected static String msg(JsonObject reply) {
        return reply.get("msg").getAsString();
    }
}
