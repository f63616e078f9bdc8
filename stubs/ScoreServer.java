/*
 * Stand-in for the game's online score server, which can't be had here; not the real service.
 * It keeps what SubmitScore.asp is sent in memory and lists the best of them from ShowScore.asp,
 * as name~~score~~ pairs, highest first, or null~~null when it has none.
 * Start it with a port: java -cp target/classes ScoreServer 8080
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer {

    private final List<Object[]> scores = new ArrayList<Object[]>();
    private final HttpServer server;

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String path = exchange.getRequestURI().getPath();
        String body;
        int status = 200;
        try {
            if (path.endsWith("/SubmitScore.asp")) {
                int score = Integer.parseInt(query.get("score"));
                synchronized (scores) {
                    scores.add(new Object[] {query.get("name"), score});
                }
                body = "ok";
            } else if (path.endsWith("/ShowScore.asp")) {
                body = top(Integer.parseInt(query.get("top")));
            } else {
                status = 404;
                body = "not found";
            }
        } catch (RuntimeException e) {
            status = 400;
            body = "bad request";
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String top(int count) {
        List<Object[]> sorted;
        synchronized (scores) {
            sorted = new ArrayList<Object[]>(scores);
        }
        sorted.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < sorted.size() && i < count; i++) {
            body.append(sorted.get(i)[0]).append("~~").append(sorted.get(i)[1]).append("~~");
        }
        return body.length() == 0 ? "null~~null" : body.toString();
    }

    public static void main(String[] args) throws IOException {
        ScoreServer server = new ScoreServer(Integer.parseInt(args[0]));
        System.out.println("score server on 127.0.0.1:" + server.port());
    }
}
