/*
 * Draws one day summary per list row, using this single instance for every row. The focused row
 * returns a two-line container with the numbered date and the counts and balance. Other rows
 * return this label with a one-line text. Days whose operation count differs from their success
 * count, or that have a positive debt, get a separate background.
 */
package unnamed;

public final class HistoryItemRenderer extends TextLabel implements ItemRenderer {
	private TextLabel dateItem;
	private TextLabel detailItem;
	private FieldGroup container = new FieldGroup(new AxisLayout(2));

	public HistoryItemRenderer() {
		super("");
		dateItem = new TextLabel("");
		dateItem.getStyle().setMargin(0);
		detailItem = new TextLabel("");
		detailItem.setText("descr...");
		detailItem.getStyle().setMargin(0);
		container.append(dateItem);
		container.append(detailItem);
		dateItem.setSelectable(true);
		detailItem.setSelectable(true);
	}

	/**
	 * A null item returns this label unchanged, keeping whatever text it last showed.
	 */
	public final PointerEvent getItemView(Object obj, int index, boolean focused) {
		OptionItem entry;
		if ((entry = (OptionItem) obj) == null) {
			return this;
		}
		// days with failed operations or outstanding debt are highlighted
		int color = dateItem.getTheme().getBackgroundColor();
		if (entry.operations != entry.successes) {
			color = 15665674;
		} else if (entry.debt > 0) {
			color = 15665674;
		}
		if (focused) {
			dateItem.setText((index + 1) + ". " + entry.getStartDate());
			// The "/A:" part appears only when activity is positive; for example successes 4,
			// operations 5, smsCount 6, balance 300 and activity 0 give "Nb.Opr : 4/5/S:6 , T.S :
			// 300".
			if (entry.activity > 0) {
				detailItem.setText("Nb.Opr : " + entry.successes + "/" + entry.operations + "/S:" + entry.smsCount + "/A:" + entry.activity + " , T.S : " + entry.balance);
			} else {
				detailItem.setText("Nb.Opr : " + entry.successes + "/" + entry.operations + "/S:" + entry.smsCount + " , T.S : " + entry.balance);
			}
			dateItem.getStyle().setBackground(color);
			detailItem.getStyle().setBackground(color);
			return container;
		}
		// The row number is one-based: index 0 with 5 operations shows "1. " then the start date
		// and "( 5 )".
		setText((index + 1) + ". " + entry.getStartDate() + " ( " + entry.operations + " )");
		setSelectable(false);
		getStyle().setMargin(0);
		getStyle().setMargin(0);
		getStyle().setBackground(color);
		return this;
	}

	/**
	 * The empty list shows a blank, selectable label with a margin of 100.
	 */
	public final PointerEvent getEmptyView() {
		setText("");
		setSelectable(true);
		getStyle().setMargin(100);
		return this;
	}
}
