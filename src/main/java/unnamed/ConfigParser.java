/*
 * Decodes framed text messages into public static fields that the rest of the program reads, and
 * builds the outgoing request frame. A frame starts with a two-digit declared length and a
 * two-digit type, followed by fields separated by '*'. The type decides which fields are read, and
 * every handled type checks the declared length against the real one. parseConfig returns that
 * verdict and keeps it, and on an exception outside the type-52 field reading it zeroes the
 * balance and pricing fields. buildRequest writes a type-24 frame with the same header layout.
 */
package unnamed;

public final class ConfigParser {
    /**
     * Filled from type 12 and type 13 frames.
     */
    public static int sequence, balance;
    /**
     * -1 means there is no second balance: it is reset on every parse, and a 0 in a type-13 frame
     * is stored as -1 as well.
     */
    public static int secondBalance;
    private static boolean valid;
    public static int resultCode;
    public static String resultText;
    public static int price2;
    public static int minPrice;
    public static int benefit1;
    public static String separator;
    public static int format;
    public static boolean cmd1Enabled;
    public static boolean cmd4eEnabled;
    public static int cmd11, cmd12;
    public static int price1;
    public static int benefit2;
    
    /**
     * Fixed at 50 slots; a type-52 frame fills the first commandCount of them, and an empty entry
     * leaves that slot's earlier value.
     */
    public static String[] commands = new String[50];
    public static int commandCount;
    public static boolean smsEnabled;
    public static float percentPrice;
    public static int benefit3;
    public static int priceMax;
    public static int cmd21;
    public static int cmd22;
    public static int charCount;
    public static int cmd4e;
    public static boolean balanceTransfer;
    public static String deviceCode;
    public static boolean percent;
    /**
     * Taken from the first two characters, so the declared length has at most two digits.
     */
    private static int expectedLength;
    private static int messageType;
    /**
     * Two zones, replaced with fresh objects by each type-52 parse that gets that far.
     */
    public static ScreenController[] zones = new ScreenController[2];
    
