/*
 * Refreshes a company's downloaded content in the background. It first fetches the store's menu
 * XML into the cache directory and parses it into CongoContext. It then reads the server's content
 * manifest, picks the images whose local copies are older than their upload time, and downloads
 * them one by one, reporting the count left to a TextView. The menu step must come first because
 * the parsed menu's image names decide which manifest images are kept. A task that ends without
 * cancellation stops the download timer and broadcasts "Done downloading files".
 */
package com.norsarel.conveniencego.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.error.CongoException;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.service.ContentMetaData;
import com.norsarel.conveniencego.congo.service.ICongoService;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.congo.utils.IOUtils;
import com.norsarel.conveniencego.handler.ManifestDataHandler;
import com.norsarel.conveniencego.model.ImagesManager;
import com.norsarel.conveniencego.util.ManifestData;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalytics;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * AsyncTask that determines which files must be downloaded for the current Company application.
 */
public class FileManagerTask extends AsyncTask {
    private CongoLog log = CongoLog.getInstance();
    private final String tag = FileManagerTask.class.getSimpleName();
    private CongoAnalytics analytics;

    private Activity activity;
    private CongoContext congoContext;
    private ICongoService congoService;
    private IOUtils ioUtils;

    private boolean done;

    /**
     * The activity both shows the progress text and sends the completion broadcast; CongoContext
     * must already hold its service and context.
     */
    public FileManagerTask(Activity activity) {
        this.activity = activity;
        this.congoContext = CongoContext.getInstance();
        this.done = false;
        this.analytics = CongoAnalytics.getInstance(activity);
        this.congoService = this.congoContext.getCongoService();
        this.ioUtils = IOUtils.getInstance(this.congoContext.getContext());
    }

    @Override
    protected Object doInBackground(Object... params) {
        return downloadFiles(params);
    }

    /**
     * AsyncTask calls this on the UI thread only if the task was not cancelled. A cancelled task
     * goes to onCancelled instead, so no completion broadcast is sent and the timer keeps running.
     */
    @Override
    protected void onPostExecute(Object o) {
        finishDownload((Void) o);
    }


    /**
     * Because the task uses raw types, only the Integer arrays given to publishProgress keep this
     * cast valid.
     */
    @Override
    protected void onProgressUpdate(Object[] values) {
        updateProgress((Integer[]) values);
    }

    /**
     * params[1] is the local directory for company images and params[2] is the id of the progress
     * TextView. The timer started here is stopped in finishDownload.
     */
    protected Void downloadFiles(Object... params) {
        this.log.enter(tag);
        this.analytics.startTimer(CongoAnalyticsConfig.CongoTimerName.DOWNLOADING_MANIFEST_FILES, Long.valueOf(System.currentTimeMillis()));

        String filepath = (String) params[1];

        // Kept in a field so the progress runnable on the UI thread can look up the view later.
        this.viewId = (Integer) params[2];

        String serverAddress = this.congoContext.getFullApiUrl();

        SharedPreferences prefs = this.congoContext.getContext().getSharedPreferences(this.congoContext.getDownloadPrefsName(), Context.MODE_PRIVATE);

        Company company = this.congoContext.getCompany();
        HashMap<String, String> settings = this.congoContext.getSettings();
        String companyId = company.getId();

        //Download the menu data for the store first
        if (settings != null && !settings.isEmpty() && settings.get("StoreKey") != null ) {
            // When settings have no StoreKey this step is skipped, and the manifest step uses
            // whatever menu data CongoContext already holds.
            downloadMenuData(serverAddress, settings.get("StoreKey"));
        }

        //Get metadata about images , then only download the difference between them
        fetchManifest(companyId, serverAddress, filepath, prefs);

        log.debug(tag, "Done downloading files");
        return null; //unused result
    }

    protected void finishDownload(Void aVoid) {
        super.onPostExecute(aVoid);
        this.analytics.stopTimer(CongoAnalyticsConfig.CongoTimerName.DOWNLOADING_MANIFEST_FILES, System.currentTimeMillis());
        log.debug(tag, "Broadcast done with files");
        // Sent whether or not every file succeeded, since download errors are only logged.
        Intent intent = new Intent("Done downloading files");
        this.activity.sendBroadcast(intent);
        this.done = true;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        log.debug(tag, "The FileManagerTask has been canceled...");
    }
    private int viewId;

