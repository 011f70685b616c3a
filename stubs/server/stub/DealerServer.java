// Stand-in for the dealer backend, which can't be had here: a small HTTP + JSON server over the JSON data files
// beside it. The tests and the start command run it in-process on 127.0.0.1 with an ephemeral port and point
// AppConfig.serverUrl at it. Each operation, at path /<name>, computes its answer from that data and the request
// (the POSTed JSON object, or a GET's query parameters); new records stay in memory.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DealerServer {

    public interface Operation {
        JSONObject answer(JSONObject request) throws JSONException;
    }

    private final HttpServer mServer;
    private final Map<String, Operation> mOperations = new HashMap<>();

    private DealerServer() throws IOException, JSONException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
    }

    public void register(String name, Operation operation) {
        mOperations.put(name, operation);
    }

    /** Reads a data file that lies beside this class, e.g. "users.json". */
    public static JSONObject load(String file) throws IOException, JSONException {
        try (InputStream in = DealerServer.class.getResourceAsStream(file)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public static DealerServer start() throws Exception {
        DealerServer server = new DealerServer();
        SignInOperations.install(server);
        FinanceOperations.install(server);
        PartsOperations.install(server);
        Ot1Operations.install(server);
        D2dOperations.install(server);
        WholegoodsOperations.install(server);
        QualityOperations.install(server);
        server.mServer.start();
        return server;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Operation operation = mOperations.get(exchange.getRequestURI().getPath().substring(1));
        int status = 200;
        JSONObject answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            String query = exchange.getRequestURI().getQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                request.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
            if (operation == null) {
                status = 404;
                answer = new JSONObject().put("error", "unknown operation");
            } else {
                answer = operation.answer(request);
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            answer = new JSONObject();
            try {
                answer.put("error", String.valueOf(e.getMessage()));
            } catch (JSONException ignored) {
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
