package unnamed;

/**
 * One distributor row of DeviceInfo: identity (name, phone number, 3G id, net port), balance and
 * codes from the balance check, counters, tariff (DistributorTariffScreen), activation and SMS
 * settings and the transfer commands (DistributorScreen). index and number are one value, the
 * row in DeviceInfo, shown one-based. The statics are the helpers the program shares: number and
 * frame texts, checks, and the dialogs, which AppEngine shows.
 */
public final class Distributor {
    public static final int COMMANDS = 49;

    public int index;
    /** The same value as index. */
    public int number;
    private String name;
    private int phone;
    private String id3g = "000000000000";
    private int netPort = 60301;
    private int balance;
    private int secondBalance = -1;
    private int sequence;
    private int themeIndex;
    private int purchase;
    private int purchaseCount;
    private long lastDate;
    private double chargeSms = 2.5;
    private double chargeNet = 0.25;
    private int splitMode = 1;
    private double percentPrice = 1.0;
    private int minPrice = 50;
    private int benefit1 = 2;
    private int price1 = 300;
    private int benefit2 = 7;
    private int price2 = 500;
    private int benefit3 = 15;
    private int priceMax = 1000;
    private boolean cmd1Enabled;
    private int[] cmd1 = new int[2];
    private int[] cmd2 = new int[2];
    private boolean cmd4eEnabled;
    private int cmd4e;
    private boolean smsEnabled;
    private String separator = "*";
    private int format;
    private int charCount;
    private boolean balanceTransfer;
    private int commandCount = 1;
    private String[] commands = new String[COMMANDS];
    private int commissionIndex;
    /** The two zones of reply 52, kept in memory only. */
    private ScreenController[] zones;

    public Distributor(int index) {
        this.index = index;
        this.number = index;
        this.name = "Distrib " + (index + 1);
        for (int i = 0; i < COMMANDS; i++) {
            this.commands[i] = "F" + (i + 1);
        }
    }

    // ---- identity, balance, counters

    public String getName() {
        return name;
    }

    /**
     * The 10-digit phone number, e.g. "0550123456", or "" while none is set. SMS (activation, SMS
     * transfers) go to it.
     */
    public String number() {
        return phone > 0 ? numberText(phone) : "";
    }

    public String getNumber() {
        return numberText(phone);
    }

    /** The 12-character id the IP server knows the distributor by. */
    public String getId3g() {
        return id3g;
    }

    /** The distributor box answers at AppState.netIp on this distributor's port. */
    public String getHost() {
        return AppState.netIp;
    }

    public int getPort() {
        return netPort;
    }

    public int getBalance() {
        return balance;
    }

    public String balanceText() {
        return String.valueOf(balance);
    }

    /** The second balance of a type 13 reply, -1 when none. */
    public int getSecondBalance() {
        return secondBalance;
    }

    public int getSequence() {
        return sequence;
    }

    /** 0 for a row never filled (no phone number), 1 otherwise. */
    public int getStatus() {
        return phone > 0 ? 1 : 0;
    }

    public int getThemeIndex() {
        return themeIndex;
    }

    public int getPurchase() {
        return purchase;
    }

    public int getPurchaseCount() {
        return purchaseCount;
    }

    public long getLastDate() {
        return lastDate;
    }

    /**
     * Balance check result: the new balance, the second balance and the time of the balance
     * record. Saved at once.
     */
    public void setBalances(int amount, int secondBalance, long time) {
        this.balance = amount;
        this.secondBalance = secondBalance;
        this.lastDate = time;
        DeviceInfo.save();
    }

    /** The sequence the box gave with the balance; later requests send it. Saved at once. */
    public void setSequence(int count) {
        this.sequence = count;
        DeviceInfo.save();
    }

    /** The 12-character id of reply 52; anything else is ignored. */
    public void setId3g(String code) {
        if (code != null && code.length() == 12) {
            this.id3g = code;
        }
    }

