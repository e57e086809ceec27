package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * The text files under AppState.storageRoot (JSR-75 FileConnection, "file:///..." paths): the
 * names a search finds, deletion, and the reading and writing the exports and imports use.
 */
public final class RecordIndex {

    /** The names of the files in the folder root whose name holds text, any case; all for "". */
    public static Vector search(String root, String text) {
        Vector names = new Vector();
        FileConnection folder = null;
        try {
            String key = text == null ? "" : text.toLowerCase();
            folder = (FileConnection) Connector.open(root, Connector.READ);
            Enumeration e = folder.list();
            while (e.hasMoreElements()) {
                String name = (String) e.nextElement();
                if (!name.endsWith("/") && name.toLowerCase().indexOf(key) >= 0) {
                    names.addElement(name);
                }
            }
        } catch (Exception e) {
        } finally {
            close(folder);
        }
        return names;
    }

    public static void delete(String path) {
        FileConnection file = null;
        try {
            file = (FileConnection) Connector.open(path, Connector.READ_WRITE);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
        } finally {
            close(file);
        }
    }

    /** A file's UTF-8 text, null when it cannot be read. */
    static String read(String path) {
        FileConnection file = null;
        try {
            file = (FileConnection) Connector.open(path, Connector.READ);
            InputStream in = file.openInputStream();
            java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                data.write(b);
            }
            in.close();
            return new String(data.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            close(file);
        }
    }

    /**
     * Writes text to a new file prefix + time + ".txt" under AppState.storageRoot and returns its
     * path, or returns "" when the newest file of that prefix already holds the same text. A
     * failed write is shown and thrown, so the caller stops.
     */
    static String export(String prefix, String text) {
        String root = AppState.storageRoot;
        Vector names = search(root, prefix);
        String last = null;
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.elementAt(i);
            if (name.startsWith(prefix) && (last == null || name.compareTo(last) > 0)) {
                last = name;
            }
        }
        if (last != null && text.equals(read(root + last))) {
            return "";
        }
        String path = root + prefix + DateFormatter.stamp(System.currentTimeMillis()) + ".txt";
        FileConnection file = null;
        try {
            file = (FileConnection) Connector.open(path, Connector.READ_WRITE);
            if (file.exists()) {
                file.truncate(0L);
            } else {
                file.create();
            }
            OutputStream out = file.openOutputStream();
            out.write(text.getBytes("UTF-8"));
            out.close();
            return path;
        } catch (Exception e) {
            Distributor.showAlert("Erreur", "Echec d'enregistrement : " + path, 4);
            throw new RuntimeException(path);
        } finally {
            close(file);
        }
    }

    private static void close(FileConnection c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
        }
    }
}
