package unnamed;

/**
 * Totals over every stored day. HistoryStore.getHistories() refreshes them each time it lists
 * the days.
 */
public final class Summary {
    public static OptionItem totals = new OptionItem("");
}