    /**
     * Example: for the frame 09125*300 the header declares a length of 9 and type 12. The rest,
     * 5*300, splits into sequence 5 and balance 300, and the frame is valid because it is 9
     * characters long.
     */
    public static boolean parseConfig(String response) {
        try {
            String lenStr = response.substring(0, 2);
            String typeStr = response.substring(2, 4);
            ConfigParser.expectedLength = Distributor.toInt(lenStr);
            
            ConfigParser.messageType = Distributor.toInt(typeStr);
            // Reset before the switch, so a type not handled below, or a parse that throws outside
            // type 52's own try, returns false.
            ConfigParser.secondBalance = -1;
            ConfigParser.valid = false;

            switch(messageType) {
                case 12: {
                    String params = response.substring(4);
                    String[] parts = Distributor.split(params, "*");
                    ConfigParser.sequence = Distributor.toInt(parts[0]);
                    ConfigParser.balance = Distributor.toInt(parts[1]);
                    ConfigParser.valid = (ConfigParser.expectedLength == response.length());
                    break;
                }
                case 13: {
                    String params = response.substring(4);
                    String[] parts = Distributor.split(params, "*");
                    ConfigParser.sequence = Distributor.toInt(parts[0]);
                    ConfigParser.balance = Distributor.toInt(parts[1]);
                    ConfigParser.secondBalance = Distributor.toInt(parts[2]);
                    // A zero second balance is treated the same as none.
                    if (ConfigParser.secondBalance == 0) ConfigParser.secondBalance = -1;
                    ConfigParser.valid = (ConfigParser.expectedLength == response.length());
                    break;
                }
                case 14: {
                    ConfigParser.valid = (ConfigParser.expectedLength == response.length());
                    break;
                }
                case 22: {
                    // The result code is the two characters after the header. The text after it is
                    // trimmed and upper-cased, and a frame exactly 100 characters longer than
                    // declared is also accepted.
                    String codeStr = response.substring(4, 6);
                    ConfigParser.resultCode = Distributor.toInt(codeStr);
                    ConfigParser.resultText = response.substring(6).trim().toUpperCase();
                    ConfigParser.valid = (ConfigParser.expectedLength == response.length()) |
                            (ConfigParser.expectedLength + 100 == response.length());
                    break;
                }
                // Frames of this type can be far longer than a two-digit header can state, so the
                // check adds whole hundreds: a 350-character frame declaring 50 matches as 50 +
                // 300, and up to 2000 extra is allowed.
                case 52: {
                    // Fields are read in a fixed order. A frame with too few parts throws here and
                    // is caught just below: fields read so far stay set, the rest keep their old
                    // values, and the length check still runs.
                    try {
                        String params = response.substring(4);
                        String[] parts = Distributor.split(params, "*");
                        
                        ConfigParser.minPrice = Distributor.toInt(parts[0]);
                        ConfigParser.benefit1 = Distributor.toInt(parts[1]);
                        ConfigParser.price1 = Distributor.toInt(parts[2]);
                        ConfigParser.benefit2 = Distributor.toInt(parts[3]);
                        ConfigParser.price2 = Distributor.toInt(parts[4]);
                        ConfigParser.benefit3 = Distributor.toInt(parts[5]);
                        ConfigParser.priceMax = Distributor.toInt(parts[6]);
                        ConfigParser.percent = (Distributor.toInt(parts[7]) == 1);
                        // Sent in thousandths: 1500 becomes 1.5.
                        ConfigParser.percentPrice = Distributor
                                .toInt(parts[8]) / 1000f;
                        // A device code of any length other than 12 keeps the previous one.
                        if (parts[9].length() == 12) 
                            ConfigParser.deviceCode = parts[9];
                        ConfigParser.cmd11 = Distributor.toInt(parts[10]);
                        ConfigParser.cmd12 = Distributor.toInt(parts[11]);
                        ConfigParser.cmd21 = Distributor.toInt(parts[12]);
                        ConfigParser.cmd22 = Distributor.toInt(parts[13]);
                        ConfigParser.charCount = Distributor.toInt(parts[14]);
                        ConfigParser.smsEnabled = (Distributor.toInt(parts[15]) == 1);
                        ConfigParser.format = Distributor.toInt(parts[16]);                        
                        // The value 1 stands for '*', which cannot arrive as itself because the
                        // fields are split on it.
                        if (parts[17].equalsIgnoreCase("1"))
                            ConfigParser.separator = "*";
                        else
                            ConfigParser.separator = parts[17];
                        ConfigParser.cmd1Enabled = (Distributor.toInt(parts[18]) == 1);
                        ConfigParser.cmd4eEnabled = (Distributor.toInt(parts[19])
                                == 1);
                        ConfigParser.cmd4e = Distributor.toInt(parts[20]);                        
                        
                        if (parts[21].length() > 0)
                            ConfigParser.balanceTransfer = (Distributor.toInt(parts[21]) == 1);
                        else
                            ConfigParser.balanceTransfer = false;
                        
                        // An empty count means one command.
                        if (parts[22].length() > 0)
                            ConfigParser.commandCount = Distributor.toInt(parts[22]);
                        else 
                            ConfigParser.commandCount = 1;
                        // From here on, i is the running position in parts and every read advances
                        // it, so each field's position depends on all the counts before it.
                        int i = 23;
                        for (int k = 0; k < ConfigParser.commandCount; k++) {
                            if (parts[i].length() > 0)
                                ConfigParser.commands[k] = parts[i];
                            i++;
                        }
                        
                        for (int k = 0; k < 2; k++) {
                            ConfigParser.zones[k] = new ScreenController();
                        }
                        
                        // For each zone: an active flag, where empty means inactive. An active
                        // zone then has three groups, each a count followed by that many items. A
                        // group-0 item is a label, two 1-based targets stored 0-based (empty gives
                        // -1) and a flag; in groups 1 and 2 an item is a label only. E.g. flag 1,
                        // count 1, label A, targets 3 and empty, flag 1 gives firstTargets[0]=2,
                        // secondTargets[0]=-1, itemFlags[0]=true.
                        for (int k = 0; k < 2; k++) {
                            if (parts[i].length() > 0)
                                ConfigParser.zones[k].active = 
                                        (Distributor.toInt(parts[i]) == 1);
                            else
                                ConfigParser.zones[k].active = false;
                            i++;
                            if (ConfigParser.zones[k].active) {
                                // An inactive zone uses up only its flag, so the next zone's flag
                                // follows right after it.
                                for (int h = 0; h < 3; h++) {
                                    if (parts[i].length() > 0)
                                        ConfigParser.zones[k].itemCounts[h] = Distributor
                                                .toInt(parts[i]);
                                    else
                                        ConfigParser.zones[k].itemCounts[h] = 0;
                                    i++;
                                    for (int j = 0; j < ConfigParser.zones[k]
                                            .itemCounts[h]; j++) {
                                        ConfigParser.zones[k].itemLabels[h][j] = 
                                                parts[i];
                                        i++;
                                        if (h == 0) {
                                            if (parts[i].length() > 0)
                                                ConfigParser.zones[k].firstTargets[j] = 
                                                        Distributor
                                                        .toInt(parts[i]) - 1;
                                            else
                                                ConfigParser.zones[k].firstTargets[j] = 
                                                        -1;
                                            i++;
                                            if (parts[i].length() > 0)
                                                ConfigParser.zones[k].secondTargets[j] = 
                                                        Distributor
                                                        .toInt(parts[i]) - 1;
                                            else
                                                ConfigParser.zones[k].secondTargets[j] = 
                                                        -1;
                                            i++;
                                            // Unlike the targets, this flag has no branch for an
                                            // empty value; any value other than 1 gives false.
                                            if (Distributor.toInt(parts[i]) == 1)
                                                ConfigParser.zones[k]
                                                        .itemFlags[j] = true;
                                            else
                                                ConfigParser.zones[k]
                                                        .itemFlags[j] = false;
                                            i++;
                                        }
                                    }
                                }
                            }
                        }
                        
                    } catch (Exception ex) {}
                    
                    // The message may carry padding in steps of 100 characters.
                    ConfigParser.valid = (ConfigParser.expectedLength ==
                            response.length()) |
                            (ConfigParser.expectedLength + 100 ==
                            response.length()) |
                            (ConfigParser.expectedLength + 200 ==
                            response.length()) |
                            (ConfigParser.expectedLength + 300 ==
                            response.length()) |
                            (ConfigParser.expectedLength + 400 ==
                            response.length()) |
                            (ConfigParser.expectedLength + 500 ==
                            response.length()) |
                            (ConfigParser.expectedLength + 600 ==
                            response.length()) |
                            (ConfigParser.expectedLength + 700 ==
                            response.length()) |
                            (ConfigParser.expectedLength + 800 ==
                            response.length()) |
                            (ConfigParser.expectedLength + 900 ==
                            response.length()) |
                            (ConfigParser.expectedLength + 1000 ==
                            response.length()) |
                            (ConfigParser.expectedLength + 1100 ==
                            response.length()) |
                            (ConfigParser.expectedLength + 1200 ==
                            response.length()) |
                            (ConfigParser.expectedLength + 1300 ==
                            response.length()) |
                            (ConfigParser.expectedLength + 1400 ==
                            response.length()) |
                            (ConfigParser.expectedLength + 1500 ==
                            response.length()) |
                            (ConfigParser.expectedLength + 1600 ==
                            response.length()) |
                            (ConfigParser.expectedLength + 1700 ==
                            response.length()) |
                            (ConfigParser.expectedLength + 1800 ==
                            response.length()) |
                            (ConfigParser.expectedLength + 1900 ==
                            response.length()) |
                            (ConfigParser.expectedLength + 2000 ==
                            response.length());
                    break;
                }
            }
        } catch (Exception ex) {
            // Only these fields are reset. resultCode, the command list, the zones and the
            // remaining type-52 settings keep their last values.
            ConfigParser.expectedLength = 0;
            ConfigParser.messageType = 0;
            ConfigParser.sequence = 0;
            ConfigParser.balance = 0;
            ConfigParser.secondBalance = -1;
            ConfigParser.valid = false;
            ConfigParser.resultText = "";
            ConfigParser.minPrice = 0;
            ConfigParser.benefit1 = 0;
            ConfigParser.price1 = 0;
            ConfigParser.benefit2 = 0;
            ConfigParser.price2 = 0;
            ConfigParser.benefit3 = 0;
            ConfigParser.priceMax = 0;
            ConfigParser.percent = false;
            ConfigParser.percentPrice = 0;  
        }
        return ConfigParser.valid;
    }
    
    /**
     * The frame is "24" followed directly by terminalId, then the other values joined with '*'. A
     * 20-character body gets frameLength(22), where the extra two count the length prefix itself,
     * matching the way parseConfig compares a declared length with the whole frame.
     */
    public static String buildRequest(int terminalId, int distributorNumber, int clientNumber, int credit,
            int sequence, int tier) {
        String data = "24";
        String s = "*";
        data = data + terminalId + s + Distributor.formatNumber(distributorNumber) + s;
        data = data + Distributor.formatNumber(clientNumber) + s + credit + s + sequence + s + tier;
        return Distributor.frameLength(data.length() + 2) + data;
    }
}
