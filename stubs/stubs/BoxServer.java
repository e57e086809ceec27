package stubs;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

/**
 * Stand-in for the distributor's box that the program reaches over socket://host:port: a small TCP
 * server (plain Java SE, loopback only) answering the frames of the wire protocol from its own
 * state, kept in memory. Requests are lines; framed ones are a 2-digit length (the frame's length
 * modulo 100) + a 2-digit type + fields joined by "*":
 * 10 terminal*PIN*sequence*amount -> 13 sequence*balance*stock (12 sequence*balance without stock),
 * a new sequence on each call; 52 terminal*sequence -> 52 + the parameter set;
 * 24 terminal*from*to*credit*sequence*tier -> 22 + 2-digit code (the tier, 99 wholesale) + "OK ..."
 * debiting balance and stock, or 22 + "00" + "ERR ..." when refused;
 * "activ" + "0" + terminal + text -> "ACTIV OK ..." or "ERR ...". Other refusals are "ERR ..." lines.
 * Usage: java -cp target/classes stubs.BoxServer [port] [state.properties]
 * (defaults: -Dbox.port or 9100, -Dbox.state or stubs/box.properties).
 */
public final class BoxServer {
    private static final Properties state = new Properties();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("box.port", 9100).intValue();
        String file = args.length > 1 ? args[1] : System.getProperty("box.state", "stubs/box.properties");
        FileInputStream in = new FileInputStream(file);
        state.load(in);
        in.close();
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("Box stand-in on port " + port + ", state " + file);
        while (true) {
            final Socket socket = server.accept();
            new Thread() {
                public void run() {
                    serve(socket);
                }
            }.start();
        }
    }

    private static void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            OutputStream out = socket.getOutputStream();
            String line;
            while ((line = reader.readLine()) != null) {
                String reply = answer(line);
                System.out.println("<- " + line + "\n-> " + reply);
                out.write((reply + "\r\n").getBytes("ISO-8859-1"));
                out.flush();
            }
        } catch (Exception e) {
            System.out.println("connection: " + e);
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }
    }

    static synchronized String answer(String line) {
        if (line.startsWith("activ")) {
            return activate(line.substring(5));
        }
        try {
            if (Integer.parseInt(line.substring(0, 2)) != line.length() % 100) {
                return "ERR LONGUEUR";
            }
            String type = line.substring(2, 4);
            String[] f = line.substring(4).split("\\*", -1);
            String t = terminal(f[0]);
            if (type.equals("10")) {
                return balance(t, f);
            } else if (type.equals("52")) {
                return t == null || !sequenceOk(t, f[1]) ? "ERR SEQUENCE" : frame("52", state.getProperty(t + "params", state.getProperty("params")));
            } else if (type.equals("24")) {
                return transfer(t, f);
            }
            return "ERR TYPE " + type;
        } catch (RuntimeException e) {
            return "ERR TRAME";
        }
    }

    /** The "terminal.N." key prefix of a known terminal, or null. */
    private static String terminal(String code) {
        String t = "terminal." + Integer.parseInt(code.trim()) + ".";
        return state.getProperty(t + "pin") == null ? null : t;
    }

    private static int get(String key) {
        return Integer.parseInt(state.getProperty(key, "0").trim());
    }

    private static boolean sequenceOk(String t, String sequence) {
        return get(t + "seq") != 0 && Integer.parseInt(sequence.trim()) == get(t + "seq");
    }

    private static String frame(String type, String body) {
        int length = (type.length() + body.length() + 2) % 100;
        return (length < 10 ? "0" : "") + length + type + body;
    }

    private static String balance(String t, String[] f) {
        if (t == null) {
            return "ERR TERMINAL";
        } else if (!f[1].equals(state.getProperty(t + "pin"))) {
            return "ERR PIN";
        }
        int sequence = get(t + "seq") + 1;
        state.setProperty(t + "seq", String.valueOf(sequence));
        String body = sequence + "*" + get(t + "balance");
        return state.getProperty("stock") == null ? frame("12", body) : frame("13", body + "*" + get("stock"));
    }

    private static String transfer(String t, String[] f) {
        int credit = Integer.parseInt(f[3].trim());
        int tier = Integer.parseInt(f[5].trim()) % 100;
        String refusal = null;
        if (t == null) {
            refusal = "ERR TERMINAL";
        } else if (!sequenceOk(t, f[4])) {
            refusal = "ERR SEQUENCE";
        } else if (!f[2].matches("0[0-9]{9}")) {
            refusal = "ERR NUMERO " + f[2];
        } else if (credit <= 0) {
            refusal = "ERR CREDIT " + credit;
        } else if (credit > get(t + "balance")) {
            refusal = "ERR SOLDE INSUFFISANT " + get(t + "balance");
        } else if (state.getProperty("stock") != null && credit > get("stock")) {
            refusal = "ERR STOCK";
        }
        if (refusal != null) {
            return frame("22", "00" + refusal);
        }
        state.setProperty(t + "balance", String.valueOf(get(t + "balance") - credit));
        if (state.getProperty("stock") != null) {
            state.setProperty("stock", String.valueOf(get("stock") - credit));
        }
        return frame("22", (tier < 10 ? "0" : "") + tier + "OK " + f[1] + "->" + f[2] + " " + credit + " SOLDE " + get(t + "balance"));
    }

    /** "0" + terminal + text: the longest known terminal that prefixes the body. */
    private static String activate(String body) {
        String found = null;
        for (String key : state.stringPropertyNames()) {
            if (key.startsWith("terminal.") && key.endsWith(".pin")) {
                String id = key.substring(9, key.length() - 4);
                if (body.startsWith("0" + id) && (found == null || id.length() > found.length())) {
                    found = id;
                }
            }
        }
        if (found == null) {
            return "ERR TERMINAL";
        }
        String text = body.substring(found.length() + 1).trim();
        if (text.length() == 0) {
            return "ERR DESCRIPTION";
        }
        state.setProperty("terminal." + found + ".activation", text);
        return "ACTIV OK " + found + " : " + text;
    }
}
