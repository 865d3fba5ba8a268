/*
 * Turns result codes into user-facing text and error dialogs. The singleton is created lazily, and
 * its constructor fills a code-to-string-resource map once. setContext must run before getMessage
 * so that string resources can be read. The static fromName and fromCode helpers turn an external
 * name or number into a ResultCode and fall back to GenericError. createErrorDialog shows the text
 * from getMessage with an OK button that ends the calling screen.
 */
package com.norsarel.conveniencego.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.error.ResultCode;

import java.util.HashMap;
import java.util.Map;

public class ErrorManager {

	/**
	 * Holds one string resource id per result code, filled once by registerMessages during
	 * construction. A code with no entry is shown with the generic application-error text.
	 */
	private Map<ResultCode, Integer> messageIds;
	
	// context
	private Context context;
	/**
	 * Null until setContext runs; getMessage reads its localized strings through it.
	 */
	private Resources resources;
	
	private final String logTag = ErrorManager.class.getSimpleName();
	
	private static ErrorManager instance;

	/**
	 * Synchronized so that threads racing on the first call still share one instance. The instance
	 * has no context until setContext is called on it.
	 */
	public static synchronized ErrorManager getInstance() {
		if (instance == null) {		
			instance = new ErrorManager();
		}
		return instance;
	}

	private ErrorManager() {
		messageIds = new HashMap<ResultCode, Integer>();
		registerMessages();
	}
	
	/**
	 * Only an Application or an Activity is accepted; any other context type, such as a Service,
	 * throws. An Activity is swapped for its application context so this process-wide singleton
	 * never keeps a finished screen alive. Resources are still read from the argument itself.
	 */
	public void setContext(Context context) {
		//contexts can be an Activity or an Application
		if ( context instanceof Application )
			this.context = context;
		else if ( context instanceof Activity )
			this.context = context.getApplicationContext();
		else {
			throw new RuntimeException("Context must be Application or Activity");
		}
		
		// resources
		this.resources = context.getResources();
	}
	
	
	/**
	 * Called once from the constructor. Putting the same code a second time would replace its
	 * earlier string.
	 */
	private void registerMessages() {
		// well-known messages
		messageIds.put(ResultCode.GenericError, R.string.congo_error_code_genericerror);
		messageIds.put(ResultCode.TransactionCanceledAtPump, R.string.congo_error_code_transactioncanceledatpump);
		messageIds.put(ResultCode.TransactionTimeoutAtPump, R.string.congo_error_code_transactiontimeoutatpump);
		messageIds.put(ResultCode.PumpError, R.string.congo_error_code_pumperror);
		messageIds.put(ResultCode.TransactionAlreadyInProgress, R.string.congo_error_code_transactionalreadyinprogress);
		messageIds.put(ResultCode.PumpInWrongState, R.string.congo_error_code_pumpinwrongstate);
		messageIds.put(ResultCode.FailedToPrintReceipt, R.string.congo_error_code_failedtoprintreceipt);
		messageIds.put(ResultCode.SiteError, R.string.congo_error_code_siteerror);
		messageIds.put(ResultCode.BadParameter, R.string.congo_error_code_badparameter);
		messageIds.put(ResultCode.EncryptionFailure, R.string.congo_error_code_encryptionfailure);
		messageIds.put(ResultCode.PaymentError, R.string.congo_error_code_paymenterror);
		messageIds.put(ResultCode.UpgradeRequired, R.string.congo_error_code_upgraderequired);
		messageIds.put(ResultCode.SiteOffline, R.string.congo_error_code_siteoffline);
		messageIds.put(ResultCode.SiteDisabled, R.string.congo_error_code_sitedisabled);
		messageIds.put(ResultCode.SiteNotFound, R.string.congo_error_code_sitenotfound);
		messageIds.put(ResultCode.SiteNotInRange, R.string.congo_error_code_sitenotinrange);
		messageIds.put(ResultCode.ItemNotFound, R.string.congo_error_code_itemnotfound);
		messageIds.put(ResultCode.ItemUnavailable, R.string.congo_error_code_itemunavailable);
		messageIds.put(ResultCode.FailedToAddItemToTransaction, R.string.congo_error_code_failedtoadditemtotransaction);
		messageIds.put(ResultCode.FailedToRemoveItemFromTransaction, R.string.congo_error_code_failedtoremoveitemfromtransaction);
		messageIds.put(ResultCode.CompanyNotFound, R.string.congo_error_company_not_found);
		
		// Congo client errors
		messageIds.put(ResultCode.NO_NETWORK_CONNECTION, R.string.congo_error_code_network_connection);
		messageIds.put(ResultCode.APPLICATION_ERROR, R.string.congo_error_code_applicationerror);
		messageIds.put(ResultCode.SERVICE_ERROR, R.string.congo_error_code_network_connection_service);
		
		//Congo item errors
		messageIds.put(ResultCode.ITEM_ERROR_UNKNOWN, R.string.congo_error_code_item_error_uknown);
		messageIds.put(ResultCode.ITEM_ERROR_UNAVAILABLE, R.string.congo_error_code_item_error_unavailable);
		messageIds.put(ResultCode.ITEM_ERROR_AUTH_FUELING, R.string.congo_error_code_item_error_auth_fueling);
		messageIds.put(ResultCode.ITEM_ERROR_AUTH_FUELED, R.string.congo_error_code_item_error_auth_fueled);
		messageIds.put(ResultCode.ITEM_ERROR_RESTRICTED, R.string.congo_error_code_item_error_restricted);
		
		messageIds.put(ResultCode.TRANSACTION_NO_LONGER_AVAILABLE, R.string.congo_error_transaction_no_longer_available);
		
		messageIds.put(ResultCode.INVALID_EMAIL, R.string.congo_error_invalid_email);
		
		messageIds.put(ResultCode.NO_CARDS_SETUP, R.string.congo_no_cards_configure);
		
		messageIds.put(ResultCode.NO_PAYMENT_CARDS_SETUP, R.string.congo_no_payment_cards_configure);
		
		messageIds.put(ResultCode.ERROR_SENDING_EMAIL, R.string.congo_error_sending_email);
		
		messageIds.put(ResultCode.DEMO_QR_CODE, R.string.congo_error_demo_qr_code);
	}
	
