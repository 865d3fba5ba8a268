/*
 * Keeps the SDK's process-wide state in one lazily created object: store settings as string maps,
 * the cart with its running price total, transaction parameters, wash codes, timers, and the
 * user's payment, reward and fuel choices. init(Context) must run first, because it opens the
 * preferences file and builds the service, error, location and image managers that later calls
 * use. setConfig must also run before any method that reads config. Payment, reward and fuel
 * choices are cached in fields and written through to SharedPreferences, so guest users keep them
 * across launches. resetSession, resetState and the static reset clear progressively wider scopes
 * of this state.
 */
package com.norsarel.conveniencego.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.norsarel.conveniencego.CongoConfig;
import com.norsarel.conveniencego.CongoUserProfileImpl;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.model.poll.TransactionLineItemSummary;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.congo.service.CongoServiceImpl;
import com.norsarel.conveniencego.congo.service.ICongoService;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.demo.TransactionManager;
import com.norsarel.conveniencego.model.CongoUserLocationManager;
import com.norsarel.conveniencego.model.ErrorManager;
import com.norsarel.conveniencego.model.ImagesManager;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.profile.managers.UserInformationManager;
import com.norsarel.conveniencego.util.MenuData;
import com.norsarel.conveniencego.util.PaymentOptionItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: the private constructor, getInstance and the throwing clone keep one shared object
 * until reset() drops the static reference.
 */
public class CongoContext {
    private static CongoContext instance = null;
    private boolean registered;
    private String brand;
    private String appVersion;
    private boolean enabled;
    private boolean verified;
    private boolean ready;
    private boolean loggingEnabled;
    private String storeId;
    private String qrCode;
    private String scannedUrl;
    private Context context;
    private SharedPreferences prefs;
    private String defaultCompanyId;
    private String customerId;
    private String sessionId;
    private String pumpNumber;
    private int fuelAmount;
    private boolean rewardApplied;
    private boolean checkoutOpen;
    private boolean inProgress;
    private boolean qrCodeScanned;
    private boolean demoMode;
    /**
     * Keyed strings for the store. FilePrefix, SiteOrderingState and LoyaltyEnabled are read here,
     * and when a key is absent each of those reads falls back to a default.
     */
    private HashMap<String, String> settings;
    private HashMap<String, String> transactionParams;
    private HashMap<String, String> yesNoQuestion;
    private HashMap<String, String> numericQuestion;
    private HashMap<String, String> saleData;
    private List<PaymentOptionItem> paymentOptions;
    private MenuData menuData;
    private List<JSONObject> cartItems;
    /**
     * Running sum of the "price" field of the items in cartItems. It is adjusted by each add and
     * remove rather than recomputed from the list.
     */
    private int cartTotal;
    private String receiptText;
    private long timerStart;
    private long timerEnd;
    private ErrorManager errorManager;
    private CongoUserLocationManager locationManager;
    private CongoUserProfileImpl userProfile;
    private ICongoService congoService;
    private RewardCard selectedReward;
    private ICard selectedPayment;
    private RewardCard pendingReward;
    private ICard pendingPayment;
    private TransactionLineItemSummary transactionSummary;
    private boolean paymentDone;
    /**
     * One code per pump number, so adding a second code for the same pump replaces the first.
     */
    private HashMap<Integer, String> washCodes;
    private String washCodeText;
    public List<String> blockedList;
    public List<String> allowedList;
    private CongoConfig config;
    private ImagesManager imagesManager;
    private SparseBooleanArray selectedLines;
    private SparseBooleanArray removedLines;
    /**
     * Counter for cart items; resetState sets it to 1 and only incrementLineCounter raises it.
     */
    private int lineCounter;
    private long sessionStart;
    private int retryCount;
    private Company company;
    private CongoLog logger;

