/*
 * Stand-in for the register server that VerifyMobileNumber sends its PUT to
 * (https://verify-api.example/prod/register), which can't be had here. JDK only.
 * It answers PUT on /prod/register: a JSON body whose username, emailid and mobilenumber are all
 * present and not blank is registered (kept, and printed as one line) and answered 200 with the
 * JSON string "Successfully done!!"; a missing or blank one gets 400 with a JSON string naming it;
 * another method gets 405.
 * Start it alone:  java stubs/registerserver/RegisterServer.java 8080
 * and point VerifyMobileNumber.REGISTER_URL at http://127.0.0.1:8080/prod/register
 */
package registerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterServer {

    static final String[] FIELDS = {"username", "emailid", "mobilenumber"};
    private static final Pattern STRING_FIELD =
            Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    /** Every registration so far, each the three fields by name. */
    public final List<Map<String, String>> registered = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public RegisterServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/prod/register", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply = "\"Successfully done!!\"";
        if (!exchange.getRequestMethod().equals("PUT")) {
            status = 405;
            reply = "\"Only PUT is allowed\"";
        } else {
            Map<String, String> body = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            for (String field : FIELDS) {
                if (body.getOrDefault(field, "").trim().isEmpty()) {
                    status = 400;
                    reply = "\"" + field + " is missing or blank\"";
                    break;
                }
            }
            if (status == 200) {
                registered.add(body);
                System.out.println("registered username=" + body.get("username") + " emailid="
                        + body.get("emailid") + " mobilenumber=" + body.get("mobilenumber"));
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The string members of a flat JSON object, unescaped. */
    static Map<String, String> parse(String json) {
        Map<String, String> fields = new HashMap<>();
        Matcher m = STRING_FIELD.matcher(json);
        while (m.find()) {
            fields.put(m.group(1), unescape(m.group(2)));
        }
        return fields;
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                out.append(c);
                continue;
            }
            char e = s.charAt(++i);
            switch (e) {
                case 'n': out.append('\n'); break;
                case 't': out.append('\t'); break;
                case 'r': out.append('\r'); break;
                case 'b': out.append('\b'); break;
                case 'f': out.append('\f'); break;
                case 'u': out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                default: out.append(e);
            }
        }
        return out.toString();
    }

    public static void main(String[] args) throws IOException {
        RegisterServer server = new RegisterServer(Integer.parseInt(args[0]));
        System.out.println("register server on http://127.0.0.1:" + server.getPort() + "/prod/register");
    }
}
