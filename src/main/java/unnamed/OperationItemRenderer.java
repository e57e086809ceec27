/*
 * Draws one operation per list row, using this single instance for every row. The focused row
 * returns a two-line container with the numbered time and a line that depends on the kind. Other
 * rows return this label with only the numbered time. Kind 90 entries get one background and
 * unconfirmed or unpaid ones another; the kind is checked first.
 */
package unnamed;

public final class OperationItemRenderer extends TextLabel implements ItemRenderer {
	private TextLabel dateItem;
	private TextLabel detailItem;
	private FieldGroup container = new FieldGroup(new AxisLayout(2));

	public OperationItemRenderer() {
		super("");
		dateItem = new TextLabel("");
		dateItem.getStyle().setMargin(0);
		detailItem = new TextLabel("");
		detailItem.setText("...");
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
		DetailItem detail;
		if ((detail = (DetailItem) obj) == null) {
			return this;
		}
		// kind 90 entries, and unconfirmed or unpaid operations, get their own background
		int color = dateItem.getTheme().getBackgroundColor();
		if (detail.kind == 90) {
			color = 658159;
		} else if (!detail.confirmed) {
			color = 15665674;
		} else if (!detail.paid) {
			color = 15665674;
		}
		if (focused) {
			int purchaseCount;
			// getPurchaseCount is zero-based: a value of 2 shows "(3)", and -1 or less shows no
			// bracket.
			if ((purchaseCount = detail.getPurchaseCount() + 1) > 0) {
				dateItem.setText((index + 1) + ". " + detail.getTime() + " (" + purchaseCount + ")");
			} else {
				dateItem.setText((index + 1) + ". " + detail.getTime());
			}
			// The client index is shown one-based; a stored -1 gives 0 and drops the bracket.
			int accountIndex = detail.getClientIndex() + 1;
			if (detail.kind == 90) {
				// For example, amount 500 gives the label followed by "S => 500"; a kind 80 entry
				// shows the one-based purchase count, and other kinds show the amount after "=>".
				detailItem.setText(detail.getLabel() + " S => " + detail.getAmount());
			} else if (detail.kind == 80) {
				detailItem.setText(detail.getLabel() + " A (" + (detail.getPurchaseCount() + 1) + ").");
			} else if (accountIndex > 0) {
				detailItem.setText(detail.getLabel() + " (" + accountIndex + ") => " + detail.getAmount());
			} else {
				detailItem.setText(detail.getLabel() + " => " + detail.getAmount());
			}
			dateItem.getStyle().setBackground(color);
			detailItem.getStyle().setBackground(color);
			return container;
		}
		int purchaseCount;
		// Same rule as the focused view: a bracket only when getPurchaseCount() is at least 0.
		if ((purchaseCount = detail.getPurchaseCount() + 1) > 0) {
			setText((index + 1) + ". " + detail.getTime() + " (" + purchaseCount + ")");
		} else {
			setText((index + 1) + ". " + detail.getTime());
		}
		setSelectable(false);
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
