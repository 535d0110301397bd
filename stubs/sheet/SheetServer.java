/*
 * Stand-in for the spreadsheet web app that the app's remote sheet comes from. It listens on this
 * machine (127.0.0.1) only. GET /exec answers {"Sheet1": [{column: cell, ...}, ...]}, built anew
 * from the CSV sheet file it is given: first line = column names, then one object a row, in order.
 * Any other path serves the file of that name beside the sheet (the images the sheet names).
 * Run: java -cp target/classes sheet.SheetServer stubs/sheet/sheet.csv 8091
 */
package sheet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class SheetServer {

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " at http://127.0.0.1:" + args[1] + "/exec");
    }

    public static HttpServer start(final File sheet, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                File file = new File(sheet.getParentFile(), new File(path).getName());
                byte[] body;
                if (path.equals("/exec")) {
                    body = toJson(Files.readAllLines(sheet.toPath())).getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                } else if (file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                    exchange.getResponseHeaders().set("Content-Type", URLConnection.guessContentTypeFromName(file.getName()));
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    static String toJson(List<String> lines) {
        String[] columns = cells(lines.get(0));
        StringBuilder json = new StringBuilder("{\"Sheet1\":[");
        for (String line : lines.subList(1, lines.size())) {
            if (line.isEmpty()) {
                continue;
            }
            String[] values = cells(line);
            json.append(json.charAt(json.length() - 1) == '}' ? ",{" : "{");
            for (int i = 0; i < columns.length; i++) {
                json.append(i > 0 ? "," : "").append(quote(columns[i])).append(':')
                        .append(quote(i < values.length ? values[i] : ""));
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    /** Splits a CSV line at the commas outside quotes; a quoted cell loses its quotes, "" is ". */
    static String[] cells(String line) {
        String[] cells = line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1);
        for (int i = 0; i < cells.length; i++) {
            if (cells[i].startsWith("\"") && cells[i].endsWith("\"") && cells[i].length() > 1) {
                cells[i] = cells[i].substring(1, cells[i].length() - 1).replace("\"\"", "\"");
            }
        }
        return cells;
    }

    static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char ch : text.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                quoted.append('\\').append(ch);
            } else if (ch < 0x20) {
                quoted.append(String.format("\\u%04x", (int) ch));
            } else {
                quoted.append(ch);
            }
        }
        return quoted.append('"').toString();
    }
}
