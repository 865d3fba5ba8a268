/*
 * Runs one request against a web API on a background thread and reacts to its XML reply on the UI
 * thread. The caller executes the task with a command name, a command type, a store key, a
 * parameter list and an optional request body. executeRequest builds a GET or POST from these,
 * sends it and returns the body as a string, or null. handleResponse parses that string into a DOM
 * document and dispatches on the command to one handler. Each handler reads the element's Result
 * attribute, updates the shared CongoContext and reports outcomes by broadcasting intents, while
 * polls chain by scheduling a "Next Poll" broadcast one second later.
 */
package com.norsarel.conveniencego.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.poll.TransactionLineItemSummary;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.model.ErrorManager;
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.services.PollServer;
import com.norsarel.conveniencego.util.PaymentOptionItem;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalytics;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * WebServiceTask handles making calls to the Go web API and processing the
 * results.
 *
 */
public class WebServiceTask extends AsyncTask {
    /**
     * Used as the log tag for every trace, debug and error line, and as the argument of log.trace
     * so each method marks its entry.
     */
    private final String tag = WebServiceTask.class.getSimpleName();
    private CongoLog log = CongoLog.getInstance();
    private String baseUrl;
    /**
     * Set by executeRequest on the background thread and read afterwards on the UI thread by
     * handleResponse and every handler, both to pick the branch and to label analytics events, so
     * one instance carries one request from start to finish.
     */
    private String command;
    private WebServiceProtocol.CommandType commandType;
    private String storeKey;
    /**
     * Starts as an empty list but is replaced by args[3], which may be null; the URL-building loop
     * checks for null before iterating.
     */
    private List<NameValuePair> parameters = new ArrayList<>();
    private Context context;
    private CongoContext congoContext;
    private Timer timer;
    private CongoAnalytics analytics;

    /**
     * Contructs a new task with the given arguments.
     */
    public WebServiceTask(Context ctx, CongoContext congoCtx) {
        // The Android context is kept for sending every broadcast and for starting or stopping the
        // polling service; the analytics instance is obtained from it once, here.
        context = ctx;
        congoContext = congoCtx;
        analytics = CongoAnalytics.getInstance(context);
    }

    /**
     * Executes the web request on the API in a background thread.
     */
    @Override
    protected Object doInBackground(final Object[] args) {
        // Arguments pass through unchanged, and the String-or-null return value becomes the result
        // that onPostExecute receives.
        return executeRequest(args);
    }

    /**
     * Called after the request completes, handling the results on the UI
     * thread.
     */
    @Override
    protected void onPostExecute(final Object result) {
        // The cast holds because executeRequest only returns a String or null; a null result goes
        // to the empty-response branch of handleResponse.
        handleResponse((String) result);
    }

    /**
     * Executes the request.
     */
    protected String executeRequest(Object... args) {
        // Builds the URL, chooses GET or POST, attaches headers and optional body, sends with a
        // fresh HTTP client and returns the response body; every exception inside the try,
        // including a missing or wrongly typed argument, ends in a null result instead of
        // propagating.
        log.trace(tag);
        HttpResponse response = null;
        String resultString = "";
        HttpUriRequest httpRequest = null;

        try {
            // extract request params from arguments
            baseUrl = congoContext.getFullApiUrl();
            // Expected layout: args[0] command string, args[1] CommandType, args[2] store key,
            // args[3] parameter list or null, optional args[4] XML body; fewer than four arguments
            // throws here and is caught below.
            command = (String) args[0];
            commandType = (WebServiceProtocol.CommandType) args[1];
            storeKey = (String) args[2];
            parameters = (List<NameValuePair>) args[3];

            String url;
            // The store key "NA" means the URL has no StoreKey. Example with base B, command
            // "Poll", key "42" and one parameter A="x y": the result is "BPoll?StoreKey=42&A=x+y";
            // with key "NA" it is "BPoll?&A=x+y".
            if (!"NA".equals(storeKey)) {
                url = baseUrl + command + "?StoreKey=" + storeKey;
            } else {
                url = baseUrl + command + "?";
            }

            // For a resume request, logging is switched on in the shared context and "resuming
            // transaction" is broadcast before the request is sent, from this background thread;
            // handleResumeTransaction switches logging off again on success.
            if (command.equals(WebServiceProtocol.Command.RESUME_TRANSACTION.getValue())) {
                congoContext.setLoggingEnabled(true);
                Intent intent = new Intent("resuming transaction");
                context.sendBroadcast(intent);
            }

            // add in the additional parameters
            if (parameters != null) {
                // Only each value goes through URLEncoder; each name is appended exactly as given.
                for (int i = 0; i < parameters.size(); i++) {
                    // get parameter and add with URL encoded value
                    NameValuePair param = parameters.get(i);
                    url += "&" + param.getName() + "=" + URLEncoder.encode(param.getValue());
                }
            }


            // create the request based on whether the command requires a POST
            // or GET
            if (command.equals(WebServiceProtocol.Command.STORE_BY_QRCODE.getValue())
                    || command.equals(WebServiceProtocol.Command.STORE_BY_PUMP.getValue())) {

                // The two store-lookup commands are the only GET requests; every other command
                // becomes a POST.
                httpRequest = new HttpGet(url); // GET request

            } else {

                httpRequest = new HttpPost(url); // POST request

                // if we have a 5th argument, this is a request body - include in request entity
                if (args.length == 5) {
                    String xmlString = (String) args[4];

                    StringEntity xmlEntity = new StringEntity(xmlString, "UTF-8");
                    xmlEntity.setContentType("text/xml");

                    ((HttpPost) httpRequest).setEntity(xmlEntity);
                }

            }

            // add request headers
            httpRequest.addHeader("Accept", "application/xml");

            // When the context has an API key it is sent as the Host header value; with no key the
            // client sets Host from the URL.
            if (congoContext.getApiKey() != null) {
                httpRequest.addHeader("Host", congoContext.getApiKey());
            }

            // log the request command
            log.d(tag, "Command - " + command);

            // create HTTP client with 30 second timeouts
            BasicHttpParams htParams = new BasicHttpParams();
            // A connection or read that stalls past 30000 ms throws, which the catch below turns
            // into a null result, and handleResponse then treats that null as a missing network
            // connection.
            HttpConnectionParams.setConnectionTimeout(htParams, 30000);
            HttpConnectionParams.setSoTimeout(htParams, 30000);

            // A new client is built for every request, so no connection is shared between tasks.
            HttpClient client = new DefaultHttpClient(htParams);

            String versionString = VersionString.getPath();

            // The user agent is the version path followed directly by the system http.agent
            // property, with no separator inserted between them.
            client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, versionString + System.getProperty("http.agent"));

            // execute the web call and get the result
            response = client.execute(httpRequest);

            // The HTTP status code is not examined, so any body the server returns, including one
            // with an error status, is handed on to XML parsing.
            if (response.getEntity() != null) {
                resultString = EntityUtils.toString(response.getEntity());
            } else {
                resultString = null;
            }

        } catch (Exception e) {
            // log error and return null
            log.error(tag, "Error executing WebServiceTask: command = " + command, e);

            // fire analytics event
            analytics.trackException("Web Service task", e, false);

            // Any failure here, whether bad arguments, an unreachable host or a timeout, leads to
            // the same null result, which handleResponse cannot tell apart from an empty body.
            resultString = null;
        }

