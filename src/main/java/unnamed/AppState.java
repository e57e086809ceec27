package unnamed;

/**
 * Settings and state of the program. The settings are kept as key=value lines in the RMS store
 * "AppState" (load/save); a CFG file of such lines imports them (importSettings). The mode (0
 * simple, 1 normal, 2 expert) sets accessLevel and paramsUpdateAllowed. A first start names no
 * remote address: the server address, the net IP and the PIN are empty until set.
 */
public final class AppState {
    private static final String STORE = "AppState";

    // settings, saved
    public static int mode = 1;
    /** The mode the program starts in; cycleMode makes the new mode the start mode. */
    public static int defaultMode = 1;
    public static String modeCode = "1111";
    public static String lockCode = "2222";
    public static boolean transferLockEnabled = true;
    public static boolean transferLocked = true;
    public static String serverAddress = "";
    public static String netIp = "";
    public static String ipAddress = "";
    public static int ipMode;
    public static int ipRefreshMode;
    public static int phoneNumber;
    public static String password = "";
    public static int terminalId;
    public static String pinCode = "";
    public static boolean useDirect = true;
    public static boolean autoRetry;
    public static int alertLevel = 1;
    public static String storageRoot = "";
    public static int themeIndex;
    public static boolean clientNameEditable = true;
    public static boolean netTransferEnabled = true;
    public static boolean netTransferActive;
    public static boolean startupCheck = true;
    public static boolean backupOnDelete = true;
    public static String distributorLabel = "Distrib. N\u00b0 : ";
    public static int distributorIndex;
    public static String lastClientNumber = "";
    private static long lastUpdate;
    private static long lastIpUpdate;

    // derived from the mode
    public static int accessLevel = 1;
    public static boolean paramsUpdateAllowed = true;

    // state of the run, not saved
    public static int currentMode = 1;
    public static int selectedDistributor;
    public static int selectedClientNumber;
    public static int credit;
    public static int clientNumber;
    public static int clientCredit;
    public static int lastKind;
    public static long lastActivity = System.currentTimeMillis();
    /** The IP is asked again before the next NET job: it expired (checkIpExpiry) or a send failed. */
    public static boolean needsReset;
    public static int screenWidth;
    public static int screenHeight;
    public static String platform = "";
    /** This run's start time (SplashScreen). */
    public static long startTime;
    public static String defaultClientName = "";
    public static String defaultDistributorName = "";
    public static String[] commissionOptions = {"F1"};
    public static String creditsTransferText = "0";
    public static String transferBalanceText = "0";
    public static String cashTotalText = "0";
    public static String debtTotalText = "0";
    public static String operationCountText = "0";
    public static String chargeText = "0.0";

    /** Reads the saved settings; the program starts in defaultMode. */
    public static void load() {
        String text = RecordStore.fetch(STORE);
        if (text != null) {
            apply(text);
        }
        if (storageRoot.length() == 0) {
            storageRoot = firstRoot();
        }
        mode = defaultMode;
        applyMode();
        selectedDistributor = distributorIndex;
    }

    /** Saves the settings, and the distributors and clients with their current rows. */
    public static void save() {
        applyMode();
        RecordStore.store(STORE, settings());
        DeviceInfo.save();
        ClientBook.save();
    }

    /** TransferNetForm has moved the mode on: it becomes the start mode and is saved. */
    public static void cycleMode() {
        defaultMode = mode;
        applyMode();
        RecordStore.store(STORE, settings());
    }

    /** TransferNetForm has turned the lock: saved. */
    public static void toggleLock() {
        RecordStore.store(STORE, settings());
    }

    public static void setLastUpdate(long time) {
        lastUpdate = time;
        RecordStore.store(STORE, settings());
    }

    public static long lastUpdateTime() {
        return lastUpdate;
    }

    /** The IP server's answer: the distributor box address and its mode (0 fixed, 1 dynamic, 2 3G). */
    public static void setServerIp(byte code, String ip, long time) {
        ipMode = code;
        ipAddress = ip;
        netIp = ip;
        lastIpUpdate = time;
        needsReset = false;
        RecordStore.store(STORE, settings());
    }

    public static long getLastIpUpdate() {
        return lastIpUpdate;
    }

    /**
     * Reads a CFG file of key=value lines (the keys of settings(), e.g. "netIp=127.0.0.1") and saves.
     * Returns how many settings it set; unknown keys and "#" lines are skipped.
     */
    public static int importSettings(String path) {
        String text = RecordIndex.read(path);
        if (text == null) {
            return 0;
        }
        int count = apply(text);
        if (count > 0) {
            save();
        }
        return count;
    }

    private static void applyMode() {
        if (mode < 0 || mode > 2) {
            mode = 1;
        }
        currentMode = mode;
        accessLevel = mode;
        paramsUpdateAllowed = mode > 0;
        if (storageRoot.length() > 0 && !storageRoot.endsWith("/")) {
            storageRoot = storageRoot + "/";
        }
    }