    /**
     * values[0] is the number of files left. With three files the label shows 3, then 2, 1 and 0
     * as each download ends.
     */
    protected void updateProgress(Integer... values) {
        final int remaining = values[0];
        // onProgressUpdate already runs on the UI thread, so runOnUiThread executes this runnable
        // immediately.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = activity.getResources().getString(R.string.congo_please_wait) + "\n"
                        + activity.getResources().getString(R.string.congo_downloading_files) + "\n"
                        + remaining + " " + activity.getResources().getString(R.string.congo_remaining);
                TextView text = (TextView)activity.findViewById(viewId);
                if(text != null)
                    text.setText(message);
            }
        });
    }

    /**
     * Writes the store's menu to cache/<default company id>/<store key>/menu_data.xml, replacing
     * any earlier copy, then parses that file synchronously on this thread. On any failure the
     * exception is logged and CongoContext keeps its previous menu data.
     */
    private void downloadMenuData(String serverAddress, String storeKey) {
        this.log.enter(tag);
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        InputStream menuDataFileInputStream = null;
        File menuDataFile;
        try {
            inputStream = this.congoService.getMenuConfiguration(storeKey, VersionString.getPath(), VersionString.nextCounter());
            String filepath = this.ioUtils.joinPath(this.congoContext.getContext().getCacheDir().getAbsolutePath(), this.congoContext.getDefaultCompanyId(), storeKey);

            this.ioUtils.createDirectories(true, filepath);
            menuDataFile = new File(filepath, "menu_data.xml");

            fileOutputStream = new FileOutputStream(menuDataFile, false);
            //write a local copy of the menu data

            this.ioUtils.copyStream(inputStream, fileOutputStream);
            // Parsing reads the saved file because copyStream has already consumed the network
            // stream.
            menuDataFileInputStream = new FileInputStream(menuDataFile);
            MenuParsingTask menuParsingTask = new MenuParsingTask(menuDataFileInputStream);
            menuParsingTask.run();
            if (menuParsingTask.isParsed() && !menuParsingTask.isFailed()) {
                this.congoContext.setMenuData(menuParsingTask.getMenuData());
            } else {
                // Thrown only to reach the shared catch, which logs it like any other failure
                // here.
                throw new Exception("Error attempting to parse menu data!");
            }
        } catch (Exception e) {
            Log.e(tag, "Error getting data from HttpGet", e);
        }
        finally {
            this.ioUtils.closeInputStream(inputStream);
            this.ioUtils.closeOutputStream(fileOutputStream);
            this.ioUtils.closeInputStream(menuDataFileInputStream);
        }
    }

    /**
     * One pending download: the manifest name, the local target path, and the local timestamp read
     * during the scan, which downloadFile compares with the upload date. Each setter returns this
     * for chaining.
     */
    private class Files {
        private String name;
        private String path;
        private long lastModified;

        public Files setLastModified(long lastModified) {
            this.lastModified = lastModified;
            return this;
        }

        public long getLastModified() {
            return this.lastModified;
        }

        public String getPath() {
            return this.path;
        }

        public Files setPath(String path) {
            this.path = path;
            return this;
        }

        public String getName() {
            return this.name;
        }

        public Files setName(String name) {
            this.name = name;
            return this;
        }

    }
    /**
     * Returns null rather than an empty list when nothing needs downloading, so callers must
     * check. Only names ending in ".png" or ".jpg" are considered.
     */
    private List<Files> findFilesToDownload(String serverAddress, List<String> filenames, List<String> menuFilenames, ManifestData manifestData, String filepath, String companyId) {
        this.log.enter(tag);

        List<Files> files = null;
        this.log.debug(tag, "Identifying files that need to be downloaded");
        boolean inMenu;
        for (String newFileName : filenames) {
            this.log.debug(tag, newFileName);
            int len = newFileName.length();
            // Only the last four characters are compared, so "logo.JPG" and "logo.jpeg" are not
            // treated as images.
            String suffix = newFileName.substring(len - 4, len);
            String newFilepath;
            if (suffix.equals(".png") || suffix.equals(".jpg")) {//only images
                inMenu = false;

                // A name counts as a menu image only if it exactly equals one of the parsed menu's
                // image names.
                for (String menuFileName : menuFilenames) {
                    if (newFileName.equals(menuFileName)) {
                        inMenu = true;
                        this.log.debug(tag, newFileName + " == " + menuFileName + " -->  inMenu!");
                    }
                }

                // Branding images get fixed target names whatever their manifest name, tested in
                // this order. "store_header_2.jpg" is saved as header.png, and a name containing
                // both "background" and "header" becomes background.jpg.
                if (newFileName.contains("background")) {
                    newFilepath = filepath + "/" + companyId + "/" + "background.jpg";
                } else if (newFileName.contains("header")) {
                    newFilepath = filepath + "/" + companyId + "/" + "header.png";
                } else if (newFileName.contains("start_screen")) {
                    newFilepath = filepath + "/" + companyId + "/" + "start_screen.png";
                } else if (inMenu) { //menu image
                    String menuFilepath = filepath + "/" + companyId + "/" + newFileName;
                    // Menu images keep their manifest name but must resolve inside the company
                    // folder; a name like "../other/x.png" is skipped.
                    if (isInsideFolder(filepath + "/" + companyId, menuFilepath)) {
                        newFilepath = menuFilepath;
                    } else {
                        this.log.warn(tag, "Skipping file outside of the company folder: " + newFileName);
                        newFilepath = "";
                    }
                } else {
                    // Images that are neither branding nor in the menu get an empty path and are
                    // never queued.
                    newFilepath = "";
                }

                ImagesManager imagesManager = ImagesManager.getInstance(this.activity);
                // Skip images that are already loaded, either as a resource or as a drawable.
                boolean isLoaded = false;

                // A branding image counts as loaded when ImagesManager already holds a resource id
                // or drawable for it. A loaded image is not queued even if the server copy is
                // newer.
                if (newFileName.contains("background") && (imagesManager.getBackgroundResId() != 0 || imagesManager.getBackgroundDrawable() != null)) {
                    isLoaded = true;
                } else if (newFileName.contains("header") && (imagesManager.getHeaderResId() != 0 || imagesManager.getHeaderDrawable() != null)) {
                    isLoaded = true;
                } else if (newFileName.contains("start_screen") && (imagesManager.getStartScreenResId() != 0 || imagesManager.getStartScreenDrawable() != null)) {
                    isLoaded = true;
                }

                if (isLoaded) {
                    this.log.debug(tag, "Already loaded... " + newFilepath);
                }

                if (!newFilepath.equals("")) { //has been determined to "need" to download
                    JSONObject newFileJSONObject = manifestData.getManifest(newFileName);
                    try {
                        if (! isLoaded) {
                            long manifestTime = newFileJSONObject.getLong("UploadTime");
                            long lastModified = this.ioUtils.getLastModified(newFilepath);

                            this.log.warn(tag, "lastModified = " + new Date(lastModified) + ", manifestTime = " + new Date(manifestTime));

                            // A file stamped with the upload time (downloadFile) is current.
                            if (lastModified < manifestTime) {
                                // Reached when the local stamp is older, for example 1000 against
                                // an UploadTime of 2000; equal stamps leave the file out.
                                if (files == null) {
                                    files = new ArrayList<Files>();
                                }
                                files.add(new Files().setName(newFileName).setPath(newFilepath).setLastModified(lastModified));
                            }
                        }
                    } catch (JSONException e) {
                        // Without an UploadTime the file is queued anyway, with lastModified left
                        // at 0. downloadFile therefore writes it for any upload date after the
                        // epoch.
                        this.log.error(tag, "Error getting upload time from JSON object, so assuming download needed");
                         if (files == null) {
                            files = new ArrayList<Files>();
                        }
                        files.add(new Files().setName(newFileName).setPath(newFilepath));
                    }
                }
            }

            // Cancellation is checked after each manifest entry, and the files collected so far
            // are returned.
            if (this.isCancelled()) {
                break; // ! cancellation request
            }
        }

        this.log.enter(tag);

        return files;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
     * keeps "/data/co1" from matching "/data/co10/x.png". An IOException counts as outside.
     */
    private boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Private method that retrieves the data manifest file from the server and then
     * iterates over the items in the file verifying that those items have been downloaded
     * previously and matches the version that was uploaded.
     * If the file isn't there, or is an older version, it is downloaded.
     * @param serverAddress The URL for the WebService.
     * @param filepath The path to read/write files from/to.
     * @param prefs The shared preferences for the application
     */
    private void fetchManifest(String companyId, String serverAddress, String filepath, SharedPreferences prefs) {
        // serverAddress is joined directly to the endpoint name, with the company id and a fresh
        // sequence counter in the query string.
        String url = serverAddress + "GetContentManifest?Company=" + companyId + "&SequenceNumber=" + VersionString.nextCounter();

        DefaultHttpClient httpClient = new DefaultHttpClient();
        this.log.debug2(tag, "Getting File URL - " + url);
        HttpGet httpGet = new HttpGet(url);
        httpGet.addHeader("Accept", "application/xml");
        // When an API key is set, it is sent as the Host header.
        if (this.congoContext.getApiKey() != null) {
            httpGet.addHeader("Host", this.congoContext.getApiKey());
        }
        String agent = VersionString.getPath();

        HttpParams params = httpClient.getParams();
        // The user agent is the VersionString path followed directly by the system http.agent
        // property.
        params.setParameter("http.useragent", agent + System.getProperty("http.agent"));

        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            int responseCode = httpResponse.getStatusLine().getStatusCode();

            // A non-200 reply is only logged. Nothing is downloaded, and the task still completes
            // and broadcasts.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                this.log.debug2
                        (tag, "Error " + responseCode + " while retrieving manifest from " + url);
            } else {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    SAXParserFactory parserFactory = SAXParserFactory.newInstance();
                    // ManifestDataHandler matches File elements by local name.
                    parserFactory.setNamespaceAware(true);
                    SAXParser saxParser = parserFactory.newSAXParser();
                    XMLReader xmlReader = saxParser.getXMLReader();
                    ManifestDataHandler manifestHandler = new ManifestDataHandler();
                    xmlReader.setContentHandler(manifestHandler);
                    xmlReader.parse(new InputSource(httpEntity.getContent()));

                    ManifestData manifestData = manifestHandler.getManifest();

                    @SuppressWarnings("UnusedDeclaration") Long lastDownload = prefs.getLong("lastDownload", 0l);

                    // Reads the menu image names from the menu step. Any exception here, including
                    // one from missing menu data, ends this method through the catch below.
                    List<Files> files = findFilesToDownload(serverAddress, manifestData.getFileNames(), this.congoContext.getMenuData().getImageNames(), manifestData, filepath, companyId);
                    if (files == null) {
                        return;
                    }

                    int remaining = files.size();
                    // The total is published before the first download and the count after each,
                    // so the display runs from N down to 0.
                    publishProgress(new Integer[]{remaining});
                    for (Files file : files) {
                        // A CongoException from one file escapes to the outer catch, so the
                        // remaining files are not attempted in this run.
                        downloadFile(serverAddress, companyId, file.getName(), file.getPath(), file.getLastModified(), 0);

                        remaining--;
                        publishProgress(new Integer[]{remaining});

                        // Checked only after a download completes, so the current file always
                        // finishes first.
                        if (this.isCancelled()) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            this.log.error(tag, "Error Getting Files... ", e);
        }
    }

    /**
     * Writes the file only when the local copy is older than the server upload date, then
     * stamps it with that date so the next manifest check sees it as current; tooManyAttempts is
     * not read.
     */
    private void downloadFile(String serverAddress, String companyId, String filename, String filepath, long lastModified, int tooManyAttempts) throws CongoException {
        this.log.enter(tag);
        this.log.debug2(tag,"serverAddress " + serverAddress + ", companyCode = " + companyId + ", filepath = " + filepath + ", lastModified = " + new Date(lastModified));
        InputStream contentStream = null;
        try {
            // Each request carries a fresh sequence counter, and the upload date in the returned
            // metadata decides whether to write.
            ContentMetaData metaData = this.congoService.getContent(companyId, filename, VersionString.getPath(), VersionString.nextCounter());
            contentStream = metaData.getInputStream();
            this.log.warn(tag, "uploadDate = " + metaData.getUploadDate());

            // A missing content stream raises CongoException before any file is touched.
            if (contentStream == null) {
                throw new CongoException("Error getting content from the CongoService");
            }

            if (lastModified < metaData.getUploadDate().getTime()) {
                //if lastModified is less than upload time (dates are longs since epoch, so smaller = earlier), then download
                this.ioUtils.writeStreamToFile(contentStream, filepath);
                //keep the file time in line with the server upload date

                File file = new File(filepath);
                if (file != null && file.exists()) {
                    this.log.warn(tag, "Setting time stamp on file '" + filepath + "': " + metaData.getUploadDate());
                    file.setLastModified(metaData.getUploadDate().getTime());
                }

            } else {
                this.log.warn(tag, "Not downloading because file is up-to-date");
            }
        } catch (IOException e) {
            // Write errors are rethrown as CongoException, which ends the download loop in
            // fetchManifest.
            throw new CongoException("Error saving the file to disk", e);
        }  finally {
            // Runs even when the file was up to date and not written.
            this.ioUtils.closeInputStream(contentStream);
            this.log.exit(tag);
        }

    }
}
