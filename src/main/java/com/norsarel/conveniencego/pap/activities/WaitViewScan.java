/*
 * Shows a waiting screen while the store for the current pump or scanned QR code is looked up,
 * then moves on to pump verification or back to CongoPAPActivity. onCreate builds the lookup
 * parameters and registers four receivers. It then either reloads cached demo data and broadcasts
 * "Done downloading files" itself, or starts a WebServiceTask lookup. Broadcasts then drive the
 * flow: the download receiver starts a FileManagerTask, the done receiver opens VerifyPump, and
 * the fail receiver returns with error extras. Receivers are unregistered when the done or fail
 * receiver runs and again in onDestroy.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.congo.utils.IOUtils;
import com.norsarel.conveniencego.demo.DemoManager;
import com.norsarel.conveniencego.demo.DemoService;
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.tasks.FileManagerTask;
import com.norsarel.conveniencego.tasks.MenuParsingTask;
import com.norsarel.conveniencego.tasks.WebServiceTask;
import com.norsarel.conveniencego.util.PreferencesUtils;
import com.norsarel.conveniencego.util.SDKUtils;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WaitViewScan extends CongoBaseActivity {

	private IOUtils ioUtils;
    private CongoLog log = CongoLog.getInstance();
    private final String tag = WaitViewScan.class.getSimpleName();

	/**
	 * Set in onCreate and handed to FileManagerTask when the download broadcast arrives.
	 */
	private String cacheDir;

	/**
	 * Only assigned by the download receiver, so it stays null until that broadcast arrives;
	 * onPause and the back key check for null.
	 */
	private FileManagerTask fileTask;

	/**
	 * Applies branding first, then starts the file task on the shared thread pool with the app
	 * context, the cache dir and the title view id.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			applyBranding();
			fileTask = new FileManagerTask(WaitViewScan.this);
			fileTask.executeOnExecutor(FileManagerTask.THREAD_POOL_EXECUTOR, WaitViewScan.this.context, cacheDir,
					R.id.title);
		}
	};

    private BroadcastReceiver toastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the broadcast's "ToastMessage" string for the long toast duration.
            Toast.makeText(context, intent.getExtras().getString("ToastMessage"), Toast.LENGTH_LONG).show();
        }
    };

	private BroadcastReceiver doneReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregistering first means later done, fail or download broadcasts no longer reach
			// this screen while it is leaving.
			log.verbose(tag, "done downloading files... going to verify pump");
			unregisterAll();
			// In demo mode the store just loaded is saved, so a later visit with the same company
			// and QR code can take the cached path in onCreate instead of a lookup.
			if (WaitViewScan.this.context.isDemoMode()) {
				saveCompanyData(WaitViewScan.this.context.getCompany(), WaitViewScan.this.context.getSettings());
				restartDemoService(WaitViewScan.this);
			}

			// The session is reset before VerifyPump starts.
			WaitViewScan.this.context.resetSession();
			startActivity(new Intent(WaitViewScan.this, VerifyPump.class));
			finish();
		}

		// Writes the company and location through saveDemoData, then the store fields from the
		// settings map under the default company id.
		private void saveCompanyData(Company company, Map<String, String> storeDetails) {
			// Save the store details to preferences
			PreferencesUtils prefUtils = PreferencesUtils.getInstance(WaitViewScan.this.context.getContext());
			saveDemoData(WaitViewScan.this.context.getQrCode(), company, storeDetails);
			prefUtils.saveCompanyInfo(WaitViewScan.this.context.getDefaultCompanyId(), storeDetails.get("StoreKey"),
					storeDetails.get("StoreName"), storeDetails.get("City"), storeDetails.get("AddressLine1"),
					storeDetails.get("State"), storeDetails.get("Postal"), storeDetails.get("LoyaltyEnabled"),
					storeDetails.get("CreditProcessingMode"));

			// Remember the pump and the scanned URL under the QR code
			if (!StringUtils.isEmpty(context.getQrCode()) && !prefUtils.hasStringSet(context.getQrCode())) {
				// The pump and URL set for a QR code is written only once; an existing set for
				// that code is left as is. LinkedHashSet keeps insertion order, pump first, then
				// scanned URL.
				prefUtils.putStringSet(context.getQrCode(), new LinkedHashSet<String>() {

					private static final long serialVersionUID = 1L;

					{
						add(context.getSettings().get("Pump"));
						add(context.getScannedUrl());
					}
				});
			}

		}

		// An IOException is only logged, so the done flow still goes on to VerifyPump when the
		// write fails.
		private void saveDemoData(String demoPumpNum, Company company, Map<String, String> location) {
			log.enter(tag);
			DemoManager demoManager;
			try {
				demoManager = DemoManager.getInstance(context.getContext(), company.getId());
				demoManager.saveCompany(demoPumpNum, company);
				demoManager.saveLocation(demoPumpNum, location);
			} catch (IOException e) {
				log.error(tag, "Error writing serialized company object to disk", e);
			} finally {
				log.exit(tag);
			}
		}

	};


	/**
	 * Sends the user back to CongoPAPActivity after a failed lookup.
	 */
	private BroadcastReceiver failReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			log.enter(tag);
			unregisterAll();
			// go back
			Bundle extras = intent.getExtras();
			Intent i = new Intent(WaitViewScan.this, CongoPAPActivity.class);
			if (extras != null) {
				// Incoming extras are copied only when "isError" is true. The three putExtra calls
				// come after putExtras, so they override any same-named keys from the incoming
				// extras.
				if (extras.get("isError") != null && extras.getBoolean("isError")) {
					i.putExtras(extras);
				}
			}
			i.putExtra("finished", true);
			i.putExtra("dialogType", "error");
			i.putExtra("messageType", "invalid result");
			log.debug(tag, "Failure WaitViewScan, going back");
			startActivity(i);
			finish();
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// When the context is not ready, no layout is set, no receivers are registered and no
		// lookup starts.
		if (context.isReady()) {
			ioUtils = IOUtils.getInstance(context.getContext());
			
			try {
				setContentView(R.layout.wait_view_scan);
			} catch (Exception e) {
				log.warn(tag, "Error", e);
				// A layout inflation failure is logged and rethrown, so the activity does not run
				// on without its view.
				throw new RuntimeException("Error", e);
			}

			cacheDir = getCacheDir().toString();

			String command = "";
			// if this was a qr code lookup
			List<NameValuePair> qrCodeNameValuePairs = new ArrayList<>();
			// QR lookups send QRCode, Company, ScannedUrl and SequenceNumber; pump lookups send
			// Company, StoreExternalID, PumpNumber and SequenceNumber. nextCounter is called once
			// per lookup.
			if (context.isQrCodeScanned()) {
				command = WebServiceProtocol.Command.STORE_BY_QRCODE.getValue();
				qrCodeNameValuePairs.add(new BasicNameValuePair("QRCode", context.getQrCode()));
                qrCodeNameValuePairs.add(new BasicNameValuePair("Company", context.getDefaultCompanyId()));
                qrCodeNameValuePairs.add(new BasicNameValuePair("ScannedUrl", context.getScannedUrl()));
                qrCodeNameValuePairs.add(new BasicNameValuePair("SequenceNumber", VersionString.nextCounter()));
			}
			// otherwise, pump lookup
			else {
				command = WebServiceProtocol.Command.STORE_BY_PUMP.getValue();
				
				qrCodeNameValuePairs.add(new BasicNameValuePair("Company", context.getDefaultCompanyId()));
				qrCodeNameValuePairs.add(new BasicNameValuePair("StoreExternalID", context.getStoreId()));
				qrCodeNameValuePairs.add(new BasicNameValuePair("PumpNumber", context.getPumpNumber()));
                qrCodeNameValuePairs.add(new BasicNameValuePair("SequenceNumber", VersionString.nextCounter()));
			}

            Intent next;
			// Registered before either the cached path or the web lookup starts.
			SDKUtils.registerLocalReceiver(this, downloadReceiver, "download graphics and files");
			SDKUtils.registerLocalReceiver(this, failReceiver, "congo failure");
			SDKUtils.registerLocalReceiver(this, doneReceiver, "Done downloading files");
            SDKUtils.registerLocalReceiver(this, toastReceiver, "ToastMessage");

			PreferencesUtils prefUtils = PreferencesUtils.getInstance(context.getContext());
			// Demo mode has three outcomes: a cache hit on company plus a saved QR code set, a
			// cache hit on company plus a non-empty pump number, or a network lookup. In the first
			// two, the done intent carries the lookup parameters as extras.
			if (context.isDemoMode()) {
				log.warn(tag, "Demo site (QR code): " + context.getQrCode());
				log.warn(tag, "Demo site (company code): " + context.getDefaultCompanyId());
				next = new Intent("Done downloading files");
				
				for (NameValuePair nvPair : qrCodeNameValuePairs) {
					next.putExtra(nvPair.getName(), nvPair.getValue());
				}
				// if the store details are already saved for that company pump combination
				if (prefUtils.matchesCompany(context.getDefaultCompanyId()) && prefUtils.hasStringSet(context.getQrCode())) {
					loadDemoData();
					sendBroadcast(next);
					WaitViewScan.this.finish();
				} else if (prefUtils.matchesCompany(context.getDefaultCompanyId()) && !StringUtils.isEmpty(context.getPumpNumber())) {
					loadDemoData();
					sendBroadcast(next);
					finish();
				} else {
					// The demo service is stopped before a fresh lookup replaces the cached store.
					stopService(new Intent(this, DemoService.class));
					new WebServiceTask(WaitViewScan.this, context).executeOnExecutor(WebServiceTask.THREAD_POOL_EXECUTOR,
							command, WebServiceProtocol.CommandType.COMMAND_TYPE_LOOKUP, "NA", qrCodeNameValuePairs);
				}
			} else {
				// if the store details are already saved for that company pump combination
				if (prefUtils.matchesCompany(context.getDefaultCompanyId()) && prefUtils.hasStringSet(context.getQrCode())) {
					loadDemoData();
					next = new Intent("Done downloading files");
					sendBroadcast(next); // Send broadcast to the doneReceiver
					finish();
				} else {
					stopService(new Intent(this, DemoService.class));
					new WebServiceTask(WaitViewScan.this, context).executeOnExecutor(WebServiceTask.THREAD_POOL_EXECUTOR,
							command, WebServiceProtocol.CommandType.COMMAND_TYPE_LOOKUP, "NA", qrCodeNameValuePairs);
				}
			}
		}

	}

	/**
	 * Reads the company and location from DemoManager, installs them in the context and turns on
	 * demo mode. It then parses menu_data.xml from the store's cache folder. Any failure is only
	 * logged, and the company and settings already set in the context stay in place.
	 */
	private void loadDemoData() {
		log.enter(tag);
		FileInputStream inputStream = null;
		try {
			DemoManager manager = DemoManager.getInstance(context.getContext(), context.getDefaultCompanyId());
			Company company = DemoManager.getInstance(context.getContext(), context.getDefaultCompanyId()).getCompany();

			Map<String, String> location = manager.getLocation();

			context.setCompany(company);
			// The location map is cast to HashMap for setSettings.
			context.setSettings((HashMap<String, String>) location);
			context.setDemoMode(true);
			// the cached location holds the pump of the last lookup; this visit's pump is the one the demo sale takes
			location.put("Pump", context.isQrCodeScanned() ? PreferencesUtils.getInstance(context.getContext()).getStringSetItem(context.getQrCode()) : context.getPumpNumber());
			// The folder is built from the cache dir, then the company id, then StoreKey; for
			// company id C1 and StoreKey 17 it is the cache dir followed by C1 and 17.
			String companyDirPath = ioUtils.joinPath(new String[]{context.getContext().getCacheDir().getAbsolutePath(),
					context.getDefaultCompanyId(), location.get("StoreKey")});
			
			File menuDataFile = new File(companyDirPath, "menu_data.xml");
			inputStream = new FileInputStream(menuDataFile);

			MenuParsingTask menuParsingTask = new MenuParsingTask(inputStream);

			// run() is called directly, so parsing happens on the calling thread, the main thread
			// when called from onCreate.
			menuParsingTask.run();

			if (menuParsingTask.isParsed() && !menuParsingTask.isFailed()) {
				context.setMenuData(menuParsingTask.getMenuData());
			} else {
				// Caught by the general handler below and logged like a missing file.
				throw new Exception("Error loading menu data!");
			}

		} catch (FileNotFoundException e) {
			log.error(tag, "Error loading the demo data", e);
		} catch (Exception e) {
			log.error(tag, "Error loading the demo data", e);
		} finally {
			// The stream is closed whether parsing succeeded or not.
			ioUtils.closeInputStream(inputStream);
			log.warn(tag, "Loaded company and location");
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (context.isReady()) {
			analytics.trackView(CongoAnalyticsConfig.CongoView.LOADING_CONFIGURATION);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The download is cancelled only when the activity is really finishing, not on a temporary
		// pause.
		if (isFinishing() && fileTask != null) {
			if (!fileTask.isCancelled()) {
				fileTask.cancel(true);
				log.debug(tag, "The file download Task has been canceled");
			}
		}

	}

	/**
	 * An IllegalArgumentException from an unregistered receiver is swallowed, so unregisterAll can
	 * run from a receiver and again from onDestroy.
	 */
	private void safeUnregister(BroadcastReceiver receiver, String name) {
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// receiver was not registered
		}
	}

	private void unregisterAll() {
        safeUnregister(toastReceiver, "toastMessage");
        safeUnregister(downloadReceiver, "locationReceiver");
		safeUnregister(failReceiver, "failReceiver");
		safeUnregister(doneReceiver, "doneFiles");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels any running download and returns to CongoPAPActivity with "finished" set
		// but no error extras; the key event is still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fileTask != null) {
				if (!fileTask.isCancelled()) {
					fileTask.cancel(true);
					log.debug(tag, "The file download Task has been canceled");
				}
			}
			Intent intent = new Intent(WaitViewScan.this, CongoPAPActivity.class);
			intent.putExtra("finished", true);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Covers exits that skip the done and fail receivers, such as the back key.
		unregisterAll();
	}

}
