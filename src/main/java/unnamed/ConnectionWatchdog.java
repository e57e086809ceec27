/*
 * Watchdog thread, started by ServerClient.postRequest, that ends a request still running after 60
 * seconds. postRequest interrupts it when the request finishes. If it is not interrupted, it turns
 * off error dialogs, closes the shared streams and connection, and queues TimeoutNotice through
 * callSerially.
 */
package unnamed;

import java.io.IOException;

final class ConnectionWatchdog extends Thread {
    public final void run() {
        for (int i = 0; i < 60; i++){
            try {
                sleep(1000);
            } catch (InterruptedException ie) {
                // The request has ended.
                return;
            }
        }
        
        // Force-close a request that is still running after 60 seconds.
        if (ServerClient.isConnecting() && ServerClient.getConnection() != null) {
            // The request fails as the streams close: its time-out alert, not a connection error.
            ServerClient.errorDialogEnabled = false;
            try {
                    if (ServerClient.getResponseStream() != null) 
                        ServerClient.getResponseStream().close();
                } catch (IOException e) {}
            // Setting the field to null makes postRequest's finally skip the stream that was
            // already closed here.
            if (ServerClient.getResponseStream() != null) 
                ServerClient.clearResponseStream(null);
            
            try {
                    if (ServerClient.getRequestStream() != null) 
                        ServerClient.getRequestStream().close();
                } catch (Exception e) {}
            if (ServerClient.getRequestStream() != null) 
                ServerClient.clearRequestStream(null);
            
            try {
                    if (ServerClient.getConnection() != null) 
                        ServerClient.getConnection().close();
                } catch (IOException e) {}
            AppEngine.getInstance().callSerially(new TimeoutNotice(this));
        }
    }
}
