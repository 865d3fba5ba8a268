package com.norsarel.conveniencego.demo;

/**
 * These are the messages to handle interaction with the {@link DemoService}
 */
public enum DemoModeMessages {
	RESUME_TRANSACTION("RESUME_TRANSACTION"), REMOVE_ITEM("REMOVE_ITEM"), STOP_SERVICE("STOP_SERVICE"), STOP_FUELING(
		"STOP_FUELING"), FUELING_COMPLETE("FUELING_COMPLETE"), AUTH_COMPLETE("AUTH_COMPLETE"), SELL_ITEM_RESPONSE(
		"SELL_ITEM_RESPONSE"), SELL_ITEM("SELL_ITEM"), ANSWER_YESNO("ANSWER_YESNO"), ANSWER_NUMERIC("ANSWER_NUMERIC"), FAILURE(
		"FAILURE"), SHOW_RECEIPT("SHOW_RECEIPT"), POLLING("POLLING"), START_TRANSACTION("START_TRANSACTION"), FINALIZE_TRANSACTION(
		"FINALIZE_TRANSACTION"), TRANSACTION_STARTED("TRANSACTION_STARTED"), START_FUELING_TIMER("START_FUELING_TIMER"), SHUTDOWN_FUELING_TIMER(
		"SHUTDOWN_FUELING_TIMER");

	/**
	 * Maps a full action name back to the ordinal used as the Message what code. Returns -1 when
	 * no constant matches, including for null.
	 */
	public static int indexOfMessage(String fullMessageName) {
		int whatIndex = -1;
		for (DemoModeMessages m : DemoModeMessages.values()) {
			if (m.getFullName().equals(fullMessageName)) {
				whatIndex = m.ordinal();
				break;
			}
		}
		return whatIndex;
	}

	private String fullName;

	/**
	 * The value is prefixed with the class name, e.g.
	 * "com.norsarel.conveniencego.demo.DemoModeMessages.POLLING", and serves as the broadcast action.
	 */
	private DemoModeMessages(String value) {
		this.fullName = DemoModeMessages.class.getName() + "." + value;
	}

	public String getFullName() {
		return this.fullName;
	}
}
