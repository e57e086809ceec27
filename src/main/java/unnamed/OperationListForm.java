/*
 * Lists the operations HistoryStore returns for the selected history, titled with the session date
 * of the first one. Show, or a second tap within 300 ms, passes the selected operation and its
 * one-based position to the controller. Total shows totals from Statistics, Export saves the whole
 * array and reports the path, Back returns to the history list, and Cancel resets the forms.
 * Exceptions are caught and dropped throughout.
 */
package unnamed;

import abbn.j2me.trsms.AppController;

public final class OperationListForm extends BaseForm implements CommandListener {
	private final AppController controller;
	private ItemList operationList;
	private NetTransfer operationModel;
	/**
	 * Holds the same operations as the model; Export writes this array, so every load or refresh
	 * replaces it together with the model.
	 */
	private DetailItem[] operations;
	private final ActionButton backCommand;
	private final ActionButton cancelCommand;
	private final ActionButton showCommand;
	private final ActionButton totalCommand;
	private final ActionButton exportCommand;

	public OperationListForm(AppController controller) {
		super("Opé" + "rations ");
		setLayout(new FormLayout());
		this.controller = controller;
		addCommand(backCommand = new ActionButton("Retour"));
		addCommand(cancelCommand = new ActionButton("Annuler"));
		addCommand(exportCommand = new ActionButton("Exporter"));
		addCommand(totalCommand = new ActionButton("Total"));
		addCommand(showCommand = new ActionButton("Afficher"));
		setCommandListener(this);
		append(backCommand);
		setDefaultCommand(showCommand);
		loadOperations();
	}

	/**
	 * Builds the list once and places it in the centre; with no operations the title carries no
	 * date.
	 */
	private void loadOperations() {
		try {
			operations = HistoryStore.getOperations();
			if (operations.length > 0) {
				setTitle("Opé" + "rations " + operations[0].getSessionDate());
			} else {
				setTitle("Opé" + "rations ");
			}
			operationModel = new NetTransfer(operations);
			operationList = new ItemList(operationModel);
			operationList.setItemRenderer(new OperationItemRenderer());
			operationList.setListener(this);
			addAt("Center", operationList);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Reloads from the store and refills the existing model in place; if the list was never added,
	 * it is built instead.
	 */
	public final void refreshOperations() {
		try {
			if (containsItem(operationList)) {
				operationModel.clear();
				operations = HistoryStore.getOperations();
				if (operations.length > 0) {
					setTitle("Opé" + "rations " + operations[0].getSessionDate());
					for (int i = 0; i < operations.length; i++) {
						operationModel.add(operations[i]);
					}
				} else {
					setTitle("Opé" + "rations ");
				}
				return;
			}
			loadOperations();
		} catch (Exception ignored) {
		}
	}

	public final void handleCommand(CommandEvent event) {
		try {
			ActionButton cmd;
			if ((cmd = event.getCommand()) == null) return;
			if (cmd == backCommand) {
				controller.showHistory();
				return;
			}
			if (cmd == showCommand) {
				showSelectedOperation();
				return;
			}
			if (cmd == totalCommand) {
				// Total needs a non-empty list and a selected row; an empty list resets the forms.
				if (operationList.getSize() <= 0) {
					controller.resetForms();
					return;
				}
				if (operationList.getSize() > 0) {
					if (operationList.getSelectedIndex() >= 0) {
						controller.showTotal(Statistics.computeTotals());
					}
					return;
				}
			} else if (cmd == exportCommand) {
				if (operationList.getSize() <= 0) {
					controller.resetForms();
					return;
				}
				if (operationList.getSize() > 0) {
					String path;
					// An empty returned path leads to the "already saved" alert; otherwise the
					// path is shown.
					if ((path = Statistics.export(operations)).length() <= 0) {
						Distributor.showAlert("Info", "La liste des opé" + "rations est déjà enregistrée !", 4);
						return;
					}
					Distributor.showAlert("Info", "La liste des opé" + "rations est enregistrer sous :" + path, 4);
					return;
				}
			} else if (cmd == cancelCommand) {
				controller.resetForms();
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * The operation goes to the controller with its one-based position, so row 0 becomes operation
	 * 1.
	 */
	private void showSelectedOperation() {
		if (operationList.getSize() > 0) {
			int idx;
			if ((idx = operationList.getSelectedIndex()) >= 0) {
				controller.showOperation((DetailItem) operationModel.getItemAt(idx));
				controller.selectOperation(idx + 1);
			}
		} else {
			controller.resetForms();
		}
	}

	public final void pointerReleased(int x, int y) {
		long now = System.currentTimeMillis();
		// a second tap on the list within 300 ms opens the selected entry
		if (componentAt(x, y) == operationList && Constants.lastTapTime + 300L > now) {
			showSelectedOperation();
		}
		// The tap time is stored on every release anywhere on the form, so the 300 ms window
		// always runs from the previous release.
		Constants.lastTapTime = now;
		super.pointerReleased(x, y);
	}
}
