/*
 * Shows a set of totals as read-only text fields reached from the history list. displayTotals
 * writes each value from an OptionItem, and setDayCount puts the number of days in the title. Back
 * returns to the history list and Cancel resets the forms. If an exception is thrown while
 * filling, the fields written before it keep their new values and the rest keep their old ones.
 */
package unnamed;

import abbn.j2me.trsms.AppController;

public final class TotalDayForm extends BaseForm implements CommandListener {
	private AppController controller;
	private InputField rechargeTotal;
	private InputField creditsTotal;
	private InputField transactionBalance;
	private InputField cashTotal;
	private InputField debtTotal;
	private InputField operationsTotal;
	private InputField activityTotal;
	private InputField successTotal;
	private InputField profitTotal;
	private InputField operationCharge;
	private InputField startDate;
	private InputField endDate;
	private ActionButton backCommand;
	private ActionButton cancelCommand;

	public TotalDayForm(AppController controller) {
		super("Total ");
		setLayout(new AxisLayout(2));
		this.controller = controller;
		append(rechargeTotal = new InputField("Recharge.t : ", 8, 0, false));
		append(creditsTotal = new InputField("Crédits Tr : ", 8, 0, false));
		append(transactionBalance = new InputField("Solde Tran : ", 8, 0, false));
		append(cashTotal = new InputField("Tot Caiss  : ", 8, 0, false));
		append(debtTotal = new InputField("Tot Dette  : ", 8, 0, false));
		append(operationCharge = new InputField("Charge Opr : ", 8, 1, false));
		append(operationsTotal = new InputField("Tot Opé" + "rat : ", 8, 0, false));
		append(successTotal = new InputField("Réussite   : ", 8, 0, false));
		append(profitTotal = new InputField("Bénéfice   : ", 8, 1, false));
		append(activityTotal = new InputField("Tot Activ. : ", 8, 0, false));
		append(startDate = new InputField("Date Dép : ", 12, 2, false));
		append(endDate = new InputField("Date Fin : ", 12, 2, false));
		addCommand(backCommand = new ActionButton("Retour"));
		addCommand(cancelCommand = new ActionButton("Annuler"));
		setCommandListener(this);
		append(backCommand);
	}

	/**
	 * Each value is shown as plain text with no formatting; the start and end fields each join a
	 * date and a time with a space.
	 */
	public final void displayTotals(OptionItem totals) {
		try {
			rechargeTotal.setText("" + totals.recharge);
			creditsTotal.setText("" + totals.creditsTotal);
			cashTotal.setText("" + totals.cash);
			debtTotal.setText(totals.debt + "");
			transactionBalance.setText(totals.balance + "");
			operationsTotal.setText("" + totals.operations);
			activityTotal.setText("" + totals.activity);
			successTotal.setText("" + totals.successes);
			operationCharge.setText("" + totals.operationCharge);
			// profit: cash plus debt, minus transferred balance and operator charges
			profitTotal.setText("" + (totals.cash + totals.debt - (totals.balance + totals.operationCharge)));
			startDate.setText(totals.getStartDate() + " " + totals.getStartTime());
			endDate.setText(totals.getEndDate() + " " + totals.getEndTime());
		} catch (Exception ignored) {
		}
	}

	/**
	 * For example, 4 days gives the title "Total 4 Jr".
	 */
	public final void setDayCount(int days) {
		setTitle("Total " + days + " Jr");
	}

	public final void handleCommand(CommandEvent event) {
		try {
			ActionButton cmd;
			// Each button is a distinct object, so at most one of the two checks matches a
			// command.
			if ((cmd = event.getCommand()) == backCommand) {
				controller.showHistory();
			}
			if (cmd == cancelCommand) {
				controller.resetForms();
			}
		} catch (Exception ignored) {
		}
	}
}
