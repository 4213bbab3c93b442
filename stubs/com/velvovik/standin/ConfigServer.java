// Stand-in for the remote configuration server (stubs/): a local HTTP server on 127.0.0.1 that
// answers ConfigRequest's POST with the configuration put in for the request's casId.
package com.velvovik.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Holds one configuration JSON per casId. A known casId gets 200 and its configuration; an
 * unknown one 404 {"error":"Not registered ID"}; a body that is not JSON 400.
 */
public final class ConfigServer {

    private final Map<String, String> configs = new ConcurrentHashMap<>();
    private final HttpServer server;

    /** Starts listening on 127.0.0.1 at a free port. */
    public ConfigServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public void put(String casId, String configJson) {
        configs.put(casId, configJson);
    }

    /** The endpoint to give the library as the setting "configEndpoint". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        int code;
        String body;
        try {
            String casId = new JSONObject(Http.read(exchange.getRequestBody())).optString("casId");
            body = configs.get(casId);
            code = body != null ? 200 : 404;
            if (body == null) body = "{\"error\":\"Not registered ID\"}";
        } catch (Exception e) {
            code = 400;
            body = "{\"error\":\"Bad request\"}";
        }
        Http.send(exchange, code, body);
    }
}
