// Stand-in for the place-search web service (which can't be had here): a small HTTP service over
// places.tsv beside it. GET /search?query=Q&page=N answers the N-th page (PAGE_SIZE places, from 1)
// of the places whose name or addresses contain Q, as JSON with an isEnd flag on the last page.
// Start: PlaceSearchService [port]; the app's setting R.string.search_url points at it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PlaceSearchService {
    public static final int PORT = 18080;
    public static final int PAGE_SIZE = 5;

    private final List<String[]> places = new ArrayList<>();
    private HttpServer server;

    public PlaceSearchService() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                PlaceSearchService.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isEmpty() && !line.startsWith("#")) places.add(line.split("\t"));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        new PlaceSearchService().start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("place search on 127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/search", this::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String query = "";
        int page = 1;
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
            if (kv[0].equals("query")) query = value.trim();
            if (kv[0].equals("page")) page = Integer.parseInt(value);
        }
        List<String[]> matches = new ArrayList<>();
        for (String[] place : places) {
            if (!query.isEmpty() && (place[0].contains(query) || place[1].contains(query) || place[2].contains(query))) {
                matches.add(place);
            }
        }
        int from = Math.min((page - 1) * PAGE_SIZE, matches.size());
        int to = Math.min(from + PAGE_SIZE, matches.size());
        StringBuilder json = new StringBuilder("{\"isEnd\":").append(to >= matches.size()).append(",\"places\":[");
        for (int i = from; i < to; i++) {
            String[] p = matches.get(i);
            json.append(i > from ? "," : "").append("{\"name\":").append(quote(p[0]))
                    .append(",\"address\":").append(quote(p[1])).append(",\"roadAddress\":").append(quote(p[2]))
                    .append(",\"phone\":").append(quote(p[3])).append(",\"latitude\":").append(p[4])
                    .append(",\"longitude\":").append(p[5]).append("}");
        }
        byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
