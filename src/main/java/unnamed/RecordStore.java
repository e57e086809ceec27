package unnamed;

import java.util.Vector;

/**
 * The program's own record keeping over MIDP RMS (javax.microedition.rms.RecordStore, named in full
 * here): open() loads the stored lists at start, save(DetailItem) records an operation in the
 * current day with its counters, and recordTransfer builds and records a transfer. Records are
 * UTF-8 text lines whose fields join() separates with ";".
 */
public final class RecordStore {

    /** Loads the distributors, the clients and the days, so the home form finds them ready. */
    public static void open() {
        DeviceInfo.current();
        ClientBook.current();
        HistoryStore.today();
    }

    /**
     * Records an operation in the current day and counts it in the day's totals. A successful
     * transfer also debits the distributor, counts a purchase for the distributor and for the
     * client (its price goes to the client's debt when unpaid), and saves both lists. An
     * activation keeps its details, cut to maxLength, as its result.
     */
    public static synchronized void save(DetailItem d) {
        try {
            if (d.details != null) {
                d.resultText = d.details.length() > d.maxLength ? d.details.substring(0, d.maxLength) : d.details;
            }
            if (d.kind == 80) {
                d.purchaseCount = HistoryStore.today().activity;
            } else if (d.kind != 90) {
                ClientRecord client = d.clientIndex >= 0 ? ClientBook.at(d.clientIndex) : null;
                d.purchaseCount = client != null ? client.purchaseCount : -1;
                if (d.confirmed) {
                    Distributor distributor = DeviceInfo.current();
                    distributor.count(d.amount, d.time);
                    d.distributorBalance = distributor.getBalance();
                    if (client != null) {
                        client.purchase += d.price;
                        client.purchaseCount++;
                        client.lastDate = d.time;
                        if (!d.paid) {
                            client.debt += d.price;
                        }
                        ClientBook.save();
                    }
                    DeviceInfo.save();
                }
            }
            HistoryStore.append(d);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the transfer of the current distributor to a client (price by priceFor, Charge NET or
     * Charge SMS, now), records it with save, and returns it. A successful transfer is confirmed
     * and paid.
     */
    public static synchronized DetailItem recordTransfer(int clientNumber, int credit, int resultCode, String resultText, boolean net, boolean success) {
        Distributor distributor = DeviceInfo.current();
        DetailItem d = new DetailItem();
        d.kind = distributor.tier() == 99 ? 99 : 0;
        d.time = System.currentTimeMillis();
        d.clientNumber = clientNumber;
        d.clientIndex = ClientBook.indexOfNumber(clientNumber);
        d.label = d.clientIndex >= 0 ? ClientBook.nameAt(d.clientIndex) : Distributor.numberText(clientNumber);
        d.amount = credit;
        d.price = distributor.priceFor(credit);
        d.code = resultCode;
        d.resultText = resultText == null ? "" : resultText;
        d.net = net;
        d.confirmed = success;
        d.paid = success;
        d.distributorNumber = distributor.number();
        d.distributorBalance = distributor.getBalance();
        d.distributorCharge = net ? distributor.getChargeNet() : distributor.getChargeSms();
        d.operationCharge = d.distributorCharge;
        save(d);
        return d;
    }

    // ---- RMS

    /** Every record of a store as text, in the order added; their ids go to ids when given. */
    static Vector load(String name, Vector ids) {
        Vector texts = new Vector();
        javax.microedition.rms.RecordStore rs = null;
        try {
            rs = javax.microedition.rms.RecordStore.openRecordStore(name, false);
            int next = rs.getNextRecordID();
            for (int id = 1; id < next; id++) {
                try {
                    byte[] data = rs.getRecord(id);
                    texts.addElement(data == null ? "" : new String(data, "UTF-8"));
                    if (ids != null) {
                        ids.addElement(new Integer(id));
                    }
                } catch (javax.microedition.rms.InvalidRecordIDException e) {
                }
            }
        } catch (Exception e) {
        } finally {
            close(rs);
        }
        return texts;
    }

    /** Writes a record: replaces record id, or adds one when id is 0. Returns the record's id. */
    static int put(String name, int id, String text) {
        javax.microedition.rms.RecordStore rs = null;
        try {
            rs = javax.microedition.rms.RecordStore.openRecordStore(name, true);
            byte[] data = text.getBytes("UTF-8");
            if (id > 0) {
                rs.setRecord(id, data, 0, data.length);
                return id;
            }
            return rs.addRecord(data, 0, data.length);
        } catch (Exception e) {
            return id;
        } finally {
            close(rs);
        }
    }

    /** The text of a one-record store, null when there is none. */
    static String fetch(String name) {
        Vector texts = load(name, null);
        return texts.isEmpty() ? null : (String) texts.firstElement();
    }

    /** Writes the text of a one-record store. */
    static void store(String name, String text) {
        Vector ids = new Vector();
        load(name, ids);
        put(name, ids.isEmpty() ? 0 : ((Integer) ids.firstElement()).intValue(), text);
    }

    /** Deletes a record, or the whole store when id is 0. */
    static void remove(String name, int id) {
        try {
            if (id <= 0) {
                javax.microedition.rms.RecordStore.deleteRecordStore(name);
                return;
            }
            javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore(name, true);
            try {
                rs.deleteRecord(id);
            } finally {
                close(rs);
            }
        } catch (Exception e) {
        }
    }

    private static void close(javax.microedition.rms.RecordStore rs) {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

    // ---- text fields

    /** Joins fields with ";"; a ";" or line end inside a field becomes ",". */
    static String join(String[] fields) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                b.append(';');
            }
            String f = fields[i] == null ? "" : fields[i];
            for (int k = 0; k < f.length(); k++) {
                char c = f.charAt(k);
                b.append(c == ';' || c == '\n' || c == '\r' ? ',' : c);
            }
        }
        return b.toString();
    }

    static long toLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    static double toDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0.0;
        }
    }
}
