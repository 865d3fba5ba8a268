package com.norsarel.conveniencego.model;

/**
 * The site server's commands. Each value is the path segment after /api/Mobile/ and also the
 * name of the command's reply element where the reply echoes it.
 */
public class WebServiceProtocol {

    public enum CommandType {
        COMMAND_TYPE_TO_SITE, COMMAND_TYPE_LOOKUP
    }

    /**
     * Values are used as given, so changing one changes the request path and the reply name
     * matched, not just the code.
     */
    public enum Command {
        POLL("Poll"),
        RESUME_TRANSACTION("ResumeTransaction"),
        SUSPEND_TRANSACTION("SuspendTransaction"),
        STORE_BY_QRCODE("StoreLookupByQRCode"),
        STORE_BY_PUMP("StoreLookupByPump"),
        START_TRANSACTION("StartTransaction"),
        ANSWER_NUMERIC("AnswerNumeric"),
        ANSWER_YESNO("AnswerYesNo"),
        EMAIL_RECEIPT("EmailReceipt"),
        PRINT_RECEIPT_AT_PUMP("PrintReceiptAtPump"),
        SELL_ITEM("SellItem"),
        REMOVE_ITEM("RemoveItem"),
        FINALIZE_TRANSACTION("FinalizeTransaction");

        private final String value;

        Command(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Returns the same string as getValue.
         */
        public String getCommandName() {
            return value;
        }
    }
}
