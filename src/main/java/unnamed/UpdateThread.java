/*
 * Thread that runs sendTransferSms with ScreenController's pending client and credit.
 */
package unnamed;

final class UpdateThread extends Thread {
    public final void run() {
        ScreenController.sendTransferSms(ScreenController.getPendingClient(), ScreenController
        .getPendingCredit());	 	
    }
}