	/**
	 * Resolves an enum constant by its exact, case-sensitive name. A null name gives GenericError,
	 * and so does a name that matches no constant and makes valueOf throw, so callers never get
	 * null. For example, "PumpError" yields PumpError, while "pumperror" yields GenericError.
	 */
	public static ResultCode fromName(String name) {
		ResultCode ret = null;
		
		try {
			if (name != null) {
				ret = ResultCode.valueOf(name);
			}
			
			if (ret == null) {
				ret = ResultCode.GenericError;
			}
		} catch (Exception ex) {
			ret = ResultCode.GenericError;
		}
		
		return ret;
	}
	
	/**
	 * Scans every ResultCode in order and stops at the first whose getCode equals the number. A
	 * number no constant carries returns GenericError instead of null.
	 */
	public static ResultCode fromCode(int code) {
		ResultCode ret = null;
		
		try {
			for (ResultCode rc : ResultCode.values()) {
				if (rc.getCode() == code) {
					ret = rc;
					break;
				}
			}
			
			if (ret == null) {
				ret = ResultCode.GenericError;
			}
		} catch (Exception ex) {
			ret = ResultCode.GenericError;
		}
		
		return ret;
	}
	
	/**
	 * Returns the builder rather than a shown dialog so callers can change its buttons before
	 * showing it; its OK ends the screen, which cannot go on after the error.
	 */
	public AlertDialog.Builder createErrorDialog(ResultCode errorCode, final Activity activity) {
		// The builder gets the Activity rather than the stored application context, because a
		// dialog has to be attached to a screen's window.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(getMessage(errorCode));
		builder.setPositiveButton(R.string.congo_ok_button, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		
		return builder;
	}

	/**
	 * There are three outcomes. A mapped code with resources set gives its localized text, and a
	 * mapped code before setContext gives the literal "Error". An unmapped code gives the
	 * application-error string; this includes null, since HashMap.get(null) finds no entry here.
	 */
	public String getMessage(ResultCode errorCode) {
		String ret = null;
		
		if (messageIds.get(errorCode) != null) {
			if (resources != null) {
				ret = resources.getString(messageIds.get(errorCode));
			} else {
				ret = "Error";
			}
		} else {
			ret = resources.getString(R.string.congo_error_code_applicationerror);
		}
		
		return ret;
	}

}