        // return the result XML string, or NULL if it failed
        return resultString;
    }

    /**
     * Runs on the UI thread after requesting data.
     */
    protected void handleResponse(final String response) {
        // A null or empty body is a network failure, except for a poll that still has retries
        // left: the retry counter in the shared context is bumped and, while canRetry allows it,
        // another poll is scheduled and no failure is broadcast.
        log.trace(tag);
        // null or empty response
        if (response == null || (response != null && response.equals(""))) {
            // if its a poll retry
            if (command.equals(WebServiceProtocol.Command.POLL.getValue())) {
                congoContext.incrementRetryCount();
                if (congoContext.canRetry()) {
                    log.d(tag, "RETRY -  broadcasting a new poll");
                    schedulePoll();
                    return;
                }
            }

            // Reached for a non-poll command, or for a poll once retries are exhausted; the
            // failure broadcast and the analytics error both carry NO_NETWORK_CONNECTION and the
            // command name.
            log.d(tag, "onPostExecute() - response null or empty");
            sendFailure(ResultCode.NO_NETWORK_CONNECTION);
            analytics.trackError("Response NULL [" + command + "]", false);
        } else {
            // A non-empty body is parsed, and a body that is not well-formed XML gives a null
            // document reported as APPLICATION_ERROR. A parsed document is passed to the one
            // handler whose command string equals the command field; a command with no matching
            // branch is silently ignored.
            log.d(tag, "onPostExecute() - command: " + command);

            // parse the XML request and get the XML document
            Document doc = parseResponse(response);

            // if the document is null, notify main app and return
            if (doc == null) {
                log.d(tag, "The document is null...");
                sendFailure(ResultCode.APPLICATION_ERROR);

            } else {
                // otherwise, continue with this command
                if (command.equals(WebServiceProtocol.Command.SUSPEND_TRANSACTION.getValue())) { // Suspend transaction
                    handleSuspendTransaction(doc);

                } else if (command.equals(WebServiceProtocol.Command.RESUME_TRANSACTION.getValue())) { // Resume
                    // transaction
                    handleResumeTransaction(doc);

                } else if (command.equals(WebServiceProtocol.Command.STORE_BY_QRCODE.getValue())) { // Store
                    // lookup
                    // by QR
                    // code
                    handleStoreByQrCode(doc);

                } else if (command.equals(WebServiceProtocol.Command.STORE_BY_PUMP.getValue())) { // Store
                    // lookup
                    // by
                    // pump
                    handleStoreByPump(doc);

                } else if (command.equals(WebServiceProtocol.Command.START_TRANSACTION.getValue())) { // Start
                    // transaction
                    handleStartTransaction(doc);

                } else if (command.equals(WebServiceProtocol.Command.POLL.getValue())) { // Poll
                    handlePoll(doc);

                } else if (command.equals(WebServiceProtocol.Command.ANSWER_NUMERIC.getValue())) { // Answer
                    // numeric
                    handleAnswerNumeric(doc);

                } else if (command.equals(WebServiceProtocol.Command.ANSWER_YESNO.getValue())) { // Answer YesNo
                    handleAnswerYesNo(doc);

                } else if (command.equals(WebServiceProtocol.Command.EMAIL_RECEIPT.getValue())) { // Email
                    // receipt
                    handleEmailReceipt(doc);

                } else if (command.equals(WebServiceProtocol.Command.PRINT_RECEIPT_AT_PUMP.getValue())) { // Print
                    // receipt
                    // at pump
                    handlePrintReceiptAtPump(doc);

                } else if (command.equals(WebServiceProtocol.Command.SELL_ITEM.getValue())) { // Sell Item
                    handleSellItem(doc);

                } else if (command.equals(WebServiceProtocol.Command.REMOVE_ITEM.getValue())) { // Remove Item
                    handleRemoveItem(doc);

                } else if (command.equals(WebServiceProtocol.Command.FINALIZE_TRANSACTION.getValue())) { // Finalize
                    handleFinalizeTransaction(doc);
                }

            }
        }

    }

    /**
     * The comparison is exact and case-sensitive, so "success" or a null value from a missing
     * element both count as failure.
     */
    private boolean isSuccess(String result) {
        return result != null && result.equals("Success");
    }

    /**
     * A null element gives null. For a present element the DOM getAttribute returns an empty
     * string when the attribute is absent, and that also fails isSuccess.
     */
    private String getResultAttribute(Element element, String name) {
        if (element != null && name != null) {
            return element.getAttribute(name);
        }
        return null;
    }

    private String getResult(Element element) {
        return getResultAttribute(element, "Result");
    }

    /**
     * Parses the XML response, returning a valid document.
     */
    private Document parseResponse(String xmlString) {
        // parseXml already returns null on parse errors; this catch covers anything else it
        // throws, so callers only ever see a document or null.
        Document doc = null;

        try {
            doc = parseXml(xmlString);
        } catch (Exception e) {
            log.error(tag, "Error processing response", e);
        }

        return doc;
    }

    /**
     * The polling service is stopped regardless of the Result value; a GenericError failure is
     * broadcast only when something in this block throws.
     */
    private void handleSuspendTransaction(Document doc) {
        log.trace(tag);
        Element tempElement = null;
        try {
            // get result
            NodeList list = doc.getElementsByTagName("SuspendTransaction");
            tempElement = (Element) list.item(0);
            getResult(tempElement);

            // stop the polling service upon suspending
            Intent polling = new Intent(context, PollServer.class);
            context.stopService(polling);
            log.d(tag, "suspendTransactionHandler() - Polling service stopped");
        } catch (Exception e) {
            log.error(tag, "suspendTransactionHandler() - error", e);
            sendFailure(ResultCode.GenericError);
        }

    }

    /**
     * On "Success", logging is switched off and "transaction resumed" is broadcast. Otherwise, if
     * the ResumeTransaction element is absent, tempElement is null and toString throws, so the
     * catch sends TRANSACTION_NO_LONGER_AVAILABLE instead of only logging.
     */
    private void handleResumeTransaction(Document doc) {
        log.trace(tag);
        Element tempElement = null;
        try {

            // get result
            NodeList list = doc.getElementsByTagName("ResumeTransaction");
            tempElement = (Element) list.item(0);
            String result = getResult(tempElement);

            if (isSuccess(result)) {
                congoContext.setLoggingEnabled(false);

                log.info(tag, "Sending TRANSACTION_RESUMED");
                Intent intent = new Intent("transaction resumed");
                context.sendBroadcast(intent);
            } else {
                log.error(tag, "resumeTransactionHandler() - error " + tempElement.toString());
            }

        } catch (Exception e) {
            log.error(tag, "resumeTransactionHandler() - error ", e);
            sendFailure(ResultCode.TRANSACTION_NO_LONGER_AVAILABLE);
        }

        // start the polling service upon resuming, even after a failure above
        Intent pollIntent = new Intent(context, PollServer.class);
        // Reached on every path through this method, whatever the Result value was.
        context.startService(pollIntent);
        log.d(tag, "resumeTransactionHandler() - Polling service Started...");
    }

    /**
     * Handles the QR-code store lookup. A non-success Result is mapped to a ResultCode by name,
     * tracked and broadcast as a failure. On success the store's attributes become the settings,
     * demo and lab flags are derived, and payment options are built from every AcceptedPayment
     * element; graphics download then follows.
     */
    private void handleStoreByQrCode(Document doc) {
        log.trace(tag);
        Element tempElement = null;
        NodeList list = doc.getElementsByTagName("StoreLookup");
        // If there is no StoreLookup element, the result is null and is passed to
        // ErrorManager.fromName as null.
        tempElement = (Element) list.item(0);

        // get result
        String result = getResult(tempElement);

        if (!isSuccess(result)) {

            ResultCode errorCode = ErrorManager.fromName(result);

            //Shoot off a non fatal error
            analytics.trackEvent(CongoAnalyticsConfig.CongoEventCategory.WEB_SERVER,
                    CongoAnalyticsConfig.CongoEvent.WS_ERROR_RESPONSE,
                    command + " - " + errorCode.name(), 0);

            sendFailure(errorCode);

        } else {
            // Get a nodemap of all the attributes
            NamedNodeMap map = tempElement.getAttributes();
            // Every attribute of StoreLookup is copied under its own name, so the settings map has
            // exactly the attributes the server sent and no defaults.
            HashMap<String, String> setupData = new HashMap<>();

            // Get all the attributes and store in setupData
            for (int i = 0; i < map.getLength(); i++) {
                Node tempNode = map.item(i);
                setupData.put(tempNode.getNodeName(),
                        tempNode.getNodeValue());
            }

            // "Yes" is received for a demo store
            if (setupData.get("Demo") != null) {
                // The match ignores case: "Yes" or "YES" give true, while "No", "Y" or an empty
                // value give false. The demo flag is left unchanged when the attribute is absent.
                boolean isDemo = setupData.get("Demo").toLowerCase().equals("yes") ? true : false;
                congoContext.setDemoMode(isDemo);
            }

            // Only a present SiteOrderingState that is not exactly "PublicLive" (case-sensitive)
            // records the lab view; a missing attribute records nothing.
            if (setupData.get("SiteOrderingState") != null) {
                // not publicly live: a lab store

                if (!setupData.get("SiteOrderingState").equals("PublicLive")) {
                    analytics.trackView(CongoAnalyticsConfig.CongoView.LAB_VIEW);
                }

            }

            // store in CongoContext
            congoContext.setSettings(setupData);

            //Save the default company for our app
            congoContext.saveDefaultCompany();

            // The search covers the whole document, not only the StoreLookup subtree, and returns
            // matches in document order.
            NodeList acceptedPayments = doc.getElementsByTagName("AcceptedPayment");
            Element paymentElement = null;
            List<PaymentOptionItem> paymentOptions = new ArrayList<PaymentOptionItem>();

            // look through all the accepted payments
            for (int i = 0; i < acceptedPayments.getLength(); i++) {
                PaymentOptionItem payment = new PaymentOptionItem();

                HashMap<String, String> paymentData = new HashMap<String, String>();

                paymentElement = (Element) acceptedPayments.item(i);

                // Get a nodemap of all the attributes
                map = paymentElement.getAttributes();

                for (int j = 0; j < map.getLength(); j++) {
                    Node tempNode = map.item(j);
                    paymentData.put(tempNode.getNodeName(),
                            tempNode.getNodeValue());
                }

                payment.setAttributes(paymentData);

                // Name is null when the AcceptedPayment element has no Name attribute, because the
                // value comes from the copied map.
                payment.setName(paymentData.get("Name"));

                // Searching from the payment element finds ValidationRule elements at any depth
                // below it; each one becomes a separate attribute map in the order found.
                NodeList validationRules = paymentElement
                        .getElementsByTagName("ValidationRule");

                for (int j = 0; j < validationRules.getLength(); j++) {
                    Element ruleElement = (Element) validationRules.item(j);

                    // Get a nodemap of all the attributes
                    map = ruleElement.getAttributes();

                    HashMap<String, String> data = new HashMap<String, String>();

                    for (int k = 0; k < map.getLength(); k++) {
                        Node tempNode = map.item(k);
                        data.put(tempNode.getNodeName(),
                                tempNode.getNodeValue());
                    }
                    payment.addValidationRule(data);
                }

                paymentOptions.add(payment);
            }

            log.d(tag, "storeByQrCodeHandler() - payment specs loaded");

            // The previous list is replaced; a response without AcceptedPayment elements stores an
            // empty list.
            congoContext.setPaymentOptions(paymentOptions);

            // Called only on the success path, after settings, the default company and payment
            // options are stored, so listeners reacting to the download broadcast see the new
            // store data.
            continueAfterStoreLookup();
        }
    }

    /**
     * Same steps as the QR-code lookup for Result, settings, demo and lab flags, default company
     * and graphics download, but no AcceptedPayment parsing and no payment-option update.
     */
    private void handleStoreByPump(Document doc) {
        log.trace(tag);
        Element tempElement = null;
        NodeList list = doc.getElementsByTagName("StoreLookup");

        tempElement = (Element) list.item(0);

        // get result
        String result = getResult(tempElement);

        if (!isSuccess(result)) {

            ResultCode errorCode = ErrorManager.fromName(result);

            //Shoot off a non fatal error
            analytics.trackEvent(CongoAnalyticsConfig.CongoEventCategory.WEB_SERVER,
                    CongoAnalyticsConfig.CongoEvent.WS_ERROR_RESPONSE,
                    command + " - " + errorCode.name(), 0);

            sendFailure(errorCode);

        } else {
            // Get a nodemap of all the attributes
            NamedNodeMap map = tempElement.getAttributes();
            HashMap<String, String> setupData = new HashMap<String, String>();

            // Get all the attributes and store in setupData
            for (int i = 0; i < map.getLength(); i++) {
                Node tempNode = map.item(i);
                setupData.put(tempNode.getNodeName(),
                        tempNode.getNodeValue());

            }

            // "Yes" is received for a demo store
            if (setupData.get("Demo") != null) {
                boolean isDemo = setupData.get("Demo").toLowerCase().equals("yes") ? true : false;
                congoContext.setDemoMode(isDemo);
            }

            //Lab sites
            if (setupData.get("SiteOrderingState") != null) {
                if (!setupData.get("SiteOrderingState").equals("PublicLive")) {

                    analytics.trackView(CongoAnalyticsConfig.CongoView.LAB_VIEW);
                }
            }

            congoContext.setSettings(setupData);

            //Save the default company for our app
            congoContext.saveDefaultCompany();

            continueAfterStoreLookup();
        }
    }

    private void broadcastDownloadGraphics() {
        // The broadcast goes out from a new thread, so the handler returns before it is sent; an
        // exception there leads to an APPLICATION_ERROR failure sent from that thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // Broadcast that we are downloading files and graphics
                    Intent broadcastDownloadGraphics = new Intent("download graphics and files");

                    context.sendBroadcast(broadcastDownloadGraphics);
                    log.d(tag, "Broadcast intent graphics....");
                } catch (Exception e) {
                    sendFailure(ResultCode.APPLICATION_ERROR);
                }
            }
        };

        thread.start();
    }

    /**
     * Demo and non-demo stores both end in the same graphics download broadcast.
     */
    private void continueAfterStoreLookup() {
        if (!congoContext.isDemoMode()) {
            broadcastDownloadGraphics();
        } else {
            broadcastDownloadGraphics();
        }
    }

    /**
     * Starts a transaction from the StartTransactionResponse element. A missing element or a
     * non-success Result records both a web-server error event and a transaction-cancel event
     * before broadcasting the failure. On success, the transaction number and customer id are
     * stored in the shared context and "Transaction has started" is broadcast.
     */
    private void handleStartTransaction(Document doc) {
        log.trace(tag);
        NodeList list = doc.getElementsByTagName("StartTransactionResponse");
        Element tempElement = null;

        // A missing element always maps to APPLICATION_ERROR, whereas a present element with a
        // failing Result uses the code named by the server.
        if (list.getLength() == 0) {

            ResultCode errorCode = ResultCode.APPLICATION_ERROR;

            //Shoot off a non fatal error
            analytics.trackEvent(CongoAnalyticsConfig.CongoEventCategory.WEB_SERVER,
                    CongoAnalyticsConfig.CongoEvent.WS_ERROR_RESPONSE,
                    command + " - " + errorCode.name(), 0);

            analytics.trackEvent(CongoAnalyticsConfig.CongoEventCategory.TRANSACTION,
                    CongoAnalyticsConfig.CongoEvent.CANCEL_TRANSACTION,
                    command + " - " + errorCode.name(), 0);


            sendFailure(errorCode);

        } else {
            tempElement = (Element) list.item(0);
            String result = getResult(tempElement);

            if (!isSuccess(result)) {

                ResultCode errorCode = ErrorManager.fromName(result);

                //Shoot off a non fatal error
                analytics.trackEvent(CongoAnalyticsConfig.CongoEventCategory.WEB_SERVER,
                        CongoAnalyticsConfig.CongoEvent.WS_ERROR_RESPONSE,
                        command + " - " + errorCode.name(), 0);

                analytics.trackEvent(CongoAnalyticsConfig.CongoEventCategory.TRANSACTION,
                        CongoAnalyticsConfig.CongoEvent.CANCEL_TRANSACTION,
                        command + " - " + errorCode.name(), 0);

                sendFailure(errorCode);

            } else {
                log.d(tag, "Transaction started");

                String transactionNumber, customerId;
                // Absent attributes come back as empty strings from the DOM, so these two values
                // are never null.
                transactionNumber = tempElement.getAttribute("TransactionNumber");
                customerId = tempElement.getAttribute("CustomerId");

                if (!transactionNumber.equals(null) && !customerId.equals(null)) {

                    HashMap<String, String> transactionParams = new HashMap<String, String>();

                    transactionParams.put("TransactionNumber", transactionNumber);
                    transactionParams.put("CustomerId", customerId);
                    // store params in global context

                    congoContext.setTransactionParams(transactionParams);

                    Intent intent = new Intent("Transaction has started");
                    context.sendBroadcast(intent);

                    log.d(tag,
                            "startTransactionHandler() - broadcast transaction started...");
                } else {

                    analytics.trackEvent(CongoAnalyticsConfig.CongoEventCategory.TRANSACTION,
                            CongoAnalyticsConfig.CongoEvent.CANCEL_TRANSACTION,
                            command + " - " + ResultCode.GenericError.name(), 0);

                    sendFailure(ResultCode.GenericError);
                }
            }
        }
    }

    /**
     * Handles one poll reply and decides whether to keep polling. A missing PollResponse, an empty
     * successful reply, a line-item summary, an auth completion, a fueling completion or a yes/no
     * or numeric question all schedule the next poll. A failed Result, an abort, a receipt or a
     * cancelled question with none of those schedule nothing, so polling stops there.
     */
    private void handlePoll(Document doc) {
        log.trace(tag);

        NodeList list = doc.getElementsByTagName("PollResponse");
        // A reply without PollResponse is not treated as an error; the next poll is simply
        // scheduled.
        if (list.getLength() == 0) {
            log.d(tag,
                    "pollHandler() nodelist empty - broadcasting a new poll");
            schedulePoll();

        } else {

            Element tempElement = (Element) list.item(0);
            String result = getResult(tempElement);

            // A failing Result broadcasts the mapped error and schedules no further poll.
            if (!isSuccess(result)) {

                ResultCode errorCode = ErrorManager.fromName(result);

                //Shoot off a non fatal error
                analytics.trackEvent(CongoAnalyticsConfig.CongoEventCategory.WEB_SERVER,
                        CongoAnalyticsConfig.CongoEvent.WS_ERROR_RESPONSE,
                        command + " - " + errorCode.name(), 0);

                sendFailure(errorCode);

            } else // success
            {

                // if we get this far, we know the poll has completed...
                log.d(tag, "pollHandler() - Poll complete");

                // Every list here is searched across the whole document, and only the first
                // element of each is ever used.
                NodeList authCompleteList = doc
                        .getElementsByTagName("AuthComplete");
                NodeList fuelingCompleteList = doc
                        .getElementsByTagName("FuelingComplete");
                NodeList askYesNoList = doc
                        .getElementsByTagName("AskYesNoQuestion");
                NodeList askNumericList = doc
                        .getElementsByTagName("AskNumericQuestion");
                NodeList transactionSummaryList = doc
                        .getElementsByTagName("TransactionSummary");
                NodeList abortTransactionList = doc
                        .getElementsByTagName("AbortTransaction");
                NodeList transactionLineItemSummaryList = doc.getElementsByTagName("TransactionLineItemSummary");
                NodeList cancelQuestion = doc.getElementsByTagName("CancelQuestion");


                // Nothing of interest in a successful reply means the server has nothing new yet,
                // so the next poll is scheduled.
                if (authCompleteList.getLength() == 0
                        && fuelingCompleteList.getLength() == 0
                        && transactionSummaryList.getLength() == 0
                        && askYesNoList.getLength() == 0
                        && askNumericList.getLength() == 0
                        && abortTransactionList.getLength() == 0
                        && cancelQuestion.getLength() == 0
                        && transactionLineItemSummaryList.getLength() == 0) {

                    log.d(tag,
                            "pollHandler() results 0 - broadcasting a new poll");
                    schedulePoll();

                } else if (transactionLineItemSummaryList.getLength() != 0) {
                    //If we have a transactionLineItemSummary table, we process the record
                    tempElement = (Element) transactionLineItemSummaryList.item(0);
                    // The line-item summary takes priority: when present, any abort, auth,
                    // fueling, receipt or question element in the same reply is not examined. Only
                    // the first LineItems container is read, and its LineItem search reaches any
                    // depth.
                    NodeList lineItemsList = tempElement.getElementsByTagName("LineItems");
                    TransactionLineItemSummary transactionLineItemSummary = new TransactionLineItemSummary();
                    List<TransactionLineItemSummary.LineItem> lineItems = new ArrayList<TransactionLineItemSummary.LineItem>();

                    if (lineItemsList.getLength() != 0) {
                        Element tempLineItemElement = (Element) lineItemsList.item(0);
                        NodeList lineItemList = tempLineItemElement.getElementsByTagName("LineItem");

                        for (int i = 0; i < lineItemList.getLength(); i++) {
                            Element lineItemElement = (Element) lineItemList.item(i);
                            TransactionLineItemSummary.LineItem item = new TransactionLineItemSummary.LineItem();
                            // Each of these ten attributes is required: a missing one makes
                            // getNamedItem return null and the call throws, and a non-numeric
                            // value throws NumberFormatException, neither of which is caught in
                            // this method.
                            int lineItemNumber = Integer.parseInt(lineItemElement.getAttributes().getNamedItem("LineItemNumber").getNodeValue());
                            String name = lineItemElement.getAttributes().getNamedItem("Name").getNodeValue();
                            Double extendedPrice = Double.parseDouble(lineItemElement.getAttributes().getNamedItem("ExtendedPrice").getNodeValue());
                            Double unitPrice = Double.parseDouble(lineItemElement.getAttributes().getNamedItem("UnitPrice").getNodeValue());
                            Double quantity = Double.parseDouble(lineItemElement.getAttributes().getNamedItem("Quantity").getNodeValue());
                            int mobileLineNumber = Integer.parseInt(lineItemElement.getAttributes().getNamedItem("MobileLineNumber").getNodeValue());
                            String itemType = lineItemElement.getAttributes().getNamedItem("ItemType").getNodeValue();
                            Double originalUnitPrice = Double.parseDouble(lineItemElement.getAttributes().getNamedItem("OriginalUnitPrice").getNodeValue());
                            Integer parentLineItemNumber = Integer.parseInt(lineItemElement.getAttributes().getNamedItem("ParentLineItemNumber").getNodeValue());
                            // parseBoolean yields true only for "true" in any letter case; "1",
                            // "yes" or an empty value give false.
                            boolean affectsTotal = Boolean.parseBoolean(lineItemElement.getAttributes().getNamedItem("AffectsTotal").getNodeValue());
                            item.setQuantity(lineItemNumber);
                            item.setDescription(name);
                            item.setAmount(extendedPrice);
                            item.setUnitPrice(unitPrice);
                            item.setTax(quantity);
                            item.setSequence(mobileLineNumber);
                            item.setType(itemType);
                            item.setPrice(originalUnitPrice);
                            item.setPumpId(parentLineItemNumber);
                            item.setRefund(affectsTotal);

                            lineItems.add(item);
                        }
                    }
                    transactionLineItemSummary.setLineItems(lineItems);
                    congoContext.setTransactionSummary(transactionLineItemSummary);
                    log.d(tag,
                            "pollHandler() transactionLineItemSummary - broadcasting a new poll");
                    schedulePoll();

                } else {

                    // An abort is reported first, but the checks below still run on the same
                    // reply, so an abort with an auth or question element still broadcasts that as
                    // well.
                    if (abortTransactionList.getLength() != 0) {

                        // grab the reason for the abort

                        tempElement = (Element) abortTransactionList.item(0);
                        String abortReason = tempElement
                                .getAttribute("AbortReason");

                        try {
                            // Example: AbortReason "12" is mapped through
                            // ErrorManager.fromCode(12); a missing attribute gives "" and a
                            // non-numeric value fails to parse, and both fall back to
                            // GenericError.
                            int abortReasonInt = Integer
                                    .parseInt(abortReason);
                            sendFailure(ErrorManager.fromCode(abortReasonInt));
                        } catch (Exception e) {
                            sendFailure(ResultCode.GenericError);
                        }

                    }


                    // Auth and fueling are exclusive: when both elements appear, only the auth
                    // branch runs and the fueling data is not stored.
                    if (authCompleteList.getLength() != 0) {
                        // auth complete

                        tempElement = (Element) authCompleteList.item(0);

                        NamedNodeMap map = tempElement.getAttributes();
                        HashMap<String, String> transParams = new HashMap<String, String>();

                        for (int i = 0; i < map.getLength(); i++) {
                            Node tempNode = map.item(i);
                            transParams.put(tempNode.getNodeName(), tempNode.getNodeValue());
                        }

                        // add to transaction params global
                        congoContext.addTransactionParams(transParams);

                        // broadcast result
                        Intent intent = new Intent("Auth complete");
                        context.sendBroadcast(intent);

                        log.d(tag, "pollHandler() authComplete - broadcasting a new poll");
                        schedulePoll();

                    } else if (fuelingCompleteList.getLength() != 0) {
                        // Fueling is complete

                        log.d(tag, "pollHandler() - Fueling complete");

                        // Every FuelingComplete attribute is copied as the sale data, replacing
                        // earlier sale data, before the timer is ended and the broadcast is sent.
                        NamedNodeMap map = fuelingCompleteList.item(0)
                                .getAttributes();
                        HashMap<String, String> transParams = new HashMap<String, String>();

                        for (int i = 0; i < map.getLength(); i++) {
                            Node tempNode = map.item(i);
                            transParams.put(tempNode.getNodeName(),
                                    tempNode.getNodeValue());
                        }

                        congoContext.setSaleData(transParams);
                        congoContext.endTimer(true);

                        log.info(tag, "From pollHandler() sending fueling complete");
                        Intent intent = new Intent("fueling complete");
                        context.sendBroadcast(intent);

                        log.d(tag,
                                "pollHandler() fuelingComplete - broadcasting a new poll");
                        schedulePoll();

                    } else {
                        // A receipt and a question in the same reply are both handled: the receipt
                        // broadcast comes first, and the question branches below still run.
                        if (transactionSummaryList.getLength() != 0) {

                            // transaction is finalized - display receipt
                            log.d(tag, "pollHandler() - Transaction finalized");

                            tempElement = (Element) transactionSummaryList.item(0);

                            String total = tempElement
                                    .getAttribute("TransactionTotalInCents");
                            congoContext.setTransactionTotal(total);

                            NodeList receiptLines = tempElement
                                    .getElementsByTagName("ReceiptLine");
                            Node tempNode = null;
                            String receiptText = "";
                            // Each ReceiptLine adds CRLF followed by the value of its first child
                            // node, and a line with no children adds only CRLF. Example: lines
                            // "A", empty, "B" give "\r\nA\r\n\r\nB\r\n\r\n" once the trailing pair
                            // is appended.
                            for (int i = 0; i < receiptLines.getLength(); i++) {
                                tempElement = (Element) receiptLines.item(i);
                                tempNode = tempElement.getChildNodes().item(0);
                                if (tempNode == null) {
                                    receiptText += "\r\n";
                                } else {
                                    receiptText += "\r\n" + tempNode.getNodeValue();
                                }
                            }

                            receiptText += "\r\n\r\n";

                            congoContext.setReceiptText(receiptText);

                            Intent intent = new Intent("show receipt");
                            context.sendBroadcast(intent);

                        }
                        if (askYesNoList.getLength() != 0) {
                            // question asked - yes / no

                            log.d(tag, "pollHandler() - yes no question...");

                            // The question attributes are required, and a missing one throws
                            // NullPointerException. Yes/no parameters go to the yes/no question,
                            // numeric ones to the numeric question.
                            String questionText = askYesNoList.item(0)
                                    .getAttributes().getNamedItem("Question")
                                    .getNodeValue();

                            String questionType = askYesNoList.item(0)
                                    .getAttributes().getNamedItem("QuestionType")
                                    .getNodeValue();
                            String questionID = askYesNoList.item(0)
                                    .getAttributes().getNamedItem("QuestionID")
                                    .getNodeValue();

                            // The Question attribute is stored under the key QuestionText, which
                            // is the key the readers of the context use, not the attribute name.
                            HashMap<String, String> questionParams = new HashMap<String, String>();
                            questionParams.put("QuestionText", questionText);
                            questionParams.put("QuestionType", questionType);
                            questionParams.put("QuestionID", questionID);
                            congoContext.setYesNoQuestion(questionParams);

                            Intent intent = new Intent("asked YesNo");
                            context.sendBroadcast(intent);

                            log.d(tag,
                                    "pollHandler() askYesNo - broadcasting a new poll");
                            schedulePoll();

                        } else if (askNumericList.getLength() != 0) {
                            // question asked - numeric answer required

                            log.d(tag, "pollHandler() - askNumeric question...");

                            String questionText = askNumericList.item(0)
                                    .getAttributes().getNamedItem("Question")
                                    .getNodeValue();
                            String questionType = askNumericList.item(0)
                                    .getAttributes().getNamedItem("QuestionType")
                                    .getNodeValue();
                            String questionID = askNumericList.item(0)
                                    .getAttributes().getNamedItem("QuestionID")
                                    .getNodeValue();

                            // The digit limits and the masked flag stay as raw strings; whoever
                            // reads the numeric question from the context has to parse them.
                            String minDigits = askNumericList.item(0)
                                    .getAttributes().getNamedItem("MinDigits")
                                    .getNodeValue();
                            String maxDigits = askNumericList.item(0)
                                    .getAttributes().getNamedItem("MaxDigits")
                                    .getNodeValue();
                            String masked = askNumericList.item(0)
                                    .getAttributes().getNamedItem("Masked")
                                    .getNodeValue();

                            HashMap<String, String> questionParams = new HashMap<String, String>();

                            questionParams.put("QuestionText", questionText);
                            questionParams.put("MinDigits", minDigits);
                            questionParams.put("MaxDigits", maxDigits);
                            questionParams.put("QuestionType", questionType);
                            questionParams.put("QuestionID", questionID);
                            questionParams.put("Masked", masked);

                            congoContext.setNumericQuestion(questionParams);

                            Intent intent = new Intent("asked numeric");
                            context.sendBroadcast(intent);

                            log.d(tag,
                                    "pollHandler() askNumeric - broadcasting a new poll");
                            schedulePoll();

                        } else if (cancelQuestion.getLength() != 0) {
                            // cancel question
                            String questionID = cancelQuestion.item(0)
                                    .getAttributes().getNamedItem("QuestionID")
                                    .getNodeValue();
                            // The id travels as an intent extra rather than through the context,
                            // and no further poll is scheduled after a cancelled question.
                            Intent intent = new Intent("Cancel question");
                            intent.putExtra("questionID", questionID);
                            context.sendBroadcast(intent);
                        }
                    }
                }

            }
        }

    }


    private void handleAnswerNumeric(Document doc) {
        log.trace(tag);
        Element tempElement = null;
        // The element looked up is the one whose tag equals the command's string value, whereas
        // the yes/no handler uses a literal tag name.
        NodeList list = doc
                .getElementsByTagName(WebServiceProtocol.Command.ANSWER_NUMERIC.getValue());

        // When no element matches, tempElement is null and the result is null, which goes on to
        // ErrorManager.fromName like any failing value.
        tempElement = (Element) list.item(0);

        // get result
        String result = getResult(tempElement);

        if (!isSuccess(result)) {

            ResultCode errorCode = ErrorManager.fromName(result);

            //Shoot off a non fatal error
            analytics.trackEvent(CongoAnalyticsConfig.CongoEventCategory.WEB_SERVER,
                    CongoAnalyticsConfig.CongoEvent.WS_ERROR_RESPONSE,
                    command + " - " + errorCode.name(), 0);

            sendFailure(errorCode);
        }
    }

    /**
     * Only a failing Result produces anything, an analytics event and a failure broadcast; a
     * successful answer is handled silently.
     */
    private void handleAnswerYesNo(Document doc) {
        log.trace(tag);
        Element tempElement = null;
        NodeList list = doc.getElementsByTagName("AnswerYesNo");

        tempElement = (Element) list.item(0);

        // get result
        String result = getResult(tempElement);

        if (!isSuccess(result)) {

            ResultCode errorCode = ErrorManager.fromName(result);

            //Shoot off a non fatal error
            analytics.trackEvent(CongoAnalyticsConfig.CongoEventCategory.WEB_SERVER,
                    CongoAnalyticsConfig.CongoEvent.WS_ERROR_RESPONSE,
                    command + " - " + errorCode.name(), 0);

            sendFailure(errorCode);
        }
    }

    /**
     * Both a missing EmailReceipt element and a failing Result end in ERROR_SENDING_EMAIL, so the
     * server's specific Result value is not passed on.
     */
    private void handleEmailReceipt(Document doc) {
        log.trace(tag);
        Element tempElement = null;
        NodeList list = doc.getElementsByTagName("EmailReceipt");
        if (list.getLength() == 0) {

            ResultCode errorCode = ResultCode.ERROR_SENDING_EMAIL;

            //Shoot off a non fatal error
            analytics.trackEvent(CongoAnalyticsConfig.CongoEventCategory.WEB_SERVER,
                    CongoAnalyticsConfig.CongoEvent.WS_ERROR_RESPONSE,
                    command + " - " + errorCode.name(), 0);

            sendFailure(errorCode);

        } else {
            tempElement = (Element) list.item(0);

            // get result
            String result = getResult(tempElement);

            if (!isSuccess(result)) {

                // The fixed code ignores whatever the server put in Result.
                ResultCode errorCode = ResultCode.ERROR_SENDING_EMAIL;

                //Shoot off a non fatal error
                analytics.trackEvent(CongoAnalyticsConfig.CongoEventCategory.WEB_SERVER,
                        CongoAnalyticsConfig.CongoEvent.WS_ERROR_RESPONSE,
                        command + " - " + errorCode.name(), 0);

                sendFailure(errorCode);
            }
        }
    }

    /**
     * A missing element gives APPLICATION_ERROR and a failing Result gives FailedToPrintReceipt;
     * neither case records analytics, and success produces no broadcast.
     */
    private void handlePrintReceiptAtPump(Document doc) {
        log.trace(tag);
        Element tempElement = null;
        NodeList list = doc.getElementsByTagName("PrintReceiptAtPump");
        if (list.getLength() == 0) {
            sendFailure(ResultCode.APPLICATION_ERROR);
        } else {
            tempElement = (Element) list.item(0);

            // get result
            if (!isSuccess(getResult(tempElement))) {
                sendFailure(ResultCode.FailedToPrintReceipt);
            }
        }
    }

    /**
     * Unlike most handlers, a sell-item reply broadcasts on both success and failure, each
     * carrying the success flag and MobileLineNumber; only a missing SellItemResponse element
     * falls back to the generic failure broadcast.
     */
    private void handleSellItem(Document doc) {
        log.trace(tag);
        Element tempElement = null;
        NodeList list = doc.getElementsByTagName("SellItemResponse");
        if (list.getLength() == 0) {

            ResultCode errorCode = ResultCode.APPLICATION_ERROR;

            //Shoot off a non fatal error
            analytics.trackEvent(CongoAnalyticsConfig.CongoEventCategory.WEB_SERVER,
                    CongoAnalyticsConfig.CongoEvent.WS_ERROR_RESPONSE,
                    command + " - " + errorCode.name(), 0);

            sendFailure(errorCode);

        } else {
            tempElement = (Element) list.item(0);

            // get result
            String result = getResult(tempElement);

            Intent intent = new Intent("Sell Item response");
            if (isSuccess(result)) {
                intent.putExtra("success", true);
                // The DOM returns "" for an absent SerialNumber, so the check below adds the extra
                // only when the server actually sent a value.
                String serialNumber = tempElement.getAttribute("SerialNumber");
                // MobileLineNumber is required on success and on failure alike; if it is absent,
                // parsing "" throws NumberFormatException, which is not caught here.
                intent.putExtra("mobileLineNumber", Integer.parseInt(tempElement.getAttribute("MobileLineNumber")));
                if (serialNumber != null && !serialNumber.equals("")) {
                    intent.putExtra("serialNumber", serialNumber);
                }
            } else {

                // The error code is attached to the intent as a Serializable extra, which works
                // because enum constants are serializable.
                ResultCode errorCode = ErrorManager.fromName(result);

                //Shoot off a non fatal error
                analytics.trackEvent(CongoAnalyticsConfig.CongoEventCategory.ITEM,
                        CongoAnalyticsConfig.CongoEvent.ERROR_SELL_ITEM,
                        errorCode.name(), 0);

                int mobileLineNumber = Integer.parseInt(tempElement.getAttribute("MobileLineNumber"));
                intent.putExtra("success", false);
                intent.putExtra("mobileLineNumber", mobileLineNumber);
                intent.putExtra("errorCode", errorCode);
            }
            context.sendBroadcast(intent);
            log.d(tag, "sellItemHanlder() - broadcast Sell Item response");
        }
    }

    /**
     * Broadcasts "Remove Item response" with the success flag and mobile line number; only a
     * successful removal also drops the wash code for that line from the context.
     */
    private void handleRemoveItem(Document doc) {
        log.trace(tag);
        Element tempElement = null;
        NodeList list = doc.getElementsByTagName("RemoveItemTransaction");
        if (list.getLength() == 0) {
            sendFailure(ResultCode.APPLICATION_ERROR);
        } else {
            tempElement = (Element) list.item(0);

            // get result
            String result = getResult(tempElement);

            Intent intent = new Intent("Remove Item response");
            // Parsed before the Result is checked, so a reply lacking MobileLineNumber throws even
            // when the removal failed.
            int mobileLineNumber = Integer.parseInt(tempElement.getAttribute("MobileLineNumber"));

            if (isSuccess(result)) {
                log.info(tag, "Successful removal: " + mobileLineNumber);
                // Changing the context happens only when the server reports "Success", keeping the
                // stored wash codes in line with the server's items.
                congoContext.removeWashCode(mobileLineNumber);
                intent.putExtra("success", true);
                intent.putExtra("mobileLineNumber", mobileLineNumber);
            } else {
                log.info(tag, "Not successful removal: " + mobileLineNumber);
                intent.putExtra("success", false);
                intent.putExtra("mobileLineNumber", mobileLineNumber);
                intent.putExtra("errorCode", ErrorManager.fromName(result));
            }

            context.sendBroadcast(intent);
            log.d(tag, "removeItemHandler() - Remove Item response");
        }
    }

    /**
     * The document is not examined here; the receipt arrives later as a TransactionSummary in a
     * poll reply, which handlePoll turns into receipt text.
     */
    private void handleFinalizeTransaction(Document doc) {
        log.trace(tag);
        log.d(tag, "Transaction Successful, get receipt via Poll");
        schedulePoll();
    }

    /**
     * Parses the XML string returned by the server
     *
     * @return W3C Document
     */
    private Document parseXml(String xml) {
        // Builds a DOM parser over the response string and returns the document, or null if
        // parsing fails.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // refuse DTDs (and so external entities) where the parser supports it
        try {
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
        // Entity references are kept as nodes instead of being replaced by their text.
        dbf.setExpandEntityReferences(false);
        Document doc = null;

        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            // The XML is read from a character stream, so any encoding named in the XML
            // declaration is not used to decode it.
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);

        } catch (Exception e) {
            // The exception itself is not logged, only this message, and the method returns null.
            log.error(tag, "Error Parsing XML response from server");
        }

        return doc;
    }

    /**
     * Every failure path in this class goes through here: the code's name is logged, and a "congo
     * failure" broadcast carries isError true and the ResultCode as a Serializable extra.
     */
    private void sendFailure(ResultCode errorCode) {
        log.trace(tag);
        log.error(tag, "Error -" + errorCode.name());

        // broadcast result
        Intent intent = new Intent("congo failure");
        intent.putExtra("isError", true);
        intent.putExtra("errorCode", errorCode);
        context.sendBroadcast(intent);
    }

    private void schedulePoll() {
        // Each call creates a new Timer, and the field keeps only the latest one. The task runs on
        // the timer thread after 1000 ms, one second, and then ends that thread.
        final Timer pollTimer = new Timer();
        timer = pollTimer;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The task only broadcasts "Next Poll"; it does not send a request itself, so
                // another poll happens only if something receives that broadcast.
                Intent intent = new Intent("Next Poll");
                context.sendBroadcast(intent);
                pollTimer.cancel();
            }
        }, 1000);
    }
}
