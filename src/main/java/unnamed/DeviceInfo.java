package unnamed;

/**
 * The distributor list: a fixed number of Distributor rows kept in the RMS store "Distributors".
 * The current row is AppState.distributorIndex (AppState.selectedDistributor holds the same value);
 * setCurrentIndex and select keep both in step.
 */
public final class DeviceInfo {
    static final int SIZE = 10;
    private static final String STORE = "Distributors";
    private static Distributor[] rows;

    private static Distributor[] rows() {
        if (rows == null) {
            Distributor[] loaded = new Distributor[SIZE];
            for (int i = 0; i < SIZE; i++) {
                loaded[i] = new Distributor(i);
            }
            String text = RecordStore.fetch(STORE);
            if (text != null) {
                String[] lines = Distributor.split(text, "\n");
                for (int i = 0; i < lines.length; i++) {
                    int row = Distributor.toInt(Distributor.split(lines[i], ";")[0]);
                    if (row >= 0 && row < SIZE) {
                        loaded[row].parse(lines[i]);
                    }
                }
            }
            rows = loaded;
            sync();
        }
        return rows;
    }

    /** The home form reads these from AppState before it shows the current distributor. */
    private static void sync() {
        AppState.commissionOptions = current().commissionOptions();
        AppState.defaultDistributorName = current().getName();
    }

    public static synchronized void save() {
        Distributor[] all = rows();
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < SIZE; i++) {
            b.append(all[i].toText()).append('\n');
        }
        RecordStore.store(STORE, b.toString());
        sync();
    }

    public static int count() {
        return SIZE;
    }

    public static Distributor current() {
        int i = AppState.distributorIndex;
        return rows()[i >= 0 && i < SIZE ? i : 0];
    }

    public static String getName() {
        return current().getName();
    }

    public static int getCurrentIndex() {
        return current().index;
    }

    public static void setCurrentIndex(int index) {
        if (index >= 0 && index < SIZE) {
            AppState.distributorIndex = index;
            AppState.selectedDistributor = index;
            sync();
        }
    }

    public static Distributor get(int index) {
        return rows()[index];
    }

    public static Distributor[] getAll() {
        Distributor[] all = new Distributor[SIZE];
        System.arraycopy(rows(), 0, all, 0, SIZE);
        return all;
    }

    public static String[] distributorNames() {
        String[] names = new String[SIZE];
        for (int i = 0; i < SIZE; i++) {
            names[i] = rows()[i].getName();
        }
        return names;
    }

    /** The row whose phone number has the value of the text ("0550123456" or "550123456"), or -1. */
    public static int findIndex(String number) {
        int value = Distributor.parseNumber(number);
        for (int i = 0; value > 0 && i < SIZE; i++) {
            if (Distributor.parseNumber(rows()[i].number()) == value) {
                return i;
            }
        }
        return -1;
    }

    /** Empties a row (Distributor.delete) and saves. */
    static void clear(int index) {
        rows()[index] = new Distributor(index);
        save();
    }

    /**
     * Writes every filled row to a text file, one Distributor line each (fields joined by ";",
     * the row first). Returns the file's path, or "" when the last export holds the same.
     */
    public static String exportList() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < SIZE; i++) {
            if (rows()[i].getStatus() != 0) {
                b.append(rows()[i].toText()).append('\n');
            }
        }
        return RecordIndex.export("Distributeurs_", b.toString());
    }

    /** Reads an exported file back: each line replaces the row it names. Returns the rows read. */
    public static int importDistributors(String path) {
        String text = RecordIndex.read(path);
        int count = 0;
        if (text != null) {
            String[] lines = Distributor.split(text, "\n");
            for (int i = 0; i < lines.length; i++) {
                String[] f = Distributor.split(lines[i].trim(), ";");
                int row = Distributor.toInt(f[0]);
                if (f.length >= 37 && row >= 0 && row < SIZE) {
                    Distributor d = new Distributor(row);
                    d.parse(lines[i].trim());
                    rows()[row] = d;
                    count++;
                }
            }
            save();
        }
        return count;
    }
}
