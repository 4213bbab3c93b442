// Stand-in for a network's OpenRTB bid server (stubs/): on 127.0.0.1, an ephemeral port.
package com.velvovik.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * POST /bid answers an OpenRTB bid request with one bid for its impression at the floor it
 * received plus this server's margin, with win (/win) and loss (/loss) notice URLs that carry the
 * OpenRTB macros. The notices it receives are recorded as "path?query".
 */
public final class BidServer {

    private final HttpServer server;
    private final String name;
    private final double margin;
    private final List<String> notices = new ArrayList<>();
    private volatile int delayMillis;

    public BidServer(String name, double margin) throws IOException {
        this.name = name;
        this.margin = margin;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bid", this::bid);
        server.createContext("/win", this::notice);
        server.createContext("/loss", this::notice);
        server.start();
    }

    public String getEndpoint() {
        return base() + "/bid";
    }

    /** Holds each bid answer back this long. */
    public void setDelay(int millis) {
        delayMillis = millis;
    }

    public List<String> getNotices() {
        synchronized (notices) {
            return new ArrayList<>(notices);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void bid(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(Http.read(exchange.getRequestBody()));
            JSONObject imp = request.getJSONArray("imp").getJSONObject(0);
            double price = Math.round((imp.optDouble("bidfloor", 0) + margin) * 100) / 100.0;
            JSONObject bid = new JSONObject()
                    .put("id", name + "-bid")
                    .put("impid", imp.getString("id"))
                    .put("price", price)
                    .put("crid", name + "-creative")
                    .put("adm", "<div>" + name + " ad, clearing ${AUCTION_PRICE}</div>")
                    .put("nurl", base() + "/win?price=${AUCTION_PRICE}&bid=${AUCTION_BID_ID}")
                    .put("lurl", base() + "/loss?price=${AUCTION_PRICE}&reason=${AUCTION_LOSS}");
            JSONObject answer = new JSONObject()
                    .put("id", request.getString("id"))
                    .put("cur", "USD")
                    .put("seatbid", new JSONArray().put(new JSONObject()
                            .put("seat", name)
                            .put("bid", new JSONArray().put(bid))));
            if (delayMillis > 0) Thread.sleep(delayMillis);
            Http.send(exchange, 200, answer.toString());
        } catch (Exception e) {
            Http.send(exchange, 400, new JSONObject().toString());
        }
    }

    private void notice(HttpExchange exchange) throws IOException {
        synchronized (notices) {
            notices.add(exchange.getRequestURI().toString());
        }
        Http.send(exchange, 200, "{}");
    }
}
