package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the IP server the program asks for its distributor's address: a small HTTP server
 * (plain Java SE, loopback only) for POST /t3g/s3g11.php with the body
 * s=[12-char distributor ID]&c=[phone][&p=password]&f=8. It looks the ID up in its own table, read
 * once at start, one line per distributor: "ID password ip mode" (password "-" for none, ip "0"
 * when the distributor is disconnected, mode 0 fixed, 1 dynamic, 2 3G server). Replies, as
 * ServerClient and IpUpdateResultNotice read them: "ip=mode"; "0" disconnected; "ERR : 0" a
 * request without a 12-char ID or without f=8; "ERR : 1" an ID not in the table; "ERR : 2" a
 * wrong or missing password.
 * Usage: java -cp target/classes stubs.IpServer [port] [table file]
 * (defaults: -Dip.port or 8180, -Dip.table or stubs/ip-table.txt).
 */
public final class IpServer implements HttpHandler {
    private final Map<String, String[]> table = new HashMap<String, String[]>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("ip.port", 8180).intValue();
        String file = args.length > 1 ? args[1] : System.getProperty("ip.table", "stubs/ip-table.txt");
        IpServer handler = new IpServer();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        for (String line; (line = reader.readLine()) != null;) {
            String[] row = line.trim().split("\\s+");
            if (row.length == 4 && !row[0].startsWith("#")) {
                handler.table.put(row[0], row);
            }
        }
        reader.close();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/t3g/s3g11.php", handler);
        server.start();
        System.out.println("IP server stand-in on port " + port + ", table " + file + " (" + handler.table.size() + " IDs)");
    }

    public void handle(HttpExchange exchange) {
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1;) {
                body.write(b);
            }
            Map<String, String> form = new HashMap<String, String>();
            String[] pairs = body.toString("ISO-8859-1").split("&");
            for (int i = 0; i < pairs.length; i++) {
                int eq = pairs[i].indexOf('=');
                if (eq > 0) {
                    form.put(pairs[i].substring(0, eq), URLDecoder.decode(pairs[i].substring(eq + 1), "ISO-8859-1"));
                }
            }
            String reply = answer(exchange.getRequestMethod(), form);
            System.out.println("<- " + body + "\n-> " + reply);
            byte[] bytes = reply.getBytes("ISO-8859-1");
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            System.out.println("request: " + e);
        } finally {
            exchange.close();
        }
    }

    private String answer(String method, Map<String, String> form) {
        String id = form.get("s");
        if (!method.equals("POST") || id == null || id.length() != 12 || !"8".equals(form.get("f"))) {
            return "ERR : 0";
        }
        String[] row = table.get(id);
        if (row == null) {
            return "ERR : 1";
        } else if (!row[1].equals("-") && !row[1].equals(form.get("p"))) {
            return "ERR : 2";
        }
        return row[2].equals("0") ? "0" : row[2] + "=" + row[3];
    }
}
