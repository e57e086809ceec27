/*
 * Alerts the parsed balance and adds the distributor balance only when the second balance is
 * positive; e.g. 150 and 0 give "Votre solde : 150.".
 */
package unnamed;

final class BalanceSuccessTask implements Runnable {
   public final void run() {
      String message = "Votre solde : " + ConfigParser.balance;
      int distributorBalance;
      if ((distributorBalance = ConfigParser.secondBalance) > 0) {
         message = message + ",Solde Dist. : " + distributorBalance + ".";
      } else {
         message = message + ".";
      }

      Distributor.showAlert("Solde Ok", message, 2);
   }
}
