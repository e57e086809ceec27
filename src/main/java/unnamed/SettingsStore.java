package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Reads the themes that ship with the program: resource /themes/<name>.properties, one key=value
 * a line, '#' starting a comment. Keys ending in "Color" hold hex RRGGBB, "font" keys hold
 * face,style,size (see TextFont.create), the others a decimal int.
 */
public final class SettingsStore {
    private static SettingsStore instance;

    private SettingsStore() {
        super();
    }

    public static SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    /**
     * A new table of the theme's keys: Integer colours and numbers, TextFont fonts. A theme that
     * is not there, or cannot be read, gives an empty table or the lines read so far.
     */
    public Hashtable getTheme(String name) {
        Hashtable table = new Hashtable();
        InputStream in = getClass().getResourceAsStream("/themes/" + name + ".properties");
        if (in == null) {
            return table;
        }
        StringBuffer line = new StringBuffer();
        try {
            int c;
            do {
                c = in.read();
                if (c == '\n' || c == -1) {
                    putLine(table, line.toString().trim());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            } while (c != -1);
        } catch (IOException e) {
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        return table;
    }

    private static void putLine(Hashtable table, String line) {
        int eq = line.indexOf('=');
        if (line.length() == 0 || line.charAt(0) == '#' || eq < 0) {
            return;
        }
        String key = line.substring(0, eq).trim();
        String value = line.substring(eq + 1).trim();
        if (key.endsWith("Color")) {
            table.put(key, new Integer(Integer.parseInt(value, 16)));
        } else if (key.endsWith("font")) {
            int c1 = value.indexOf(',');
            int c2 = value.indexOf(',', c1 + 1);
            table.put(key, TextFont.create(Integer.parseInt(value.substring(0, c1).trim()),
                    Integer.parseInt(value.substring(c1 + 1, c2).trim()),
                    Integer.parseInt(value.substring(c2 + 1).trim())));
        } else {
            table.put(key, new Integer(Integer.parseInt(value)));
        }
    }
}
