package unnamed;

/**
 * The totals the home form shows for the current day (current()), the totals of the day listed by
 * OperationListForm (computeTotals()), the export of a day's operations, and the rewrite of an
 * operation whose paid box changed.
 */
public final class Statistics {
    public int creditsTransfer;
    public int transferTotal;
    public int cashTotal;
    public int debtTotal;
    public int operationCount;
    public double charge;

    public static Statistics current() {
        OptionItem day = HistoryStore.today();
        Statistics s = new Statistics();
        s.creditsTransfer = day.creditsTotal;
        s.transferTotal = day.balance;
        s.cashTotal = day.cash;
        s.debtTotal = day.debt;
        s.operationCount = day.operations;
        s.charge = day.operationCharge;
        return s;
    }

    public static OptionItem computeTotals() {
        String id = HistoryStore.selectedId();
        return HistoryStore.total(id, HistoryStore.findHistory(id));
    }

    /**
     * Writes the operations to a text file, a header line then one line each. Returns the file's
     * path, or "" when there is nothing to write or the last export of that day holds the same.
     */
    public static String export(DetailItem[] operations) {
        if (operations == null || operations.length == 0) {
            return "";
        }
        StringBuffer b = new StringBuffer("Date;Heure;Type;Client;Credit;Prix;Resultat;Confirmee;Payee;Distributeur;Solde Dis;Charge\n");
        for (int i = 0; i < operations.length; i++) {
            DetailItem d = operations[i];
            b.append(RecordStore.join(new String[]{d.getDate(), d.getTime(), "" + d.kind, Distributor.formatNumber(d.clientNumber), "" + d.amount,
                    "" + d.price, d.resultText, d.confirmed ? "1" : "0", d.paid ? "1" : "0", d.distributorNumber, "" + d.distributorBalance,
                    "" + d.operationCharge})).append('\n');
        }
        return RecordIndex.export("Operations_" + operations[0].dayId + "_", b.toString());
    }

    /**
     * Stores an operation whose paid box changed: its day's cash and debt, and the client's debt,
     * follow.
     */
    public static synchronized void save(DetailItem d) {
        HistoryStore.update(d);
        int row = ClientBook.indexOfNumber(d.clientNumber);
        if (row >= 0 && d.confirmed) {
            ClientRecord client = ClientBook.at(row);
            client.debt += d.paid ? -d.price : d.price;
            if (client.debt < 0) {
                client.debt = 0;
            }
            ClientBook.save();
        }
    }
}
