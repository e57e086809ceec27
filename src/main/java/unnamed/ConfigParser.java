package unnamed;

public final class ConfigParser {
    public static int startCount, endCount;
    public static int retryLimit;
    private static boolean valid;
    public static int pageNumber;
    public static String cardCode;
    public static int pollSeconds;
    public static int timeoutSeconds;
    public static int retryCount;
    public static String labelText;
    public static int serverPort;
    public static boolean enabled;
    public static boolean printEnabled;
    public static int colorIndex, fontIndex;
    public static int maxItems;
    public static int lockTimeout;
    
    public static String[] items = new String[50];
    public static int itemCount;
    public static boolean debugMode;
    public static float ratio;
    public static int refreshSeconds;
    public static int displayMode;
    public static int soundLevel;
    public static int backlightLevel;
    public static int contrast;
    public static int keyMode;
    public static boolean compactMode;
    public static String deviceCode;
    public static boolean flagOn;
    private static int expectedLength;
    private static int messageType;
    public static ScreenController[] zones = new ScreenController[2];
    
    public static boolean parseConfig(String response) {
        try {
            String lenStr = response.substring(0, 2);
            String typeStr = response.substring(2, 4);
            ConfigParser.expectedLength = Distributor.toInt(lenStr);
            
            ConfigParser.messageType = Distributor.toInt(typeStr);
            ConfigParser.retryLimit = -1;
            ConfigParser.valid = false;

            switch(messageType) {
                case 12: {
                    String params = response.substring(4);
                    String[] parts = Distributor.split(params, "*");
                    ConfigParser.startCount = Distributor.toInt(parts[0]);
                    ConfigParser.endCount = Distributor.toInt(parts[1]);
                    ConfigParser.valid = (ConfigParser.expectedLength == response.length());
                    break;
                }
                case 13: {
                    String params = response.substring(4);
                    String[] parts = Distributor.split(params, "*");
                    ConfigParser.startCount = Distributor.toInt(parts[0]);
                    ConfigParser.endCount = Distributor.toInt(parts[1]);
                    ConfigParser.retryLimit = Distributor.toInt(parts[2]);
                    if (ConfigParser.retryLimit == 0) ConfigParser.retryLimit = -1;
                    ConfigParser.valid = (ConfigParser.expectedLength == response.length());
                    break;
                }
                case 14: {
                    ConfigParser.valid = (ConfigParser.expectedLength == response.length());
                    break;
                }
                case 22: {
                    String codeStr = response.substring(4, 6);
                    ConfigParser.pageNumber = Distributor.toInt(codeStr);
                    ConfigParser.cardCode = response.substring(6).trim().toUpperCase();
                    ConfigParser.valid = (ConfigParser.expectedLength == response.length()) |
                            (ConfigParser.expectedLength + 100 == response.length());
                    break;
                }
                case 52: {
                    try {
                        String params = response.substring(4);
                        String[] parts = Distributor.split(params, "*");
                        
                        ConfigParser.timeoutSeconds = Distributor.toInt(parts[0]);
                        ConfigParser.retryCount = Distributor.toInt(parts[1]);
                        ConfigParser.maxItems = Distributor.toInt(parts[2]);
                        ConfigParser.lockTimeout = Distributor.toInt(parts[3]);
                        ConfigParser.pollSeconds = Distributor.toInt(parts[4]);
                        ConfigParser.refreshSeconds = Distributor.toInt(parts[5]);
                        ConfigParser.displayMode = Distributor.toInt(parts[6]);
                        ConfigParser.flagOn = (Distributor.toInt(parts[7]) == 1);
                        ConfigParser.ratio = Distributor
                                .toInt(parts[8]) / 1000f;
                        if (parts[9].length() == 12) 
                            ConfigParser.deviceCode = parts[9];
                        ConfigParser.colorIndex = Distributor.toInt(parts[10]);
                        ConfigParser.fontIndex = Distributor.toInt(parts[11]);
                        ConfigParser.soundLevel = Distributor.toInt(parts[12]);
                        ConfigParser.backlightLevel = Distributor.toInt(parts[13]);
                        ConfigParser.contrast = Distributor.toInt(parts[14]);
                        ConfigParser.debugMode = (Distributor.toInt(parts[15]) == 1);
                        ConfigParser.serverPort = Distributor.toInt(parts[16]);                        
                        if (parts[17].equalsIgnoreCase("1"))
                            ConfigParser.labelText = "*";
                        else
                            ConfigParser.labelText = parts[17];
                        ConfigParser.enabled = (Distributor.toInt(parts[18]) == 1);
                        ConfigParser.printEnabled = (Distributor.toInt(parts[19])
                                == 1);
                        ConfigParser.keyMode = Distributor.toInt(parts[20]);                        
                        
                        if (parts[21].length() > 0)
                            ConfigParser.compactMode = (Distributor.toInt(parts[21]) == 1);
                        else
                            ConfigParser.compactMode = false;
                        
                        if (parts[22].length() > 0)
                            ConfigParser.itemCount = Distributor.toInt(parts[22]);
                        else 
                            ConfigParser.itemCount = 1;
                        int i = 23;
                        for (int k = 0; k < ConfigParser.itemCount; k++) {
                            if (parts[i].length() > 0)
                                ConfigParser.items[k] = parts[i];
                            i++;
                        }
                        
                        for (int k = 0; k < 2; k++) {
                            ConfigParser.zones[k] = new ScreenController();
                        }
                        
                        for (int k = 0; k < 2; k++) {
                            if (parts[i].length() > 0)
                                ConfigParser.zones[k].active = 
                                        (Distributor.toInt(parts[i]) == 1);
                            else
                                ConfigParser.zones[k].active = false;
                            i++;
                            if (ConfigParser.zones[k].active) {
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
            ConfigParser.expectedLength = 0;
            ConfigParser.messageType = 0;
            ConfigParser.startCount = 0;
            ConfigParser.endCount = 0;
            ConfigParser.retryLimit = -1;
            ConfigParser.valid = false;
            ConfigParser.cardCode = "";
            ConfigParser.timeoutSeconds = 0;
            ConfigParser.retryCount = 0;
            ConfigParser.maxItems = 0;
            ConfigParser.lockTimeout = 0;
            ConfigParser.pollSeconds = 0;
            ConfigParser.refreshSeconds = 0;
            ConfigParser.displayMode = 0;
            ConfigParser.flagOn = false;
            ConfigParser.ratio = 0;  
        }
        return ConfigParser.valid;
    }
    
    public static String buildRequest(int terminalId, int distributorNumber, int clientNumber, int credit,
            int sequence, int tier) {
        String data = "24";
        String s = "*";
        data = data + terminalId + s + Distributor.formatNumber(distributorNumber) + s;
        data = data + Distributor.formatNumber(clientNumber) + s + credit + s + sequence + s + tier;
        return Distributor.lengthPrefix(data.length() + 2) + data;
    }
}
