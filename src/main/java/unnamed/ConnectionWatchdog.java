package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
            if (ServerClient.getResponseStream() != null) 
                ServerClient.clearResponseStream((InputStream) null);
            
            try {
                    if (ServerClient.getRequestStream() != null) 
                        ServerClient.getRequestStream().close();
                } catch (Exception e) {}
            if (ServerClient.getRequestStream() != null) 
                ServerClient.clearRequestStream((OutputStream) null);
            
            try {
                    if (ServerClient.getConnection() != null) 
                        ServerClient.getConnection().close();
                } catch (IOException e) {}
            TimeoutNotice abtnw = new TimeoutNotice(this);
            AppEngine.getInstance().callSerially(abtnw);
        }
    }
}
