package unnamed;

/**
 * The client list: a fixed number of ClientRecord rows kept in the RMS store "Clients" with the
 * current row. Unknown numbers go to the first free row.
 */
public final class ClientBook {
    static final int SIZE = 100;
    private static final String STORE = "Clients";
    private static ClientRecord[] rows;
    private static int current;

    private static ClientRecord[] rows() {
        if (rows == null) {
            ClientRecord[] loaded = new ClientRecord[SIZE];
            for (int i = 0; i < SIZE; i++) {
                loaded[i] = new ClientRecord(i);
            }
            String text = RecordStore.fetch(STORE);
            if (text != null) {
                String[] lines = Distributor.split(text, "\n");
                current = Distributor.toInt(lines[0]);
                for (int i = 1; i < lines.length && i <= SIZE; i++) {
                    loaded[i - 1].parse(lines[i]);
                }
            }
            if (current < 0 || current >= SIZE) {
                current = 0;
            }
            rows = loaded;
            sync();
        }
        return rows;
    }

    /** The home form reads the current client's name from AppState. */
    private static void sync() {
        AppState.defaultClientName = current().getName();
    }

    /** First line the current row, then one ClientRecord line per row. */
    public static synchronized void save() {
        ClientRecord[] all = rows();
        StringBuffer b = new StringBuffer().append(current).append('\n');
        for (int i = 0; i < SIZE; i++) {
            b.append(all[i].toText()).append('\n');
        }
        RecordStore.store(STORE, b.toString());
        sync();
    }

    public static ClientRecord current() {
        return rows()[current];
    }

    public static int currentIndex() {
        rows();
        return current;
    }

    public static void setCurrentIndex(int index) {
        if (index >= 0 && index < SIZE) {
            rows();
            current = index;
            sync();
        }
    }

    public static ClientRecord at(int index) {
        return rows()[index];
    }

    public static String nameAt(int index) {
        return rows()[index].getName();
    }

    /** The row holding the number value (leading 0 dropped), or -1. */
    public static int indexOfNumber(int number) {
        for (int i = 0; number > 0 && i < SIZE; i++) {
            if (rows()[i].number == number) {
                return i;
            }
        }
        return -1;
    }

    public static int firstFreeIndex() {
        for (int i = 0; i < SIZE; i++) {
            if (rows()[i].number <= 0) {
                return i;
            }
        }
        return -1;
    }

    /** The first row holding a client, or -1. */
    public static int firstIndex() {
        for (int i = 0; i < SIZE; i++) {
            if (rows()[i].number > 0) {
                return i;
            }
        }
        return -1;
    }

    public static String[] clientNames() {
        String[] names = new String[SIZE];
        for (int i = 0; i < SIZE; i++) {
            names[i] = rows()[i].getName();
        }
        return names;
    }

    /** Every row, free ones included, so a position in the list is the row. */
    public static ClientRecord[] list() {
        ClientRecord[] all = new ClientRecord[SIZE];
        System.arraycopy(rows(), 0, all, 0, SIZE);
        return all;
    }

    /** The rows holding a client. */
    public static ClientRecord[] getAll() {
        java.util.Vector used = new java.util.Vector();
        for (int i = 0; i < SIZE; i++) {
            if (rows()[i].number > 0) {
                used.addElement(rows()[i]);
            }
        }
        ClientRecord[] result = new ClientRecord[used.size()];
        used.copyInto(result);
        return result;
    }

    /**
     * Writes the clients to a text file, one ClientRecord line each. Returns the file's path, or ""
     * when the last export holds the same.
     */
    public static String exportList() {
        StringBuffer b = new StringBuffer();
        ClientRecord[] used = getAll();
        for (int i = 0; i < used.length; i++) {
            b.append(used[i].toText()).append('\n');
        }
        return RecordIndex.export("Clients_", b.toString());
    }

    /**
     * Reads ClientRecord lines: a known number updates its row, another takes the first free row
     * (the import stops when none is left). Returns the clients read.
     */
    public static int importFile(String path) {
        String text = RecordIndex.read(path);
        int count = 0;
        if (text != null) {
            String[] lines = Distributor.split(text, "\n");
            for (int i = 0; i < lines.length; i++) {
                String[] f = Distributor.split(lines[i].trim(), ";");
                int number = f.length >= 6 ? Distributor.parseNumber(f[1]) : 0;
                if (number > 0) {
                    int row = indexOfNumber(number);
                    if (row < 0 && (row = firstFreeIndex()) < 0) {
                        break;
                    }
                    rows()[row].parse(lines[i].trim());
                    count++;
                }
            }
            save();
        }
        return count;
    }
}