    /** DistributorEditScreen's fields. The theme becomes the program's theme. */
    public void update(byte theme, String name, int number, String id3g, int balance, int purchase, int purchaseCount, long date, int netPort) {
        this.themeIndex = theme;
        this.name = name;
        this.phone = number;
        this.id3g = id3g;
        this.balance = balance;
        this.purchase = purchase;
        this.purchaseCount = purchaseCount;
        this.lastDate = date;
        this.netPort = netPort;
        AppState.themeIndex = theme;
    }

    /** Empties the row; DeviceInfo saves the list. */
    public void delete() {
        DeviceInfo.clear(index);
    }

    /** A recorded operation: a successful transfer debits the balance and counts a purchase. */
    void count(int credit, long time) {
        this.balance -= credit;
        this.purchase += credit;
        this.purchaseCount++;
        this.lastDate = time;
    }

    // ---- tariff

    public double getChargeSms() {
        return chargeSms;
    }

    public double getChargeNet() {
        return chargeNet;
    }

    /** 0 percentage ("Pourcentage"), 1 steps ("Partiel"). */
    public int getSplitMode() {
        return splitMode;
    }

    public double getPercentPrice() {
        return percentPrice;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public int getBenefit1() {
        return benefit1;
    }

    public int getPrice1() {
        return price1;
    }

    public int getBenefit2() {
        return benefit2;
    }

    public int getPrice2() {
        return price2;
    }

    public int getBenefit3() {
        return benefit3;
    }

    public int getPriceMax() {
        return priceMax;
    }

    public void setTariff(double chargeSms, double chargeNet, boolean percent, double percentPrice, int minPrice, int benefit1, int price1, int benefit2, int price2, int benefit3, int priceMax) {
        this.chargeSms = chargeSms;
        this.chargeNet = chargeNet;
        this.splitMode = percent ? 0 : 1;
        this.percentPrice = percentPrice;
        this.minPrice = minPrice;
        this.benefit1 = benefit1;
        this.price1 = price1;
        this.benefit2 = benefit2;
        this.price2 = price2;
        this.benefit3 = benefit3;
        this.priceMax = priceMax;
    }

    /**
     * Tariff of reply 52: Prix Min, Bénéf. 1, Prix 1, Bénéf. 2, Prix 2, Bénéf. 3, Prix Max, the
     * percentage mode flag and the percentage. The charges stay as they are.
     */
    public void applyFirstGroup(int minPrice, int benefit1, int price1, int benefit2, int price2, int benefit3, int priceMax, boolean percent, float percentPrice) {
        setTariff(chargeSms, chargeNet, percent, Math.floor(percentPrice * 1000.0 + 0.5) / 1000.0, minPrice, benefit1, price1, benefit2, price2, benefit3, priceMax);
    }

    /**
     * The price the client pays for a credit. Percentage mode adds Prix Prc percent of the credit,
     * rounded up. Step mode adds Bénéf. 1 up to Prix 1, Bénéf. 2 up to Prix 2, Bénéf. 3 up to Prix
     * Max, and above Prix Max Bénéf. 3 for each started Prix Max. No price is below Prix Min. A
     * credit of 0 or less costs 0.
     */
    public int priceFor(int credit) {
        if (credit <= 0) {
            return 0;
        }
        int price;
        if (splitMode == 0) {
            price = credit + (int) Math.ceil(credit * percentPrice / 100.0 - 0.000001);
        } else if (credit <= price1) {
            price = credit + benefit1;
        } else if (credit <= price2) {
            price = credit + benefit2;
        } else if (credit <= priceMax || priceMax <= 0) {
            price = credit + benefit3;
        } else {
            price = credit + benefit3 * ((credit + priceMax - 1) / priceMax);
        }
        return price < minPrice ? minPrice : price;
    }

    // ---- activation, SMS and transfer commands (DistributorScreen)

    public boolean isCmd1Enabled() {
        return cmd1Enabled;
    }

    public int getCmd1Value(int i) {
        return cmd1[i];
    }

    public int getCmd2Value(int i) {
        return cmd2[i];
    }

    public boolean isCmd4eEnabled() {
        return cmd4eEnabled;
    }

    public int getCmd4eValue() {
        return cmd4e;
    }

    public boolean isSmsEnabled() {
        return smsEnabled;
    }

    public String getSeparator() {
        return separator;
    }

    /** 0 "Simple", 1 "Nom,Prénom", 2 "Adresse". */
    public int getFormat() {
        return format;
    }

    public int getCharCount() {
        return charCount;
    }

    public boolean isBalanceTransferEnabled() {
        return balanceTransfer;
    }

    /** 1 to 49. */
    public int getCommandCount() {
        return commandCount;
    }

    /** All 49 command texts, F1 first. */
    public String[] getCommands() {
        return commands;
    }

    /** An activation command is enabled, so Act. CMD has work to do. */
    public boolean hasActivationCommand() {
        return cmd1Enabled || cmd4eEnabled;
    }

    /**
     * DistributorScreen's fields. Commands beyond the array given keep their text, and null zones
     * keep the zones held.
     */
    public void update(int cmd11, int cmd12, int cmd21, int cmd22, int charCount, boolean cmd1Enabled, boolean cmd4eEnabled, int cmd4e, boolean smsEnabled, int format, String separator, boolean balanceTransfer, int commandCount, String[] commands, ScreenController[] zones) {
        this.cmd1[0] = cmd11;
        this.cmd1[1] = cmd12;
        this.cmd2[0] = cmd21;
        this.cmd2[1] = cmd22;
        this.charCount = charCount;
        this.cmd1Enabled = cmd1Enabled;
        this.cmd4eEnabled = cmd4eEnabled;
        this.cmd4e = cmd4e;
        this.smsEnabled = smsEnabled;
        this.format = format;
        this.separator = separator == null ? "" : separator;
        this.balanceTransfer = balanceTransfer;
        this.commandCount = commandCount < 1 ? 1 : (commandCount > COMMANDS ? COMMANDS : commandCount);
        for (int i = 0; commands != null && i < commands.length && i < COMMANDS; i++) {
            if (commands[i] != null) {
                this.commands[i] = commands[i];
            }
        }
        if (zones != null) {
            this.zones = zones;
        }
    }

    /** The same fields from reply 52, in the same order. */
    public void applySecondGroup(int cmd11, int cmd12, int cmd21, int cmd22, int charCount, boolean cmd1Enabled, boolean cmd4eEnabled, int cmd4e, boolean smsEnabled, int format, String separator, boolean balanceTransfer, int commandCount, String[] commands, ScreenController[] zones) {
        update(cmd11, cmd12, cmd21, cmd22, charCount, cmd1Enabled, cmd4eEnabled, cmd4e, smsEnabled, format, separator, balanceTransfer, commandCount, commands, zones);
    }

    // ---- commission: the transfer command chosen on the home form

    /** The command texts, and "Gros" (balance transfer) last when Transfert Soldes is on. */
    public String[] commissionOptions() {
        String[] options = new String[commandCount + (balanceTransfer ? 1 : 0)];
        for (int i = 0; i < commandCount; i++) {
            options[i] = commands[i];
        }
        if (balanceTransfer) {
            options[commandCount] = "Gros";
        }
        return options;
    }

    /** The home form's label for each option, same order as commissionOptions. */
    public String[] commissionLabels() {
        String[] labels = new String[commandCount + (balanceTransfer ? 1 : 0)];
        labels[0] = "Comm. Tran : ";
        for (int i = 1; i < commandCount; i++) {
            labels[i] = "Comm. F" + (i + 1) + " : ";
        }
        if (balanceTransfer) {
            labels[commandCount] = "Comm. Gro : ";
        }
        return labels;
    }

    public int commissionIndex() {
        int last = commandCount + (balanceTransfer ? 1 : 0) - 1;
        return commissionIndex < 0 ? 0 : (commissionIndex > last ? last : commissionIndex);
    }

    public void setCommissionIndex(int index) {
        this.commissionIndex = index;
    }

    /** The chosen command's position (0 for F1), or 99 for a balance transfer. */
    public int tier() {
        int i = commissionIndex();
        return balanceTransfer && i == commandCount ? 99 : i;
    }

    // ---- text form (RMS record and export line)

    String toText() {
        String[] f = new String[37 + COMMANDS];
        f[0] = "" + index;
        f[1] = name;
        f[2] = "" + phone;
        f[3] = id3g;
        f[4] = "" + netPort;
        f[5] = "" + balance;
        f[6] = "" + secondBalance;
        f[7] = "" + sequence;
        f[8] = "" + themeIndex;
        f[9] = "" + purchase;
        f[10] = "" + purchaseCount;
        f[11] = "" + lastDate;
        f[12] = "" + chargeSms;
        f[13] = "" + chargeNet;
        f[14] = "" + splitMode;
        f[15] = "" + percentPrice;
        f[16] = "" + minPrice;
        f[17] = "" + benefit1;
        f[18] = "" + price1;
        f[19] = "" + benefit2;
        f[20] = "" + price2;
        f[21] = "" + benefit3;
        f[22] = "" + priceMax;
        f[23] = cmd1Enabled ? "1" : "0";
        f[24] = "" + cmd1[0];
        f[25] = "" + cmd1[1];
        f[26] = "" + cmd2[0];
        f[27] = "" + cmd2[1];
        f[28] = cmd4eEnabled ? "1" : "0";
        f[29] = "" + cmd4e;
        f[30] = smsEnabled ? "1" : "0";
        f[31] = separator;
        f[32] = "" + format;
        f[33] = "" + charCount;
        f[34] = balanceTransfer ? "1" : "0";
        f[35] = "" + commandCount;
        f[36] = "" + commissionIndex;
        for (int i = 0; i < COMMANDS; i++) {
            f[37 + i] = commands[i];
        }
        return RecordStore.join(f);
    }

    /** Reads a toText line; a short line changes nothing. */
    void parse(String line) {
        String[] f = split(line, ";");
        if (f.length < 37) {
            return;
        }
        name = f[1];
        phone = toInt(f[2]);
        id3g = f[3];
        netPort = toInt(f[4]);
        balance = toInt(f[5]);
        secondBalance = toInt(f[6]);
        sequence = toInt(f[7]);
        themeIndex = toInt(f[8]);
        purchase = toInt(f[9]);
        purchaseCount = toInt(f[10]);
        lastDate = RecordStore.toLong(f[11]);
        chargeSms = RecordStore.toDouble(f[12]);
        chargeNet = RecordStore.toDouble(f[13]);
        splitMode = toInt(f[14]);
        percentPrice = RecordStore.toDouble(f[15]);
        minPrice = toInt(f[16]);
        benefit1 = toInt(f[17]);
        price1 = toInt(f[18]);
        benefit2 = toInt(f[19]);
        price2 = toInt(f[20]);
        benefit3 = toInt(f[21]);
        priceMax = toInt(f[22]);
        cmd1Enabled = f[23].equals("1");
        cmd1[0] = toInt(f[24]);
        cmd1[1] = toInt(f[25]);
        cmd2[0] = toInt(f[26]);
        cmd2[1] = toInt(f[27]);
        cmd4eEnabled = f[28].equals("1");
        cmd4e = toInt(f[29]);
        smsEnabled = f[30].equals("1");
        separator = f[31];
        format = toInt(f[32]);
        charCount = toInt(f[33]);
        balanceTransfer = f[34].equals("1");
        commandCount = toInt(f[35]);
        if (commandCount < 1 || commandCount > COMMANDS) {
            commandCount = 1;
        }
        commissionIndex = toInt(f[36]);
        for (int i = 0; i < COMMANDS && 37 + i < f.length; i++) {
            commands[i] = f[37 + i];
        }
    }

    // ---- shared helpers

    /** The int of a text, spaces around it ignored; 0 when it is no number. */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Every part between separators, empty ones included: "a*b*" gives "a", "b", "". */
    public static String[] split(String text, String separator) {
        java.util.Vector parts = new java.util.Vector();
        int start = 0;
        int at;
        while ((at = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, at));
            start = at + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** A phone number as 10 digits, zeros in front: 550123456 gives "0550123456". */
    public static String formatNumber(int number) {
        return pad(number < 0 ? 0 : number, 10);
    }

    /** The terminal id as 4 digits, e.g. 5 gives "0005". */
    public static String formatCode(int code) {
        return pad(code < 0 ? 0 : code, 4);
    }

    /** The 2-digit length at the head of a frame: the length modulo 100. */
    public static String frameLength(int length) {
        return pad(length % 100, 2);
    }

    /** The int value of a phone number text, the leading 0 dropped; 0 for no number. */
    public static int parseNumber(String text) {
        try {
            long value = Long.parseLong(text.trim());
            return value > 0 && value <= Integer.MAX_VALUE ? (int) value : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The 10-digit text of a number value; 0 (no number) gives "0". */
    public static String numberText(int value) {
        return value > 0 ? pad(value, 10) : "0";
    }

    /** Four numbers 0..255 joined by dots. */
    public static boolean isValidIp(String ip) {
        if (ip == null) {
            return false;
        }
        String[] parts = split(ip.trim(), ".");
        if (parts.length != 4) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            if (parts[i].length() < 1 || parts[i].length() > 3 || !digits(parts[i]) || toInt(parts[i]) > 255) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidPort(int port) {
        return port > 0 && port < 65536;
    }

    /** 3 to 15 digits, a leading "+" allowed. */
    public static boolean isValidPhone(String phone) {
        if (phone == null) {
            return false;
        }
        String d = phone.startsWith("+") ? phone.substring(1) : phone;
        return d.length() >= 3 && d.length() <= 15 && digits(d);
    }

    /** A client or distributor number: 10 digits starting with 0, e.g. "0550123456". */
    public static boolean isValidNumber(String number) {
        return number != null && number.length() == 10 && number.charAt(0) == '0' && digits(number) && parseNumber(number) > 0;
    }

    /** The distributor number an activation record shows: the phone it went to, or the current number. */
    public static String toAddress(String phone) {
        return phone != null && phone.length() > 0 ? phone : DeviceInfo.current().number();
    }

    private static boolean digits(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < '0' || text.charAt(i) > '9') {
                return false;
            }
        }
        return text.length() > 0;
    }

    private static String pad(int value, int width) {
        StringBuffer b = new StringBuffer(String.valueOf(value));
        while (b.length() < width) {
            b.insert(0, '0');
        }
        return b.toString();
    }

    // ---- dialogs (AppEngine shows them)

    public static void showAlert(String title, String text, int seconds) {
        AppEngine.showDialog(title, text, seconds);
    }

    public static void showInfo(String title, String text) {
        AppEngine.showDialog(title, text, 3);
    }

    public static boolean confirm(String title, String text, int seconds) {
        return AppEngine.ask(title, text, seconds);
    }

    public static void showProgress(String title, String text, int seconds) {
        AppEngine.showNotice(title, text);
    }

    public static void hideProgress() {
        AppEngine.hideNotice();
    }

    public static void updateDisplay() {
        AppEngine.repaintCurrent();
    }

    public static SettingsStore getSettingsStore() {
        return SettingsStore.getInstance();
    }

    /** SplashScreen's version label starts empty. */
    public static String emptyText() {
        return "";
    }
}
