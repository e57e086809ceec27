package unnamed;

import java.util.Vector;

/**
 * The days and their operations. Each day is an OptionItem record of the RMS store "Days"; its
 * operations are the DetailItem records of the store "Op" + day key, in the order saved. An
 * operation goes into the current calendar day, and the first operation of a new day starts a
 * new OptionItem. The day chosen in HistoryForm (selectHistory) is the one getOperations lists;
 * until one is chosen it is the current day.
 */
public final class HistoryStore {
    private static final String DAYS = "Days";
    private static Vector days;
    private static String selected;

    private static Vector days() {
        if (days == null) {
            Vector ids = new Vector();
            Vector texts = RecordStore.load(DAYS, ids);
            days = new Vector();
            for (int i = 0; i < texts.size(); i++) {
                OptionItem day = OptionItem.parse((String) texts.elementAt(i));
                day.recordId = ((Integer) ids.elementAt(i)).intValue();
                days.addElement(day);
            }
        }
        return days;
    }

    private static OptionItem find(String id) {
        for (int i = 0; i < days().size(); i++) {
            OptionItem day = (OptionItem) days().elementAt(i);
            if (day.getId().equals(id)) {
                return day;
            }
        }
        return null;
    }

    /** The current calendar day; a new, not yet stored one when nothing was saved today. */
    static synchronized OptionItem today() {
        String key = DateFormatter.dayKey(System.currentTimeMillis());
        OptionItem day = find(key);
        return day != null ? day : new OptionItem(key);
    }

    /** Stores an operation in the current day and counts it in the day's totals. */
    static synchronized void append(DetailItem d) {
        OptionItem day = today();
        d.dayId = day.getId();
        d.recordId = RecordStore.put("Op" + day.getId(), 0, d.toText());
        day.add(d);
        boolean added = day.recordId == 0;
        day.recordId = RecordStore.put(DAYS, day.recordId, day.toText());
        if (added) {
            days().addElement(day);
        }
    }

    /** Rewrites a stored operation and counts its day again. */
    static synchronized void update(DetailItem d) {
        RecordStore.put("Op" + d.dayId, d.recordId, d.toText());
        OptionItem day = find(d.dayId);
        if (day != null) {
            OptionItem totals = total(d.dayId, findHistory(d.dayId));
            totals.recordId = day.recordId;
            days().setElementAt(totals, days().indexOf(day));
            RecordStore.put(DAYS, totals.recordId, totals.toText());
        }
    }

    /** The totals of a day counted from its operations. */
    static OptionItem total(String id, DetailItem[] operations) {
        OptionItem totals = new OptionItem(id);
        for (int i = 0; i < operations.length; i++) {
            totals.add(operations[i]);
        }
        return totals;
    }

    /** Every stored day, the newest first. Summary.totals becomes their sum. */
    public static synchronized OptionItem[] getHistories() {
        int n = days().size();
        OptionItem[] result = new OptionItem[n];
        OptionItem sum = new OptionItem("");
        for (int i = 0; i < n; i++) {
            result[i] = (OptionItem) days().elementAt(n - 1 - i);
            sum.add(result[i]);
        }
        Summary.totals = sum;
        return result;
    }

    /** Chooses the day getOperations lists, by its start date ("dd/MM/yyyy"). */
    public static synchronized void selectHistory(String startDate) {
        OptionItem day = byDate(startDate);
        selected = day != null ? day.getId() : null;
    }

    /** The key of the day getOperations lists. */
    static String selectedId() {
        return selected != null && find(selected) != null ? selected : today().getId();
    }

    public static DetailItem[] getOperations() {
        return findHistory(selectedId());
    }

    /** The operations of a day, by its id. */
    public static DetailItem[] findHistory(String id) {
        Vector ids = new Vector();
        Vector texts = RecordStore.load("Op" + id, ids);
        DetailItem[] result = new DetailItem[texts.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = DetailItem.parse((String) texts.elementAt(i));
            result[i].dayId = id;
            result[i].recordId = ((Integer) ids.elementAt(i)).intValue();
        }
        return result;
    }

    /** Deletes a day and its operations, by its start date. */
    public static synchronized void deleteHistory(String startDate) {
        OptionItem day = byDate(startDate);
        if (day != null) {
            RecordStore.remove("Op" + day.getId(), 0);
            RecordStore.remove(DAYS, day.recordId);
            days().removeElement(day);
            if (day.getId().equals(selected)) {
                selected = null;
            }
        }
    }

    private static OptionItem byDate(String startDate) {
        for (int i = 0; i < days().size(); i++) {
            OptionItem day = (OptionItem) days().elementAt(i);
            if (day.getStartDate().equals(startDate)) {
                return day;
            }
        }
        return null;
    }
}
