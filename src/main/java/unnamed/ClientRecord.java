package unnamed;

/**
 * One row of ClientBook. A free row has number 0 and the name "Client <row>". The number is
 * kept as its int value: getNumber() gives that value as text ("550123456"), number() and
 * getCode() the 10-digit form ("0550123456").
 */
public final class ClientRecord {
    public int index;
    String name;
    int number;
    int debt;
    int purchase;
    int purchaseCount;
    long lastDate;

    ClientRecord(int index) {
        this.index = index;
        delete();
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return String.valueOf(number);
    }

    /** "" for a free row. */
    public String number() {
        return number > 0 ? Distributor.numberText(number) : "";
    }

    /** "0" for a free row. */
    public String getCode() {
        return Distributor.numberText(number);
    }

    /** 0 for a free row, 1 for a client. */
    public int getKind() {
        return number > 0 ? 1 : 0;
    }

    public int getDebt() {
        return debt;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = Distributor.parseNumber(number);
    }

    public void update(String name, int number, int debt, int purchase, int purchaseCount, long date) {
        this.name = name;
        this.number = number;
        this.debt = debt;
        this.purchase = purchase;
        this.purchaseCount = purchaseCount;
        this.lastDate = date;
    }

    /** Frees the row; ClientBook.save() stores it. */
    public void delete() {
        name = "Client " + (index + 1);
        number = 0;
        debt = 0;
        purchase = 0;
        purchaseCount = 0;
        lastDate = 0L;
    }

    /** name;number (10 digits);debt;purchase;purchase count;last date (ms). */
    String toText() {
        return RecordStore.join(new String[]{name, number(), "" + debt, "" + purchase, "" + purchaseCount, "" + lastDate});
    }

    void parse(String line) {
        String[] f = Distributor.split(line, ";");
        if (f.length >= 6) {
            update(f[0], Distributor.parseNumber(f[1]), Distributor.toInt(f[2]), Distributor.toInt(f[3]), Distributor.toInt(f[4]), RecordStore.toLong(f[5]));
        }
    }
}