    /**
     * Log tag passed to Log.e and the logger in every catch block here.
     */
    private final String tag = CongoContext.class.getSimpleName();
    private final String platform = "AndroidPhone";
    private final String version = "2.3.3.1";
    // The system property congo.server points the SDK at another server (e.g. a local stand-in).
    private String server = System.getProperty("congo.server", "https://mobile.fuelshop.example");
    /**
     * Appended to server both for the service built in init and in getFullApiUrl.
     */
    private String apiPath = "/api/Mobile/";
    private String apiKey = CongoSDKConfig.apiKey;
    private String transactionTotal = "'";
    /**
     * Compared with retryCount in canRetry, which lets the count reach this value and still allows
     * a retry.
     */
    private final int retryLimit = 10;
    private final int timeoutMs = 3000;

    /**
     * Sets only flags and the logger. The cart, maps and wash codes are created by resetState, so
     * the methods that use them need init to have run.
     */
    private CongoContext() {
        enabled = true;
        loggingEnabled = false;
        qrCodeScanned = true;
        logger = CongoLog.getInstance();
    }

    /**
     * Builds the object on first use and again after reset() has cleared the static field.
     */
    public static CongoContext getInstance() {
        if (instance == null) {
            instance = new CongoContext();
        }
        return instance;
    }

    /**
     * Clears the ImagesManager singleton and the managers that hold the context or its company
     * too, so the next getInstance() of each starts with fresh state as well as a fresh context
     * object; a caller keeping the old reference still sees the old fields.
     */
    public static void reset() {
        ImagesManager.clearInstance();
        PaymentManager.reset();
        RewardManager.reset();
        UserInformationManager.reset();
        TransactionManager.reset();
        instance = null;
    }

    public void init(Context context) {
        try {
            // Activities are replaced by their application context below, so the long-lived
            // singleton holds no Activity.
            if (context instanceof Application) {
                this.context = context;
            } else if (context instanceof Activity) {
                this.context = context.getApplicationContext();
            } else {
                // This is caught by the handler below and only logged, so an unsupported context
                // leaves every later field of init unset.
                throw new RuntimeException("Context must be Application or Activity");
            }
            // Must precede the preferences lookup, because it replaces settings with an empty map.
            resetState();
            errorManager = ErrorManager.getInstance();
            // The error, location and image managers get the context exactly as the caller passed
            // it, not the application context kept above.
            errorManager.setContext(context);
            locationManager = CongoUserLocationManager.getInstance(context);
            imagesManager = ImagesManager.getInstance(context);
            // resetState has just emptied settings, so when instance is this object the file
            // opened is GENERIC_USER_PREF, whatever the store's FilePrefix is.
            prefs = context.getSharedPreferences(instance.getPrefsName(), Context.MODE_PRIVATE);
            // The service is built once here from server, apiPath and apiKey. Changing any of them
            // later does not affect this service.
            congoService = new CongoServiceImpl(server, apiPath, apiKey);
            blockedList = new ArrayList<>();
            allowedList = new ArrayList<>();
            selectedLines = new SparseBooleanArray();
            removedLines = new SparseBooleanArray();

        } catch (Exception e) {
            Log.e(tag, "error", e);
        }
    }

    /**
     * Returns per-session state to its empty defaults; sessionId, pumpNumber, the selections and
     * paymentDone are left as they were.
     */
    public void resetState() {
        try {
            setReady(false);
            washCodeText = null;
            resetWashCodes();
            setInProgress(false);
            yesNoQuestion = new HashMap<>();
            numericQuestion = new HashMap<>();
            settings = new HashMap<>();
            transactionParams = new HashMap<>();
            paymentOptions = new ArrayList<>();
            saleData = new HashMap<>();
            menuData = new MenuData();
            cartItems = new ArrayList<>();
            cartTotal = 0;
            receiptText = "";
            timerStart = 0;
            timerEnd = 0;
            sessionStart = 0;
            lineCounter = 1;
            checkoutOpen = false;
            fuelAmount = 0;
            transactionSummary = null;
            demoMode = false;
            retryCount = 0;
            rewardApplied = false;
            loggingEnabled = false;
        } catch (Exception e) {
            Log.e(tag, "error", e);
        }
    }

