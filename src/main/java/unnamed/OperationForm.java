/*
 * Shows the details of one DetailItem in read-only fields, choosing the visible fields and their
 * labels from the item's kind. Kind 90 shows new and old balances, kind 80 only the result, date
 * and distributor number, and any other kind shows the full client and charge fields, with some
 * revealed only at higher access levels. The shown item is copied into currentOperation, which the
 * commands use later. Back saves a changed paid flag through Statistics before returning to the
 * operations list. Copy puts the client number and credit into AppState and fills the home form.
 * Cancel resets the forms.
 */
package unnamed;

import abbn.j2me.trsms.AppController;

public final class OperationForm extends BaseForm implements CommandListener {
	private AppController controller;
	private InputField clientNumber;
	private InputField clientIndex;
	private InputField creditTransfer;
	private InputField price;
	private InputField distributorCharge;
	private InputField operationCharge;
	private InputField distributorBalance;
	private InputField distributorNumber;
	private InputField date;
	private TextAreaField result;
	private CheckBoxField paidOperation;
	private CheckBoxField confirmedOperation;
	/**
	 * Single reusable holder filled by copyFrom on every display; the paid flag is edited here and
	 * saved from it, not on the item passed in.
	 */
	private DetailItem currentOperation = new DetailItem();
	private ActionButton backCommand;
	private ActionButton cancelCommand;
	private ActionButton copyCommand;

	public OperationForm(AppController controller) {
		super("Opé" + "ration ");
		setLayout(new AxisLayout(2));
		this.controller = controller;
		append(clientNumber = new InputField("N° Client : ", 10, 0, false));
		append(clientIndex = new InputField("Ind Client : ", 8, 0, false));
		append(creditTransfer = new InputField("Crédit Tr. : ", 8, 0, false));
		append(price = new InputField("Prix : ", 8, 0, false));
		append(result = new TextAreaField("Résultat : ", 100, 2, false));
		append(date = new InputField("Date : ", 12, 2, false));
		append(distributorNumber = new InputField("N° Distr. : ", 10, 0, false));
		append(distributorBalance = new InputField("Solde Dis : ", 10, 0, false));
		append(distributorCharge = new InputField("Charge Dis : ", 8, 1, false));
		append(operationCharge = new InputField("Charge Opr : ", 8, 1, false));
		append(confirmedOperation = new CheckBoxField("Opér Confirmée"));
		// The confirmed box is display-only; only the paid box can be changed, and only for
		// confirmed operations.
		confirmedOperation.setEnabled(false);
		append(paidOperation = new CheckBoxField("Opér Payée"));
		addCommand(backCommand = new ActionButton("Retour"));
		addCommand(cancelCommand = new ActionButton("Annuler"));
		addCommand(copyCommand = new ActionButton("Copier"));
		setCommandListener(this);
		append(backCommand);
	}

