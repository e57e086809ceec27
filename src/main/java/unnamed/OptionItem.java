package unnamed;

/**
 * The totals of one day (its id is the day key "yyyyMMdd"), or of several days (Summary). Only
 * successful transfers move credits, balance, cash and debt; every transfer counts in operations
 * and adds its charge. Profit = cash + debt - (balance + operationCharge).
 */
public final class OptionItem {
    /** Balance added to the distributor, seen by balance checks. */
    public int recharge;
    /** Credits of successful transfers, balance transfers ("Gros") left out. */
    public int creditsTotal;
    public int cash;
    public int debt;
    /** Distributor balance spent by successful transfers. */
    public int balance;
    public int operations;
    public int successes;
    /** Successful transfers sent by SMS. */
    public int smsCount;
    public int activity;
    public double operationCharge;
    private String id;
    private long start;
    private long end;
    /** The day's record in HistoryStore, 0 before it is stored. */
    int recordId;

    OptionItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getStartDate() {
        return start > 0L ? DateFormatter.format(start) : DateFormatter.keyToDate(id);
    }

    public String getStartTime() {
        return DateFormatter.time(start);
    }

    public String getEndDate() {
        return end > 0L ? DateFormatter.format(end) : DateFormatter.keyToDate(id);
    }

    public String getEndTime() {
        return DateFormatter.time(end);
    }

    /** Counts one operation in the totals. */
    void add(DetailItem d) {
        span(d.time, d.time);
        if (d.important) {
            activity++;
        }
        if (d.kind == 90) {
            if (d.amount > d.distributorBalance) {
                recharge += d.amount - d.distributorBalance;
            }
        } else if (d.kind != 80) {
            operations++;
            operationCharge = Math.floor((operationCharge + d.operationCharge) * 100.0 + 0.5) / 100.0;
            if (d.confirmed) {
                successes++;
                if (!d.net) {
                    smsCount++;
                }
                if (d.kind != 99) {
                    creditsTotal += d.amount;
                }
                balance += d.amount;
                if (d.paid) {
                    cash += d.price;
                } else {
                    debt += d.price;
                }
            }
        }
    }

    /** Adds another total (Summary over the days). */
    void add(OptionItem o) {
        if (o.start > 0L) {
            span(o.start, o.end);
        }
        recharge += o.recharge;
        creditsTotal += o.creditsTotal;
        cash += o.cash;
        debt += o.debt;
        balance += o.balance;
        operations += o.operations;
        successes += o.successes;
        smsCount += o.smsCount;
        activity += o.activity;
        operationCharge = Math.floor((operationCharge + o.operationCharge) * 100.0 + 0.5) / 100.0;
    }

    private void span(long from, long to) {
        if (start == 0L || from < start) {
            start = from;
        }
        if (to > end) {
            end = to;
        }
    }

    String toText() {
        return RecordStore.join(new String[]{id, "" + start, "" + end, "" + recharge, "" + creditsTotal, "" + cash, "" + debt, "" + balance,
                "" + operations, "" + successes, "" + smsCount, "" + activity, "" + operationCharge});
    }

    static OptionItem parse(String line) {
        String[] f = Distributor.split(line, ";");
        OptionItem o = new OptionItem(f[0]);
        if (f.length >= 13) {
            o.start = RecordStore.toLong(f[1]);
            o.end = RecordStore.toLong(f[2]);
            o.recharge = Distributor.toInt(f[3]);
            o.creditsTotal = Distributor.toInt(f[4]);
            o.cash = Distributor.toInt(f[5]);
            o.debt = Distributor.toInt(f[6]);
            o.balance = Distributor.toInt(f[7]);
            o.operations = Distributor.toInt(f[8]);
            o.successes = Distributor.toInt(f[9]);
            o.smsCount = Distributor.toInt(f[10]);
            o.activity = Distributor.toInt(f[11]);
            o.operationCharge = RecordStore.toDouble(f[12]);
        }
        return o;
    }
}