    /**
     * Starts a new transaction at the looked-up store: cart, wash codes, timers, transaction
     * parameters, summary and retries are cleared, while the store settings, menu and company stay.
     */
    public void resetSession() {
        // lineCounter is not touched, so cart items added in the new session keep counting from
        // the previous value.
        clearCart();
        resetWashCodes();
        timerStart = 0;
        timerEnd = 0;
        transactionParams = new HashMap<>();
        saleData = new HashMap<>();
        transactionSummary = null;
        retryCount = 0;
    }

    /**
     * In guest mode this returns null even after setUserProfile. config must be set first, or the
     * call throws.
     */
    public CongoUserProfileImpl getUserProfile() {
        if (config.isUserProfileRequired())
            return userProfile;
        else
            return null;
    }

    public void setUserProfile(CongoUserProfileImpl profile) {
        this.userProfile = profile;
    }

    public CongoConfig getConfig() {
        return config;
    }

    public void setConfig(CongoConfig config) {
        this.config = config;
    }

    public ImagesManager getImagesManager() {
        return imagesManager;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * Throws if setConfig has not run, because config is read without a null check.
     */
    public boolean isGuestMode() {
        return !config.isUserProfileRequired();
    }

    /**
     * With retryLimit 10, the count can be 0 through 10 and still return true, so 11 attempts
     * pass; after the eleventh increment the count is 11 and this is false.
     */
    public boolean canRetry() {
        return retryCount <= retryLimit;
    }

    /**
     * Synchronized so that increments from several threads each count.
     */
    public synchronized void incrementRetryCount() {
        retryCount += 1;
    }

    public boolean isDemoMode() {
        return demoMode;
    }

    public void setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
    }

    public TransactionLineItemSummary getTransactionSummary() {
        return transactionSummary;
    }

    public void setTransactionSummary(TransactionLineItemSummary transactionSummary) {
        this.transactionSummary = transactionSummary;
    }

    /**
     * Uses its own CONGO_COMPANY file, independent of the FilePrefix-based name, and commit writes
     * it synchronously. Nothing is stored while the id is null.
     */
    public void saveDefaultCompany() {
        if (defaultCompanyId != null)
            context.getSharedPreferences("CONGO_COMPANY", Context.MODE_PRIVATE)
                    .edit()
                    .putString("defaultCompany", defaultCompanyId)
                    .commit();
    }

    public List<String> getBlockedList() {
        return blockedList;
    }

    public List<String> getAllowedList() {
        return allowedList;
    }

    /**
     * Chooses the folder name from settings FilePrefix first, then from the company id. Example:
     * prefix "abc" gives <cacheDir>/abc/background.jpg, header.png and start_screen.png.
     */
    public void loadImages() {
        String prefid = null;
        if (settings != null && settings.get("FilePrefix") != null) {
            prefid = settings.get("FilePrefix");
        } else if (company != null && company.getId() != null) {
            prefid = company.getId();
        }
        // brand must have been set, or this throws. Image paths are only assigned for the brand
        // "CONGO".
        if (brand.equals("CONGO") && prefid != null) {
            String cacheDir = context.getCacheDir().toString();
            String bgFile = cacheDir + "/" + prefid + "/background.jpg";
            String startScreenFile = cacheDir + "/" + prefid + "/start_screen.png";
            String headerFile = cacheDir + "/" + prefid + "/header.png";
            imagesManager.setBackgroundPath(bgFile);
            imagesManager.setHeaderPath(headerFile);
            imagesManager.setStartScreenPath(startScreenFile);
        }
    }

    /**
     * True only when SiteOrderingState is present and differs from "PublicLive"; a missing key
     * counts as ordering enabled.
     */
    public boolean isSiteOrderingDisabled() {
        return settings != null && settings.get("SiteOrderingState") != null ? !settings.get("SiteOrderingState").equals("PublicLive") : false;
    }

