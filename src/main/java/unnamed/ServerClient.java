/*
 * Refreshes the distributor's server IP over HTTP and checks the settings that request needs.
 * refreshFromServer builds a form body from the distributor ID, phone number and password, and
 * postRequest sends it and reads a short reply into lastResponse. A reply of the form ip=code is
 * then stored through AppState.setServerIp. Request state lives in static fields, which
 * ConnectionWatchdog reads to close a request that runs past 60 seconds. Alerts and progress
 * dialogs are queued as Runnables through callSerially.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import abbn.j2me.trsms.AppController;

public final class ServerClient {
    /**
     * True from the start of postRequest's try until its finally runs; the watchdog closes the
     * request only while this is set.
     */
    private static boolean connecting;
    private static HttpConnection connection = null;
    private static InputStream responseStream = null;
    private static OutputStream requestStream = null;
    public static String lastResponse = "";
    private static String serverUrl = "";
    private static String requestBody = "";
    /**
     * Every refreshFromServer call that gets past reading the last update time sets this back to
     * true, so a caller setting it false hides the querying notice for one call.
     */
    public static boolean promptEnabled = true;
    /**
     * Controls whether error alerts are shown; the watchdog clears it when it forces a time-out.
     */
    public static boolean errorDialogEnabled = true;

    /**
     * Returns false on any exception and true otherwise, even for an empty reply. Bytes up to 32,
     * such as line ends, become spaces, and reading stops at 100 characters, so lastResponse is at
     * most 100 characters on one line.
     */
    private static boolean postRequest(final String url, final String data) {
        int b;
        lastResponse = "";
        // The watchdog starts before the connection opens, so its 60 seconds cover opening,
        // writing and reading.
        ConnectionWatchdog watchdog = new ConnectionWatchdog();
        try {
            watchdog.start();
            connecting = true;
            final byte[] postData = data.getBytes();
            connection = (HttpConnection)Connector.open(url);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Content-Type", "application/" +
                    "x-www-form-urlencoded");
            connection.setRequestProperty("Pragma", "no-cache");            
            connection.setRequestProperty("Cache-control", "No-cache");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            connection.setRequestProperty("Content-length", "" + 
                    postData.length);            
            requestStream = connection.openOutputStream();
            requestStream.write(postData);
            responseStream = connection.openInputStream();
            try {
                Thread.sleep(250);
            } catch (InterruptedException ie) {}
            long len = connection.getLength();
            final StringBuffer buf = new StringBuffer(500);
            // With a known length the loop runs len times and appends nothing for a read that hits
            // end of stream. Without a known length it reads until end of stream. Either way it
            // stops at 100 characters.
            if (len != -1) {
                for (int i = 0; i < len; i++) {
                    if ((b = responseStream.read()) != -1) {
                        if (b <= 32) {
                            b = 32;
                        }
                    buf.append((char) b);
                    if (buf.length() >= 100) {
                        break;
                    }    
                }
                }
            } else {
                while ((b = responseStream.read()) != -1) {
                    if (b <= 32) {
                        b = 32;
                    }
                    buf.append((char) b);
                    if (buf.length() >= 100) {
                        break;
                    }
                }
            }
            lastResponse = buf.toString();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            connecting = false;
            // The request is over: its watchdog must not close a later one.
            watchdog.interrupt();
            try {
                if (requestStream != null) {
                    requestStream.close();
                }
            } catch (IOException e) {}
            try {
                if (responseStream != null) {
                    responseStream.close();
                }
            } catch (IOException e) {}
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {}
        }
    }
    
    /**
     * Needs a server address of at least 3 characters and a distributor ID of exactly 12
     * characters, with one fixed value refused. Alerts appear only when AppState.alertLevel is
     * above 1.
     */
    public static boolean isConfigValid() {
        String imei = DeviceInfo.current().getId3g();
        
        if (AppState.serverAddress.length() < 3) {
            if (AppState.alertLevel > 1)
                Distributor.showAlert("Erreur", "Adresse de serveur " +
                    "Incorrecte : " + AppState.serverAddress + "V\u00e9rifier " +
                    "les param\u00e8tres (Net Srv).", 3);
            return false;                
        } else if(imei.length() == 12 && !imei.equalsIgnoreCase("000000000000")) {
            return true;
        } else {
            if (AppState.alertLevel > 1)
                Distributor.showAlert("Erreur", "ID de Distributeur Incorrect, " +
                "V\u00e9rifier les param\u00e8tres (Net Dis ID).", 3);
            return false;
        } 
    }
    
    /**
     * 14,400,000 ms is 4 hours. While ipRefreshMode is not 0, an IP update older than that sets
     * AppState.needsReset, which this method never clears.
     */
    public static void checkIpExpiry() {
        if (AppState.ipRefreshMode != 0) {
            long diff = System.currentTimeMillis() - AppState.getLastIpUpdate();
            if (diff > 14400000)
                AppState.needsReset = true;
        }
    }
    
    /**
     * Returns true without any request when the last update is under 30 s old. Otherwise it posts
     * s (the ID), c (the formatted phone), p (only for a password longer than 3 characters) and
     * f=8, each value percent-encoded. A reply that splits on '=' into a valid IP and a code is
     * stored with the current time; any other reply or failure returns false, with an alert if
     * errorDialogEnabled.
     */
    public static boolean refreshFromServer() {        
        try {
            long lastUpdate = AppState.getLastIpUpdate();
            // No new request within 30 seconds of the last update.
            if (System.currentTimeMillis() - lastUpdate < 30000) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {}               
                promptEnabled = true;
                return true;            
            } else {
                if (promptEnabled) {
                    AppEngine.getInstance().callSerially(new QueryingNotice());
                }
                promptEnabled = true;
                try { 
                    Thread.sleep(100); 
                } catch (InterruptedException ie) {}
                serverUrl = "http://" + AppState.serverAddress + "/t3g/s3g11.php";
                
                String imei = DeviceInfo.current().getId3g();
                String phone = Distributor.formatNumber(AppState.phoneNumber);
                String password = AppState.password;
                
                requestBody = "s=" + encode(imei);
                requestBody += "&c=" + encode(phone);
                if (password.length() > 3)
                    requestBody += "&p=" + encode(password);
                requestBody += "&f=8";
                
                // A failed post gets the connection-error alert, while a reply with no valid IP
                // gets the result alert, which interprets the reply text.
                if (!postRequest(serverUrl, requestBody)) {
                    try { 
                        Thread.sleep(100); 
                    } catch (InterruptedException ie) {}
                    if (errorDialogEnabled)
                        showConnectionError();
                    return false;
                }
                connecting = false;
                String[] chunks = Distributor.split(lastResponse, "=");
                if (chunks.length > 1) {
                    String ip = chunks[0];
                    // The code is narrowed to a byte before AppState.setServerIp stores it.
                    byte code = (byte)Distributor.toInt(chunks[1]);
                    if (Distributor.isValidIp(ip)) {
                        AppState.setServerIp(code, ip, System.currentTimeMillis());
                        // Reloading the settings fields makes the settings screen show the stored
                        // IP.
                        AppController.getInstance().getSettingsForm().
                                loadFieldsFromConfig();
                        AppController.getInstance().getSettingsForm().refreshTheme();
                        return true;
                    } else {
                        if (errorDialogEnabled) {
                            showIpUpdateError();
                        }
                        return false;
                    }
                } else {
                    if (errorDialogEnabled) {
                        showIpUpdateError();
                    }
                    return false;
                }
            }
        } catch (Exception e) {            
            // Hides any progress dialog, such as the querying notice, before reporting the error.
            Distributor.hideProgress();
            if (errorDialogEnabled) {
                showConnectionError();
            }
            return false;
        }
    }    
    
    /**
     * A value of the form body: letters and digits stay, every other byte is sent as %XX, so
     * that a "&", "=", "+" or "%" in it reaches the server as typed.
     */
    private static String encode(String value) {
        byte[] bytes = value.getBytes();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            if (b >= '0' && b <= '9' || b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z') {
                buf.append((char) b);
            } else {
                // b | 0x100 always gives three hex digits, so substring(1) keeps two with any
                // leading zero: a newline (0x0a) gives 10a and then %0a, and & (0x26) gives %26.
                buf.append('%').append(Integer.toHexString(b | 0x100).substring(1));
            }
        }
        return buf.toString();
    }

    private static void showIpUpdateError() {
        AppEngine.getInstance().callSerially(new IpUpdateResultNotice());
    }
    
    private static void showConnectionError() {
        AppEngine.getInstance().callSerially(new IpUpdateErrorNotice());
    }
    
    /**
     * Package-level accessors used by ConnectionWatchdog.
     */
    static boolean isConnecting() {
        return connecting;
    }
    
    static HttpConnection getConnection() {
        return connection;
    }
    
    static InputStream getResponseStream() {
        return responseStream;
    }
    
    /**
     * Sets the field to null whatever is passed and returns null; the watchdog calls it after
     * closing the stream.
     */
    static InputStream clearResponseStream (InputStream s) {
        responseStream = null;
        return responseStream;
    }
    
    static OutputStream getRequestStream(){
        return requestStream;
    }
    
    static OutputStream clearRequestStream (OutputStream s) {
        requestStream = null;
        return requestStream;
    }
 }
