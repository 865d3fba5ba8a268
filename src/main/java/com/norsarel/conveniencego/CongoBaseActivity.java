/*
 * Base for the SDK's screens. onCreate stores the CongoContext singleton and sets up diagnostics.
 * Only when the context is registered does it log heap statistics, get analytics and restore the
 * profile from the intent extras. An unregistered screen finishes itself when its state is
 * restored, and a registered one applies branding in onStart. Transaction commands (resume,
 * suspend and the general sendCommand) depend on demo mode: in demo mode they start or stop
 * DemoService or send broadcasts to it, otherwise they run a WebServiceTask on the thread pool
 * with the to-site command type. Other helpers strip view trees, fetch the company before
 * continuing, route to the rollback or receipt screen and unregister receivers without throwing.
 */
package com.norsarel.conveniencego;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.congo.utils.ThreadingUtils;
import com.norsarel.conveniencego.demo.DemoModeMessages;
import com.norsarel.conveniencego.demo.DemoService;
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.pap.activities.ReceiptView;
import com.norsarel.conveniencego.pap.activities.RollbackDiscountActivity;
import com.norsarel.conveniencego.tasks.CongoGetCompanyTask;
import com.norsarel.conveniencego.tasks.WebServiceTask;
import com.norsarel.conveniencego.util.DiagnosticLogging;
import com.norsarel.conveniencego.util.MemoryUtils;
import com.norsarel.conveniencego.util.SDKUtils;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Base activity class for all Congo activities. Try to keep the code here
 * minimum, only move code here that must be shared by most subclasses .
 *
 */
public class CongoBaseActivity extends FragmentActivity {

    /**
     * Per-instance reference to the shared logger.
     */
    private CongoLog logger = CongoLog.getInstance();

    private final String className = CongoBaseActivity.class.getName();
    /**
     * Read once per process and used to choose how backgrounds are cleared.
     */
    private static final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Assigned in onCreate, so every method that uses it requires onCreate to have run first.
     */
    protected CongoContext context;
    /**
     * Set only in onCreate when the context is registered; otherwise it stays null.
     */
    protected CongoAnalytics analytics;

    /**
     * Created in onCreate and used again in onDestroy for the heap log.
     */
    private DiagnosticLogging diagnosticLogging;

    /**
     * Used by the demo-mode resume thread to wait between starting the service and broadcasting.
     */
    private ThreadingUtils threadingUtils;

    /**
     * Stopping before starting tears down a running DemoService instance before a new start
     * request is made.
     */
    protected void restartDemoService(Context context) {
        //Restart demo service
        stopService(new Intent(context, DemoService.class));
        startService(new Intent(context, DemoService.class));
    }

    /**
     * Each call advances the shared sequence counter through nextCounter, even in demo mode, where
     * the pairs are built but never sent. storeId is used only on the web path.
     */
    protected void resumeTransaction(String transId, String storeId, String consumerId) {

        final String commandType = WebServiceProtocol.Command.RESUME_TRANSACTION.getCommandName();
        final List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("TransactionId", transId));
        params.add(new BasicNameValuePair("CustomerId", consumerId));
        params.add(new BasicNameValuePair("SequenceNumber", VersionString.nextCounter()));