    public RewardCard getPendingReward() {
        return pendingReward;
    }

    public void setPendingReward(RewardCard pendingReward) {
        this.pendingReward = pendingReward;
    }

    public ICard getPendingPayment() {
        return pendingPayment;
    }

    public void setPendingPayment(ICard pendingPayment) {
        this.pendingPayment = pendingPayment;
    }

    public ICongoService getCongoService() {
        return congoService;
    }


    public void setRewardApplied(boolean applied) {
        this.rewardApplied = applied;
    }

    public boolean isRewardApplied() {
        return rewardApplied;
    }

    public void setPaymentDone(boolean paid) {
        this.paymentDone = paid;
    }

    public boolean isPaymentDone() {
        return paymentDone;
    }

    public boolean isCheckoutOpen() {
        return checkoutOpen;
    }

    public void setCheckoutOpen(boolean checkoutOpen) {
        this.checkoutOpen = checkoutOpen;
    }

    /**
     * Returns the cached card first. Otherwise a profile user gets the profile's card, which is
     * not cached, and a guest gets the card whose id is stored in preferences. Any exception,
     * including missing config or prefs, is logged and gives null.
     */
    public RewardCard getSelectedReward() {
        try {
            if (selectedReward != null)
                return selectedReward;
            if (config.isUserProfileRequired()) {
                if (userProfile != null)
                    return (RewardCard) userProfile.getRewardCard();
            } else if (prefs.contains("rewardSelection")) {
                // The stored long is narrowed to int before the RewardManager lookup, and the
                // result is cached even when the lookup returns null.
                int rewardId = (int) prefs.getLong("rewardSelection", 0L);
                selectedReward = RewardManager.getInstance(context).getRewardById(rewardId);
                return selectedReward;
            }
        } catch (Exception e) {
            Log.e(tag, "error", e);
        }
        return null;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void resetWashCodes() {
        washCodes = new HashMap<>();
    }

    /**
     * Uppercases with Locale.US so the name does not depend on the device language, and strips all
     * whitespace. Example: FilePrefix "Fuel Shop" gives "FUELSHOP".
     */
    public String getPrefsName() {
        return settings != null ? (settings.get("FilePrefix") != null ? settings.get("FilePrefix").toUpperCase(Locale.US).replaceAll("\\s", "") : "GENERIC_USER_PREF") : "GENERIC_USER_PREF";
    }

    /**
     * Same rule with a prefix: "Fuel Shop" gives "DOWNLOAD_PREF_FUELSHOP", and a missing prefix
     * gives GENERIC_DOWNLOAD_PREF.
     */
    public String getDownloadPrefsName() {
        return settings != null ? (settings.get("FilePrefix") != null ? "DOWNLOAD_PREF_" + settings.get("FilePrefix").toUpperCase(Locale.US).replaceAll("\\s", "") : "GENERIC_DOWNLOAD_PREF") : "GENERIC_DOWNLOAD_PREF";
    }

    /**
     * The match is exact and case-sensitive, so "yes" or a missing key leaves loyalty off.
     */
    public boolean isLoyaltyEnabled() {
        if (settings == null || settings.isEmpty())
            return false;
        else
            return settings.get("LoyaltyEnabled") != null && settings.get("LoyaltyEnabled").equals("YES");

    }

    /**
     * Persists the card token under rewardSelection. getSelectedReward reads that long back,
     * narrowed to int, to find the card through RewardManager.
     */
    public void setSelectedReward(RewardCard selectedReward) {
        this.selectedReward = selectedReward;
        if (prefs != null) {
            prefs.edit().putLong("rewardSelection", selectedReward.getCardToken()).commit();
        }
    }

    /**
     * Same lookup order as getSelectedReward. For guests, the stored paymentType chooses which
     * manager resolves the stored id.
     */
    public ICard getSelectedPayment() {
        try {
            if (selectedPayment != null)
                return selectedPayment;
            if (config.isUserProfileRequired()) {
                if (userProfile != null)
                    return userProfile.getPaymentCard();

            } else if (prefs.contains("paymentSelection") && prefs.contains("paymentType")) {
                int paymentId = (int) prefs.getLong("paymentSelection", 0L);
                if (prefs.getString("paymentType", "").equals("payment")) {
                    selectedPayment = PaymentManager.getInstance(context).getCardById(paymentId);
                } else if (prefs.getString("paymentType", "").equals("reward")) {
                    selectedPayment = RewardManager.getInstance(context).getRewardById(paymentId);
                }
                return selectedPayment;
            }
        } catch (Exception e) {
            Log.e(tag, "error", e);
        }
        return null;
    }

    /**
     * Each preference change is committed separately and synchronously.
     */
    public void setSelectedPayment(ICard selectedPayment) {
        this.selectedPayment = selectedPayment;
        if (prefs != null) {
            if (selectedPayment == null) {
                // paymentType is left in place, so getPaymentType still reports the last type
                // after the selection is cleared.
                prefs.edit().remove("paymentSelection").commit();
            } else {
                prefs.edit().putLong("paymentSelection", selectedPayment.getCardId()).commit();
                // A card that is neither PaymentCard nor RewardCard stores its id but keeps the
                // previous paymentType.
                if (selectedPayment instanceof PaymentCard) {
                    prefs.edit().putString("paymentType", "payment").commit();
                } else if (selectedPayment instanceof RewardCard) {
                    prefs.edit().putString("paymentType", "reward").commit();
                }
            }
        }
    }

    /**
     * Null when init has not opened prefs or when no type was ever stored.
     */
    public String getPaymentType() {
        return prefs != null && prefs.contains("paymentType") ? prefs.getString("paymentType", null) : null;
    }

    public void setPaymentType(String type) {
        if (prefs != null) {
            prefs.edit().putString("paymentType", type).commit();
        }
    }

    /**
     * Reads the persisted value on every call, so a choice survives restarts. It returns 0 when
     * none was saved, and prefs must already be open.
     */
    public int getFuelAmount() {
        if (prefs.contains("fuelAmountSelection")) {
            fuelAmount = prefs.getInt("fuelAmountSelection", 0);
            return fuelAmount;
        }
        return 0;
    }

    public void setFuelAmount(int amount) {
        this.fuelAmount = amount;
        if (prefs != null) {
            prefs.edit().putInt("fuelAmountSelection", amount).commit();
        }
    }

    /**
     * Needs the map created by resetState. A second code for the same pump replaces the first.
     */
    public void addWashCode(Integer pump, String id) {
        washCodes.put(pump, id);
    }

    public void removeWashCode(Integer pump) {
        washCodes.remove(pump);
    }

    /**
     * Example: codes for three pumps give "Wash codes: " plus " A," and " B," and then " See
     * receipt", and the trailing comma is kept because the text ends in "t". One code "A" gives
     * "Wash code:  A" after the comma is trimmed. The result is also stored in washCodeText.
     */
    public String getWashCodeText() {

        if (washCodes.size() > 0) {

            washCodeText = washCodes.size() == 1 ? "Wash code: " : "Wash codes: ";
            int i = 0;
            for (String wash : washCodes.values()) {
                // At most two codes are listed, in HashMap iteration order rather than the order
                // they were added.
                if (i == 2)
                    break;

                i += 1;
                washCodeText += " " + wash + ",";
            }
            if (washCodes.size() > 2)
                washCodeText += " See receipt";
        } else {
            return "";
        }
        // Strips the single trailing comma left when two or fewer codes were listed.
        if (washCodeText != null && washCodeText.charAt(washCodeText.length() - 1) == ',')
            washCodeText = washCodeText.substring(0, washCodeText.length() - 1);
        return washCodeText;
    }

    public Context getContext() {
        return context;
    }

    public int getLineCounter() {
        return lineCounter;
    }

    public void incrementLineCounter() {
        lineCounter += 1;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getPumpNumber() {
        return pumpNumber;
    }

    public void setPumpNumber(String pumpNumber) {
        this.pumpNumber = pumpNumber;
    }

    public boolean isQrCodeScanned() {
        return qrCodeScanned;
    }

    public void setQrCodeScanned(boolean qrCodeScanned) {
        this.qrCodeScanned = qrCodeScanned;
    }

    public String getPlatform() {
        return platform;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String id) {
        this.storeId = id;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getScannedUrl() {
        return scannedUrl;
    }

    public void setScannedUrl(String scannedUrl) {
        this.scannedUrl = scannedUrl;
    }

    public String getDefaultCompanyId() {
        return defaultCompanyId;
    }

    public void setDefaultCompanyId(String companyId) {
        this.defaultCompanyId = companyId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public ErrorManager getErrorManager() {
        return errorManager;
    }

    public String getVersion() {
        return this.version;
    }

    public String getFullApiUrl() {
        return server + apiPath;
    }

    public String getApiKey() {
        return apiKey;
    }

    public HashMap<String, String> getNumericQuestion() {
        return numericQuestion;
    }

    public void setNumericQuestion(HashMap<String, String> numericQuestion) {
        this.numericQuestion = numericQuestion;
    }

    public HashMap<String, String> getYesNoQuestion() {
        return yesNoQuestion;
    }

    public void setYesNoQuestion(HashMap<String, String> yesNoQuestion) {
        this.yesNoQuestion = yesNoQuestion;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns a boxed Boolean made from the primitive field, so it is never null.
     */
    public Boolean isEnabled() {
        return enabled;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public HashMap<String, String> getSettings() {
        return settings;
    }

    public void setSettings(HashMap<String, String> settings) {
        this.settings = settings;
    }

    public HashMap<String, String> getTransactionParams() {
        return transactionParams;
    }

    public void setTransactionParams(HashMap<String, String> transactionParams) {
        this.transactionParams = transactionParams;
    }

    /**
     * Keys already present are overwritten by items. The map is the one created by resetState or
     * resetSession, or the one passed to setTransactionParams.
     */
    public void addTransactionParams(HashMap<String, String> items) {
        transactionParams.putAll(items);
    }

    public List<PaymentOptionItem> getPaymentOptions() {
        return paymentOptions;
    }

    public void setPaymentOptions(List<PaymentOptionItem> paymentOptions) {
        this.paymentOptions = paymentOptions;
    }

    public HashMap<String, String> getSaleData() {
        return saleData;
    }

    public void setSaleData(HashMap<String, String> saleData) {
        this.saleData = saleData;
    }

    public MenuData getMenuData() {
        return menuData;
    }

    public void setMenuData(MenuData menuData) {
        this.menuData = menuData;
    }

    public List<JSONObject> getCartItems() {
        return cartItems;
    }

    public int getCartCount() {
        return cartItems.size();
    }

    /**
     * Null rather than an exception when the cart is empty.
     */
    public JSONObject getLastCartItem() {
        return !cartItems.isEmpty() ? cartItems.get(cartItems.size() - 1) : null;
    }

    /**
     * The item is added even when it has no integer "price"; in that case the error is logged and
     * the total stays unchanged.
     */
    public void addCartItem(JSONObject jsonObject) {
        cartItems.add(jsonObject);

        try {
            cartTotal += jsonObject.getInt("price");
        } catch (JSONException e) {
            logger.error(tag, "Error", e);
        }
    }

    /**
     * The last item is removed even when its price cannot be read, and then only the total keeps
     * the old amount.
     */
    public void removeLastCartItem() {
        if (!cartItems.isEmpty()) {
            int index = cartItems.size() - 1;
            try {
                JSONObject cartItem = cartItems.get(index);
                cartTotal -= cartItem.getInt("price");
            } catch (JSONException e) {
                logger.error(tag, "Error", e);
            }
            cartItems.remove(index);
        }
    }

    /**
     * Returns -1 both for an empty cart and when the last item lacks an integer
     * "mobileLineNumber".
     */
    public int getLastLineNumber() {
        int result;
        try {
            if (!cartItems.isEmpty()) {
                int index = cartItems.size() - 1;
                JSONObject cartItem = cartItems.get(index);
                result = cartItem.getInt("mobileLineNumber");
            } else {
                result = -1;
            }
        } catch (Exception e) {
            return -1;
        }

        return result;
    }

    /**
     * Only the first item with the matching number is flagged. An item without mobileLineNumber
     * earlier in the list stops the scan, and that error is logged.
     */
    public void setLineRemoving(int mobileLineNumber, boolean isBeingRemoved) {
        try {
            for (JSONObject cartItem : cartItems) {
                int id = cartItem.getInt("mobileLineNumber");
                if (id == mobileLineNumber) {
                    cartItem.put("beingRemoved", isBeingRemoved);
                    break;
                }
            }
        } catch (Exception e) {
            logger.error(tag, "Error", e);
        }
    }

    /**
     * Only a matching item's flag is read. If that item was never flagged, getBoolean throws and
     * the result is false.
     */
    public boolean isLineBeingRemoved(int mobileLineNumber) {

        try {
            for (JSONObject cartItem : cartItems) {
                int id = cartItem.getInt("mobileLineNumber");
                if (id == mobileLineNumber && cartItem.getBoolean("beingRemoved")) {
                    return true;
                }
            }
        } catch (Exception e) {
            logger.error(tag, "Error", e);
        }
        return false;
    }

    /**
     * Finds the first matching item, subtracts its price and removes it by its position. If a read
     * fails before the removal, the cart and total stay as they were and nothing is logged.
     */
    public void removeCartItem(int mobileLineNumber) {
        boolean found = false;

        try {
            int counter = 0;
            for (JSONObject cartItem : cartItems) {
                int id = cartItem.getInt("mobileLineNumber");
                if (id == mobileLineNumber) {
                    found = true;
                    cartTotal -= cartItem.getInt("price");
                    break;
                }
                counter += 1;
            }
            if (found) {
                cartItems.remove(counter);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Replaces the list instead of clearing it, so a list returned earlier by getCartItems keeps
     * its old items.
     */
    public void clearCart() {

        cartItems = new ArrayList<>();
        cartTotal = 0;
    }

    public int getCartTotal() {
        return cartTotal;
    }

    public void setTransactionTotal(String transactionTotal) {
        this.transactionTotal = transactionTotal;
    }

    /**
     * The transaction's total in cents, as the summary gave it.
     */
    public String getTransactionTotal() {
        return transactionTotal;
    }

    public String getReceiptText() {
        return receiptText;
    }

    public void setReceiptText(String receiptText) {
        this.receiptText = receiptText;
    }

    /**
     * Running means started and not yet ended. The times are epoch milliseconds, and 0 stands for
     * unset.
     */
    public boolean isTimerRunning() {
        return timerStart != 0 && timerEnd == 0;
    }

    public boolean hasTimerEnded() {
        return timerEnd > 0;
    }

    public long getTimerEnd() {
        return timerEnd;
    }

    public long getSessionStart() {
        return sessionStart;
    }

    public void setSessionStart(long sessionStart) {
        this.sessionStart = sessionStart;
    }

    /**
     * Passing false clears the start, which stops isTimerRunning from returning true.
     */
    public void startTimer(boolean enabled) {
        if (enabled)
            timerStart = new Date().getTime();
        else
            timerStart = 0;
    }

    public void endTimer(boolean enabled) {
        if (enabled)
            timerEnd = new Date().getTime();
        else
            timerEnd = 0;
    }

    /**
     * Blocks copying, so the singleton cannot be duplicated through clone.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
