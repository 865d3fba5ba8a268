package com.norsarel.conveniencego.congo.error;

/**
 * Error codes of the SDK. The names up to CompanyNotFound are the Result strings that the site
 * server sends (ErrorManager.fromName looks them up by name); getCode() is the number that an
 * AbortTransaction reason carries (ErrorManager.fromCode).
 */
public enum ResultCode {
    /**
     * The ordinal is the code, so None is 0.
     */
    None,
    GenericError,
    TransactionCanceledAtPump,
    TransactionTimeoutAtPump,
    PumpError,
    TransactionAlreadyInProgress,
    PumpInWrongState,
    FailedToPrintReceipt,
    SiteError,
    BadParameter,
    EncryptionFailure,
    PaymentError,
    UpgradeRequired,
    SiteOffline,
    SiteDisabled,
    SiteNotFound,
    SiteNotInRange,
    ItemNotFound,
    ItemUnavailable,
    FailedToAddItemToTransaction,
    FailedToRemoveItemFromTransaction,
    CompanyNotFound,
    NO_NETWORK_CONNECTION,
    APPLICATION_ERROR,
    SERVICE_ERROR,
    ITEM_ERROR_UNKNOWN,
    ITEM_ERROR_UNAVAILABLE,
    ITEM_ERROR_AUTH_FUELING,
    ITEM_ERROR_AUTH_FUELED,
    ITEM_ERROR_RESTRICTED,
    TRANSACTION_NO_LONGER_AVAILABLE,
    INVALID_EMAIL,
    NO_CARDS_SETUP,
    NO_PAYMENT_CARDS_SETUP,
    ERROR_SENDING_EMAIL,
    DEMO_QR_CODE;

    public int getCode() {
        // The code is the declaration position. Inserting or reordering constants changes every
        // code after that point, so new ones go at the end.
        return ordinal();
    }
}