    private static String settings() {
        String[][] pairs = {
            {"mode", "" + mode}, {"defaultMode", "" + defaultMode}, {"simpleModeLabel", modeCode},
            {"lockModeLabel", lockCode}, {"transferAvailable", flag(transferLockEnabled)},
            {"transferLocked", flag(transferLocked)}, {"serverAddress", serverAddress}, {"netIp", netIp},
            {"ipAddress", ipAddress}, {"ipMode", "" + ipMode}, {"ipRefreshMode", "" + ipRefreshMode},
            {"phoneNumber", Distributor.numberText(phoneNumber)}, {"password", password},
            {"terminalId", "" + terminalId}, {"pinCode", pinCode}, {"useDirect", flag(useDirect)},
            {"autoRetry", flag(autoRetry)}, {"alertLevel", "" + alertLevel},
            {"storageRoot", storageRoot}, {"themeIndex", "" + themeIndex}, {"clientNameEditable", flag(clientNameEditable)},
            {"netTransferEnabled", flag(netTransferEnabled)}, {"netTransferActive", flag(netTransferActive)},
            {"startupCheck", flag(startupCheck)}, {"backupOnDelete", flag(backupOnDelete)},
            {"distributorLabel", distributorLabel}, {"distributorIndex", "" + distributorIndex},
            {"lastClientNumber", lastClientNumber}, {"lastUpdate", "" + lastUpdate}, {"lastIpUpdate", "" + lastIpUpdate}};
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < pairs.length; i++) {
            b.append(pairs[i][0]).append('=').append(pairs[i][1]).append('\n');
        }
        return b.toString();
    }

    /** Sets the settings named in key=value lines; returns how many were set. */
    private static int apply(String text) {
        String[] lines = Distributor.split(text, "\n");
        int count = 0;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            int at = line.indexOf('=');
            if (at > 0 && !line.startsWith("#") && set(line.substring(0, at).trim(), line.substring(at + 1).trim())) {
                count++;
            }
        }
        return count;
    }

    private static boolean set(String key, String value) {
        int n = Distributor.toInt(value);
        boolean on = value.equals("1") || value.equalsIgnoreCase("true");
        if (key.equals("mode")) mode = n;
        else if (key.equals("defaultMode")) defaultMode = n;
        else if (key.equals("simpleModeLabel")) modeCode = value;
        else if (key.equals("lockModeLabel")) lockCode = value;
        else if (key.equals("transferAvailable")) transferLockEnabled = on;
        else if (key.equals("transferLocked")) transferLocked = on;
        else if (key.equals("serverAddress")) serverAddress = value;
        else if (key.equals("netIp")) netIp = value;
        else if (key.equals("ipAddress")) ipAddress = value;
        else if (key.equals("ipMode")) ipMode = n;
        else if (key.equals("ipRefreshMode")) ipRefreshMode = n;
        else if (key.equals("phoneNumber")) phoneNumber = Distributor.parseNumber(value);
        else if (key.equals("password")) password = value;
        else if (key.equals("terminalId")) terminalId = n;
        else if (key.equals("pinCode")) pinCode = value;
        else if (key.equals("useDirect")) useDirect = on;
        else if (key.equals("autoRetry")) autoRetry = on;
        else if (key.equals("alertLevel")) alertLevel = n;
        else if (key.equals("storageRoot")) storageRoot = value;
        else if (key.equals("themeIndex")) themeIndex = n;
        else if (key.equals("clientNameEditable")) clientNameEditable = on;
        else if (key.equals("netTransferEnabled")) netTransferEnabled = on;
        else if (key.equals("netTransferActive")) netTransferActive = on;
        else if (key.equals("startupCheck")) startupCheck = on;
        else if (key.equals("backupOnDelete")) backupOnDelete = on;
        else if (key.equals("distributorLabel")) distributorLabel = value;
        else if (key.equals("distributorIndex")) distributorIndex = n;
        else if (key.equals("lastClientNumber")) lastClientNumber = value;
        else if (key.equals("lastUpdate")) lastUpdate = RecordStore.toLong(value);
        else if (key.equals("lastIpUpdate")) lastIpUpdate = RecordStore.toLong(value);
        else return false;
        return true;
    }

    private static String flag(boolean on) {
        return on ? "1" : "0";
    }

    /** The first JSR-75 root, "file:///root1/" when none is listed. */
    private static String firstRoot() {
        try {
            java.util.Enumeration roots = javax.microedition.io.file.FileSystemRegistry.listRoots();
            if (roots.hasMoreElements()) {
                return "file:///" + roots.nextElement();
            }
        } catch (Throwable e) {
        }
        return "file:///root1/";
    }
}
