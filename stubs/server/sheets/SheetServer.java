// Stand-in for the spreadsheet server (see README). It answers excel_path + NAME with a gviz response
// built from the file NAME.tsv in a folder: one row a line, tab-separated cells, an empty cell is a
// null cell. An unknown sheet is a 404.
package sheets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SheetServer {

    private static HttpServer server;
    private static File folder;

    /** Serves the sheets in folder where excelPath points; a later call only changes the folder. */
    public static synchronized void start(String excelPath, File folder) throws IOException {
        SheetServer.folder = folder;
        if (server != null) {
            return;
        }
        URI uri = URI.create(excelPath);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath(), SheetServer::answer);
        server.start();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        File sheet = null;
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            if (pair.startsWith("sheet=")) {
                sheet = new File(folder, URLDecoder.decode(pair.substring(6), "UTF-8") + ".tsv");
            }
        }
        byte[] body;
        int status = 200;
        if (sheet != null && sheet.isFile()) {
            body = gviz(Files.readAllLines(sheet.toPath(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        } else {
            status = 404;
            body = "no such sheet".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String gviz(List<String> lines) {
        int width = 0;
        for (String line : lines) {
            width = Math.max(width, line.split("\t", -1).length);
        }
        try {
            JSONArray rows = new JSONArray();
            for (String line : lines) {
                String[] cells = line.split("\t", -1);
                JSONArray c = new JSONArray();
                for (int i = 0; i < width; i++) {
                    boolean empty = i >= cells.length || cells[i].isEmpty();
                    c.put(empty ? JSONObject.NULL : new JSONObject().put("v", cells[i]));
                }
                rows.put(new JSONObject().put("c", c));
            }
            // The table carries only rows, and every cell is a string or null; a real gviz
            // response also carries a cols array and typed values such as numbers.
            JSONObject response = new JSONObject().put("version", "0.6").put("status", "ok")
                    .put("table", new JSONObject().put("rows", rows));
            return "/*O_o*/\ngoogle.visualization.Query.setResponse(" + response + ");";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
