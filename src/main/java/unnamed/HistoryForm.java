/*
 * Shows the stored day histories as a selectable list whose title counts the days, and acts on the
 * selected day through four commands. Delete asks for confirmation, can export the day first,
 * removes it by start date and reloads the list. Show marks the day as selected in HistoryStore
 * and asks the controller for the operations view, while Total hands the controller the day totals
 * and the list size. Cancel, or Show or Total on an empty list, resets the forms. A second tap on
 * the list within 300 ms does the same as Show. Exceptions are caught and dropped in every method,
 * so a failure leaves the form as it was.
 */
package unnamed;

import abbn.j2me.trsms.AppController;

public final class HistoryForm extends BaseForm implements CommandListener {
	private AppController controller;
	private ItemList historyList;
	private NetTransfer historyModel;
	private ActionButton deleteCommand;
	private ActionButton cancelCommand;
	private ActionButton showCommand;
	private ActionButton totalCommand;

	public HistoryForm(AppController controller) {
		super("Historiques");
		setLayout(new FormLayout());
		this.controller = controller;
		addCommand(cancelCommand = new ActionButton("Annuler"));
		addCommand(deleteCommand = new ActionButton("Effacer"));
		addCommand(totalCommand = new ActionButton("Total"));
		addCommand(showCommand = new ActionButton("Afficher"));
		setCommandListener(this);
		append(cancelCommand);
		setDefaultCommand(showCommand);
		loadHistories();
	}

	/**
	 * Builds the model, list and renderer once and places the list in the centre; if reading the
	 * store throws, no list is added and the title is left as set. With 3 stored histories the
	 * title becomes "Historiques (3 Jr)".
	 */
	private void loadHistories() {
		try {
			OptionItem[] histories;
			if ((histories = HistoryStore.getHistories()).length > 0) {
				setTitle("Historiques (" + histories.length + " Jr)");
			} else {
				setTitle("Historiques");
			}
			historyModel = new NetTransfer(histories);
			historyList = new ItemList(historyModel);
			historyList.setItemRenderer(new HistoryItemRenderer());
			historyList.setListener(this);
			addAt("Center", historyList);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Reuses the existing model by clearing and refilling it in store order, so the list keeps its
	 * renderer and listener; the list is only rebuilt when it was never added.
	 */
	public final void refreshHistories() {
		try {
			if (!containsItem(historyList)) {
				loadHistories();
				return;
			}
			historyModel.clear();
			OptionItem[] histories;
			if ((histories = HistoryStore.getHistories()).length > 0) {
				setTitle("Historiques (" + histories.length + " Jr)");
				for (int i = 0; i < histories.length; i++) {
					historyModel.add(histories[i]);
				}
			} else {
				setTitle("Historiques");
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Commands are matched by identity against the buttons created in the constructor.
	 */
	public final void handleCommand(CommandEvent event) {
		try {
			ActionButton cmd;
			if ((cmd = event.getCommand()) == null) return;
			if (cmd == deleteCommand) {
				// Deleting needs a non-empty list and a selected row; otherwise nothing happens.
				if (historyList.getSize() <= 0) return;
				int idx;
				if ((idx = historyList.getSelectedIndex()) >= 0) {
					OptionItem entry = (OptionItem) historyModel.getItemAt(idx);
					try {
						// Records the current time through ActivityTimer before the confirmation
						// dialog opens.
						ActivityTimer.touch(System.currentTimeMillis());
						String sessionDate = entry.getStartDate();
						if (Distributor.confirm("Confirmation", "Voulez vous supprimer l'historique du :\n" + sessionDate + " ?", 60)) {
							// When backupOnDelete is set, the full history looked up by id is
							// exported before it is deleted by start date.
							if (AppState.backupOnDelete) {
								Statistics.export(HistoryStore.findHistory(entry.getId()));
							}
							HistoryStore.deleteHistory(sessionDate);
							Distributor.showAlert("Info", "l'historique du : " + sessionDate + " supprimé", 4);
							// Reloading afterwards drops the deleted day from both the list and
							// the day count in the title.
							refreshHistories();
						}
					} catch (Exception ignored) {
					}
				}
				return;
			}
			if (cmd == showCommand) {
				showSelectedHistory();
				return;
			}
			if (cmd == totalCommand) {
				if (historyList.getSize() > 0) {
					int idx;
					if (historyList.getSize() <= 0) return;
					if ((idx = historyList.getSelectedIndex()) >= 0) {
						controller.showTotalDay(Summary.totals);
						// setTotalDayCount receives the list size. The selection only has to exist.
						controller.setTotalDayCount(historyList.getSize());
					}
				} else {
					// With an empty list, Total returns to the reset forms instead of showing
					// totals.
					controller.resetForms();
				}
				return;
			}
			if (cmd == cancelCommand) {
				controller.resetForms();
				return;
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * The start date of the selected day is given to HistoryStore before the controller switches
	 * to the operations view; an empty list resets the forms instead.
	 */
	private void showSelectedHistory() {
		if (historyList.getSize() > 0) {
			int idx;
			if ((idx = historyList.getSelectedIndex()) >= 0) {
				HistoryStore.selectHistory(((OptionItem) historyModel.getItemAt(idx)).getStartDate());
				controller.showOperations();
			}
		} else {
			controller.resetForms();
		}
	}

	public final void pointerReleased(int x, int y) {
		long now = System.currentTimeMillis();
		// a second tap on the list within 300 ms opens the selected entry
		if (componentAt(x, y) == historyList && Constants.lastTapTime + 300L > now) {
			showSelectedHistory();
		}
		// The tap time is stored on every release anywhere on the form, so the 300 ms window
		// always runs from the previous release, even one outside the list.
		Constants.lastTapTime = now;
		super.pointerReleased(x, y);
	}
}