	public final void displayOperation(DetailItem detail) {
		int count;
		// Fields are shared across calls, so each branch resets the visibility and labels the
		// previous display may have changed; the kind 90 labels are put back in the last branch.
		if (detail.kind == 90) {
			try {
				currentOperation.copyFrom(detail);
				creditTransfer.setText("" + detail.getAmount());
				creditTransfer.setLabel("New Solde : ");
				creditTransfer.setVisible(true);
				result.setText("" + detail.getResult());
				date.setText("" + detail.getDate() + " " + detail.getTime());
				distributorBalance.setText("" + detail.getDistributorBalance());
				distributorBalance.setLabel("Old Solde : ");
				distributorBalance.setVisible(true);
				distributorNumber.setText(detail.getDistributorNumber());
				result.setEditable(true);
				clientNumber.setVisible(false);
				clientIndex.setVisible(false);
				price.setVisible(false);
				distributorCharge.setVisible(false);
				operationCharge.setVisible(false);
				confirmedOperation.setVisible(false);
				paidOperation.setVisible(false);
				try {
					// The Copy command is removed for these kinds; the removal is wrapped because
					// the command may not be on the form.
					removeCommand(copyCommand);
				} catch (Exception ignored) {
				}
			} catch (Exception ignored) {
			}
		} else if (detail.kind == 80) {
			try {
				currentOperation.copyFrom(detail);
				result.setText("" + detail.getResult());
				date.setText("" + detail.getDate() + " " + detail.getTime());
				distributorNumber.setText(detail.getDistributorNumber());
				result.setEditable(true);
				distributorBalance.setVisible(false);
				creditTransfer.setVisible(false);
				clientNumber.setVisible(false);
				clientIndex.setVisible(false);
				price.setVisible(false);
				distributorCharge.setVisible(false);
				operationCharge.setVisible(false);
				confirmedOperation.setVisible(false);
				paidOperation.setVisible(false);
				try {
					removeCommand(copyCommand);
				} catch (Exception ignored) {
				}
			} catch (Exception ignored) {
			}
		} else {
			try {
				currentOperation.copyFrom(detail);
				clientNumber.setText(Distributor.formatNumber(detail.getClientNumber()));
				count = detail.getClientIndex();
				// The client index is kept zero-based and shown one-based, so a stored 0 reads
				// "1"; a negative value such as -1 hides the field.
				clientIndex.setText("" + (count + 1));
				creditTransfer.setText("" + detail.getAmount());
				creditTransfer.setLabel("Crédit Tr. : ");
				creditTransfer.setVisible(true);
				result.setText("" + detail.getResult());
				price.setText("" + detail.getPrice());
				distributorCharge.setText("" + detail.getDistributorCharge());
				operationCharge.setText("" + detail.getOperationCharge());
				distributorBalance.setText("" + detail.getDistributorBalance());
				distributorBalance.setLabel("Solde Dis : ");
				distributorBalance.setVisible(true);
				distributorNumber.setText(detail.getDistributorNumber());
				date.setText("" + detail.getDate() + " " + detail.getTime());
				confirmedOperation.setChecked(detail.confirmed);
				paidOperation.setChecked(detail.paid);
				if (count >= 0) {
					clientIndex.setVisible(true);
				} else {
					clientIndex.setVisible(false);
				}
				if (currentOperation.confirmed) {
					paidOperation.setEnabled(true);
				} else {
					paidOperation.setEnabled(false);
				}
				clientNumber.setVisible(true);
				price.setVisible(true);
				// higher access levels reveal the confirmation state and the charges
				boolean showConfirm = AppState.accessLevel > 0;
				boolean showCharges = AppState.accessLevel > 1;
				// At access level 1 the confirmed and paid boxes show but the charges stay hidden;
				// level 2 or higher shows both, and 0 or below shows neither.
				distributorCharge.setVisible(showCharges);
				operationCharge.setVisible(showCharges);
				confirmedOperation.setVisible(showConfirm);
				paidOperation.setEnabled(detail.confirmed);
				paidOperation.setVisible(showConfirm);
				// Overwrites the result text set from getResult above with the copied item's
				// resultText.
				result.setText(currentOperation.resultText);
				// Removing before adding keeps exactly one Copy command on the form, however many
				// times this branch runs.
				try {
					removeCommand(copyCommand);
				} catch (Exception ignored) {
				}
				try {
					addCommand(copyCommand);
				} catch (Exception ignored) {
				}
			} catch (Exception ignored) {
			}
		}
		// Runs after every branch, even when that branch threw part way through.
		refreshView();
	}

	/**
	 * Shows the operation's position, which the list passes as one-based.
	 */
	public final void setOperationNumber(int number) {
		setTitle("Opé" + "ration  " + number);
	}

	public final void handleCommand(CommandEvent event) {
		try {
			ActionButton cmd;
			if ((cmd = event.getCommand()) == backCommand) {
				// Saving happens only for a confirmed operation whose checkbox differs from the
				// stored flag, so returning without a change writes nothing.
				if (currentOperation.confirmed && currentOperation.paid != paidOperation.isChecked()) {
					currentOperation.paid = paidOperation.isChecked();
					Statistics.save(currentOperation);
				}
				controller.showOperations();
				return;
			}
			if (cmd == copyCommand) {
				// The forms are reset first, then the number and credit are put into AppState
				// before the home form reads them in fillCopiedOperation.
				controller.resetForms();
				AppState.clientNumber = clientNumber.getIntValue();
				AppState.clientCredit = creditTransfer.getIntValue();
				controller.getHomeForm().fillCopiedOperation();
				int idx;
				// If DeviceInfo knows the client number text, it becomes the current device entry
				// and its name is shown on the home form.
				if ((idx = DeviceInfo.findIndex(clientNumber.getText())) != -1) {
					DeviceInfo.setCurrentIndex(idx);
					controller.getHomeForm().showCurrentDistributor(DeviceInfo.getName());
				}
				// The home form gets the client name for this number, or the first ClientBook name
				// when the number is unknown; with an empty book it gets no name.
				if ((idx = ClientBook.indexOfNumber(AppState.clientNumber)) != -1) {
					controller.getHomeForm().setClientName(ClientBook.nameAt(idx));
				} else if ((idx = ClientBook.firstIndex()) != -1) {
					controller.getHomeForm().setClientName(ClientBook.nameAt(idx));
				}
				controller.getHomeForm().refreshView();
				return;
			}
			if (cmd == cancelCommand) {
				controller.resetForms();
				return;
			}
		} catch (Exception ignored) {
		}
	}
}
