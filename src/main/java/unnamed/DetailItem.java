package unnamed;

/**
 * One recorded operation of a day. kind 90 is a balance change (BalanceManager), 80 an activation
 * (ActivationManager); any other kind is a transfer: 0, or 99 for a balance transfer ("Gros").
 * Transfers are built only by RecordStore.recordTransfer(clientNumber, credit, resultCode,
 * resultText, net, success), which fills the fields below for the current distributor and saves
 * the item. confirmed is the transfer's success; paid says whether its price went to the cash
 * (true) or to the client's debt (false).
 */
public final class DetailItem {
    public int kind;
    public boolean confirmed;
    public boolean paid;
    public String resultText = "";
    /** Activation text; saving puts it, cut to maxLength, in resultText. */
    public String details;
    /** Counted as an activity of the day ("Tot Activ."). */
    public boolean important;
    public int maxLength = 100;
    long time;
    int clientNumber;
    /** The client's row in ClientBook, -1 when the number is no client. */
    int clientIndex = -1;
    int amount;
    int price;
    int code;
    boolean net;
    /** The client's purchases before this one (transfers), the day's activations before (80); -1 none. */
    int purchaseCount = -1;
    String distributorNumber = "";
    int distributorBalance;
    double distributorCharge;
    double operationCharge;
    String label = "";
    /** Where the item is stored: its day ("yyyyMMdd") and record. */
    String dayId = "";
    int recordId;

    public DetailItem() {
    }

    /**
     * A balance change of the current distributor: old balance, new balance, and the second
     * balance of the reply (-1 for none).
     */
    public DetailItem(int oldBalance, int newBalance, int secondBalance) {
        this(90);
        this.amount = newBalance;
        this.distributorBalance = oldBalance;
        this.code = secondBalance;
        this.resultText = "Solde : " + oldBalance + " => " + newBalance + (secondBalance > 0 ? ", Solde Dist. : " + secondBalance : "");
    }

    /** An activation of the current distributor, sent to the given number. */
    public DetailItem(int clientNumber, String distributorNumber) {
        this(80);
        this.clientNumber = clientNumber;
        this.distributorNumber = distributorNumber;
    }

    private DetailItem(int kind) {
        Distributor d = DeviceInfo.current();
        this.kind = kind;
        this.time = System.currentTimeMillis();
        this.distributorNumber = d.number();
        this.distributorBalance = d.getBalance();
        this.label = d.getName();
    }

    public void copyFrom(DetailItem o) {
        kind = o.kind;
        confirmed = o.confirmed;
        paid = o.paid;
        resultText = o.resultText;
        details = o.details;
        important = o.important;
        maxLength = o.maxLength;
        time = o.time;
        clientNumber = o.clientNumber;
        clientIndex = o.clientIndex;
        amount = o.amount;
        price = o.price;
        code = o.code;
        net = o.net;
        purchaseCount = o.purchaseCount;
        distributorNumber = o.distributorNumber;
        distributorBalance = o.distributorBalance;
        distributorCharge = o.distributorCharge;
        operationCharge = o.operationCharge;
        label = o.label;
        dayId = o.dayId;
        recordId = o.recordId;
    }

    /** The record's time stamp, which tells it apart. */
    public long getTimeMillis() {
        return time;
    }

    /** The credit of a transfer, the new balance of a balance change. */
    public int getAmount() {
        return amount;
    }

    public int getClientNumber() {
        return clientNumber;
    }

    public int getClientIndex() {
        return clientIndex;
    }

    public int getPurchaseCount() {
        return purchaseCount;
    }

    public int getPrice() {
        return price;
    }

    public String getResult() {
        return resultText;
    }

    public String getDate() {
        return DateFormatter.format(time);
    }

    public String getTime() {
        return DateFormatter.time(time);
    }

    /** The day the item belongs to, "dd/MM/yyyy". */
    public String getSessionDate() {
        return DateFormatter.format(time);
    }

    public String getDistributorNumber() {
        return distributorNumber;
    }

    /** The distributor's balance after a transfer, the old balance of a balance change. */
    public int getDistributorBalance() {
        return distributorBalance;
    }

    /** The distributor's charge for the path used (Charge NET or Charge SMS). */
    public double getDistributorCharge() {
        return distributorCharge;
    }

    /** The charge the operation adds to the day. */
    public double getOperationCharge() {
        return operationCharge;
    }

    /** The client's name (or number) for a transfer, the distributor's name otherwise. */
    public String getLabel() {
        return label;
    }

    String toText() {
        return RecordStore.join(new String[]{"" + kind, "" + time, "" + clientNumber, "" + clientIndex, "" + amount, "" + price, "" + code,
                net ? "1" : "0", confirmed ? "1" : "0", paid ? "1" : "0", important ? "1" : "0", "" + purchaseCount, distributorNumber,
                "" + distributorBalance, "" + distributorCharge, "" + operationCharge, label, resultText});
    }

    static DetailItem parse(String line) {
        String[] f = Distributor.split(line, ";");
        DetailItem d = new DetailItem();
        if (f.length >= 18) {
            d.kind = Distributor.toInt(f[0]);
            d.time = RecordStore.toLong(f[1]);
            d.clientNumber = Distributor.toInt(f[2]);
            d.clientIndex = Distributor.toInt(f[3]);
            d.amount = Distributor.toInt(f[4]);
            d.price = Distributor.toInt(f[5]);
            d.code = Distributor.toInt(f[6]);
            d.net = f[7].equals("1");
            d.confirmed = f[8].equals("1");
            d.paid = f[9].equals("1");
            d.important = f[10].equals("1");
            d.purchaseCount = Distributor.toInt(f[11]);
            d.distributorNumber = f[12];
            d.distributorBalance = Distributor.toInt(f[13]);
            d.distributorCharge = RecordStore.toDouble(f[14]);
            d.operationCharge = RecordStore.toDouble(f[15]);
            d.label = f[16];
            d.resultText = f[17];
        }
        return d;
    }
}