        // In demo mode the demo service handles the resume locally and no web request is sent.
        if (context.isDemoMode()) {

            // for now just send a message to the demo service
            logger.warn(className, "Demo mode resuming of transaction");

            final Activity activity = this;
            // The start, pause and broadcast run on their own thread, so pause(1) does not block
            // the caller.
            final Thread thread = new Thread() {
                @Override
                public void run() {
                    logger.debug2(className, "Restarting DemoService");
                    startService(new Intent(activity, DemoService.class));

                    // make sure that the service is running before sending the broadcast
                    //  to send the message to process the resume.
                    threadingUtils.pause(1);

                    logger.debug2(className, "Sending RESUME_TRANSACTION to DemoService");
                    sendBroadcast(new Intent(DemoModeMessages.RESUME_TRANSACTION.getFullName()));
                }
            };
            thread.start();

        } else {

            // The arguments go to the task's varargs in this order: command name, to-site type,
            // store id, pairs.
            WebServiceTask task = new WebServiceTask(this, this.context);
            task.executeOnExecutor(WebServiceTask.THREAD_POOL_EXECUTOR, commandType,
                    WebServiceProtocol.CommandType.COMMAND_TYPE_TO_SITE, storeId, params);
        }
    }

    /**
     * Returns false when the activity is finishing or when either transaction id or consumer id is
     * null; otherwise returns true. That includes demo mode, where the service is only stopped and
     * nothing is sent. The sequence counter advances only when both ids are present.
     */
    protected boolean suspendTransaction(String transId, String storeId, String consumerId) {

        boolean ret = true;

        if (!isFinishing()) {
            final String commandType = WebServiceProtocol.Command.SUSPEND_TRANSACTION.getCommandName();

            if (transId == null || consumerId == null) {
                ret = false;
            } else {

                final List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("TransactionId", transId));
                params.add(new BasicNameValuePair("CustomerId", consumerId));
                params.add(new BasicNameValuePair("SequenceNumber", VersionString.nextCounter()));

                if (context.isDemoMode()) {

                    // stop the DemoService
                    stopService(new Intent(this, DemoService.class));

                    logger.warn(className, "Demo mode suspending of transaction");
                } else {
                    WebServiceTask task = new WebServiceTask(this, this.context);
                    task.executeOnExecutor(WebServiceTask.THREAD_POOL_EXECUTOR, commandType,
                            WebServiceProtocol.CommandType.COMMAND_TYPE_TO_SITE, storeId, params);
                }
            }
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * getClass gives the runtime subclass, so for a ReceiptView and "onDestroy():" the prefix
     * reads "#### ReceiptView.onDestroy(): Heap utilization statistics [MB] #### ---> ".
     */
    private String heapStatsMessage(String method) {
        return "#### " + getClass().getSimpleName() + "." + method + " Heap utilization statistics [MB] #### ---> ";
    }

    @Override
    protected void onDestroy() {
        // The log is written whether or not the context is registered; diagnosticLogging was set
        // in onCreate.
        diagnosticLogging.log(className, heapStatsMessage("onDestroy():")
                + new MemoryUtils(getApplicationContext()).describeMemory());
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Registration is checked here, so a screen started before register has finished skips
        // analytics and profile restore.
        super.onCreate(savedInstanceState);

        // store locally
        this.context = CongoContext.getInstance();

        // setup diagnostics
        this.diagnosticLogging = new DiagnosticLogging(this.context);
        this.threadingUtils = new ThreadingUtils();

        // The memory log, analytics and profile restore only happen once register has marked the
        // context registered.
        if (this.context.isRegistered()) {
            diagnosticLogging.log(className, heapStatsMessage("onCreate():")
                    + new MemoryUtils(getApplicationContext()).describeMemory());


            analytics = CongoAnalytics.getInstance(this);
            // validate the intent has/can setup the SDK data
            Bundle extras = getIntent().getExtras();
            // extras is null when the intent has none, and is passed on as is.
            SDKUtils.restoreProfile(extras);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.FragmentActivity#onRestoreInstanceState(android.os.Bundle)
     */
    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Relies on the context that onCreate stored.
        if (!context.isRegistered()) {
            // Congo is not set up; finish this activity.
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // applyBranding checks registration again, so subclasses that call it directly get the
        // same guard.
        if (context.isRegistered()) {
            applyBranding();
        }
    }

    protected void applyBranding() {
        if (context.isRegistered()) {
            // Images are loaded before the background and header are applied from them.
            context.loadImages();
            SDKUtils.applyBackground(this);
            SDKUtils.applyHeader(this);
        }
    }

    protected void clearBackground(View currentView) {
        // Below Jelly Bean the background is removed. From Jelly Bean on, only the drawable's
        // callback is detached and the drawable stays set, so there a non-null background is
        // required, which clearViewTree checks.
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            currentView.setBackgroundDrawable(null);
        } else {
            currentView.getBackground().setCallback(null);
        }
    }

    /**
     * Depth-first: a view's background is cleared and its children are visited before the group's
     * children are removed. AdapterView is left intact because its removeAllViews throws
     * UnsupportedOperationException. Removal waits until after the loop, so getChildCount stays
     * stable while iterating.
     */
    protected void clearViewTree(View currentView) {
        if (currentView != null) {
            if (currentView.getBackground() != null) {
                clearBackground(currentView);
            }
            if (currentView instanceof ViewGroup && !(currentView instanceof AdapterView)) {
                for (int i = 0; i < ((ViewGroup) currentView).getChildCount(); i++) {
                    clearViewTree(((ViewGroup) currentView).getChildAt(i));
                }
                ((ViewGroup) currentView).removeAllViews();
            }
        }
    }

    /**
     * The cards are stored and checked per company, so the screens that show them fetch the
     * company first; on a failure the task's dialog ends the screen.
     */
    protected void fetchCompany(final Runnable then) {
        // then runs only when handleResult accepts the result. The id fetched is the default
        // company id that register set from the company name.
        new CongoGetCompanyTask() {
            @Override
            protected void onResult(Boolean result) {
                if (handleResult(result, CongoBaseActivity.this, context, CongoBaseActivity.this, getError())) {
                    then.run();
                }
            }
        }.execute(context.getDefaultCompanyId());
    }

    /**
     * Sends a command of the transaction to the demo pump in demo mode (the demo message of the
     * same name, the parameters as extras), otherwise to the site, with the body as XML when one
     * is given. Once the transaction has started, its ids go with each command.
     */
    protected void sendCommand(WebServiceProtocol.Command command, String body, String... params) {
        // params is a flat list of names and values: even indexes are names and odd ones their
        // values, so an odd count throws ArrayIndexOutOfBoundsException. For example,
        // ("Grade","2") adds Grade=2. The pairs come out in this order: TransactionId and
        // CustomerId when TransactionNumber is known, then the params, then SequenceNumber.
        final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (context.getTransactionParams().containsKey("TransactionNumber")) {
            pairs.add(new BasicNameValuePair("TransactionId", context.getTransactionParams().get("TransactionNumber")));
            pairs.add(new BasicNameValuePair("CustomerId", context.getTransactionParams().get("CustomerId")));
        }
        for (int i = 0; i < params.length; i += 2) {
            pairs.add(new BasicNameValuePair(params[i], params[i + 1]));
        }
        pairs.add(new BasicNameValuePair("SequenceNumber", VersionString.nextCounter()));

        if (context.isDemoMode()) {
            // valueOf throws IllegalArgumentException if DemoModeMessages has no constant with the
            // command's name.
            final Intent intent = new Intent(DemoModeMessages.valueOf(command.name()).getFullName());
            for (NameValuePair pair : pairs) {
                intent.putExtra(pair.getName(), pair.getValue());
            }
            sendBroadcast(intent);
        } else {
            // The task gets four arguments (command value, to-site type, the StoreKey setting,
            // pairs), or five when a body is given.
            final List<Object> args = new ArrayList<Object>(Arrays.asList(command.getValue(),
                    WebServiceProtocol.CommandType.COMMAND_TYPE_TO_SITE, context.getSettings().get("StoreKey"), pairs));
            if (body != null) {
                args.add(body);
            }
            new WebServiceTask(this, context).executeOnExecutor(WebServiceTask.THREAD_POOL_EXECUTOR, args.toArray());
        }
    }

    /**
     * With a fuel discount on the summary, the rollback screen opens. Otherwise the context is
     * disabled and the receipt opens. Either way this screen finishes. The intent is built from
     * the given activity but started from this one.
     */
    public void openReceiptOrRollback(Activity activity) {

        if (context.getTransactionSummary() != null && context.getTransactionSummary().hasFuelDiscount()) {
            final Intent intent = new Intent(activity, RollbackDiscountActivity.class);
            startActivity(intent);
            finish();
        } else {
            context.setEnabled(false);
            final Intent intent = new Intent(activity, ReceiptView.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * That case is logged by name at info level and otherwise ignored.
     */
    public void unregisterReceiverSafely(String theBroadcastReceiverName, BroadcastReceiver theBroadcastReceiver) {

        try {
            this.unregisterReceiver(theBroadcastReceiver);
        } catch (IllegalArgumentException exception) {
            logger.info(className, "Failed to unregister BroadcastReceiver = " + theBroadcastReceiverName);
        }
    }

}
