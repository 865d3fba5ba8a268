package com.solbetor.finder.utils.persistance;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.util.LruCache;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.slides.SlideStyleCacheVersion;
import com.solbetor.finder.entities.styledviewdata.Inset;
import com.solbetor.finder.entities.styledviewdata.Point;
import com.solbetor.finder.entities.styledviewdata.SFEnum;
import com.solbetor.finder.entities.styledviewdata.StyledButton;
import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.entities.styledviewdata.StyledTextField;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.utils.LogUtils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DbWrapper {

    private final Context context;
    private DbHelper dbHelper;

    // For parsing and serializing JSON objects
    private final Gson gson;

    private final LruCache<String, Object> cache;

    public DbWrapper(Context context) {
        this.context = context;

        gson = buildGson();

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Sizes the cache to one twelfth of the per-app memory class in bytes. Example: 48 MB
        // gives 4194304. LruCache counts entries, not bytes, unless sizeOf is overridden.
        int cacheSize = 1048576 * am.getMemoryClass() / 12;
        cache = new LruCache<String, Object>(cacheSize);

        ensureOpen();
    }

    /**
     * Use to open the database for read/write functions
     * @return whether the database is open
     */
    public boolean open(){
        return ensureOpen();
    }

    private Gson buildGson() {
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
    }

    private String toJson(Object o, Gson g, Type t) {
        return g.toJson(o, t);
    }

    private Object fromJson(String json, Gson g, Type t) {
        return g.fromJson(json, t);
    }

    private boolean ensureOpen() {
        if(dbHelper == null)
            dbHelper = new DbHelper(context);

        // Reuses an open helper; otherwise opens it, recreating the helper after delete().
        return (dbHelper.isOpen()) ? (true) : (dbHelper.open());
    }

    public boolean isEmpty() {
        return dbHelper.isSettingsEmpty();
    }

    public boolean delete() {
        boolean deleted = dbHelper.deleteDatabase(this.context);

        // Forces ensureOpen to build a fresh helper; methods other than open() would throw until
        // then. The cached values went with the database.
        dbHelper = null;
        cache.evictAll();

        return deleted;
    }

    public void finishBulkInsert(){
        dbHelper.endBulkInsert();
    }

    /**
     * Stores the element class name for lists so getSetting can rebuild a typed ArrayList from the
     * JSON.
     */
    public boolean insertSetting(String key, int brandId, Object value) {

        // Get the type of the incoming object:
        Class theClass = value.getClass();

        // If the object is of type ArrayList<T> handle appropriately:
        if(value instanceof ArrayList) {
            return dbHelper.saveSetting(key, brandId, toJson(value, gson, theClass), elementTypeName(value), true);

        } else { // If regular object, parse to JSON and save:
            return dbHelper.saveSetting(key, brandId, toJson(value, gson, theClass), theClass.getName(), false);
        }
    }

    public boolean updateSetting(String key, int brandId, Object value) {

        // Get the type of the incoming object:
        Class theClass = value.getClass();

        // The cached value is dropped so that the next read sees the update.
        cache.remove(cacheKey(key, brandId));

        // A list keeps the class of its elements, as insertSetting stores it:
        String typeName = (value instanceof ArrayList) ? elementTypeName(value) : theClass.getName();
        return dbHelper.updateSetting(key, brandId, toJson(value, gson, theClass), typeName);
    }

    public boolean saveSetting(String key, int brandId, Object value) {
        // Reads through the cache, so a cached value routes to update even if the row was deleted.
        if (getSetting(key, brandId) == null)
            return insertSetting(key, brandId, value) ;
        else
            return updateSetting(key, brandId, value);
    }

    public Object getSetting(String key, int brandId) {
        // If the brandId is negative, use the brandId of the current brand
        brandId = brandId >= 0 ? (brandId) : GBApplication.getInstance().getCurrentBrand().getBrandId();

        if (hasCached(key, brandId)) {
            Object value = getCached(key, brandId);
            if (value != null) {
                return value;
            }
        }

        // Get the data:
        Cursor cursor = dbHelper.querySetting(key.replaceAll("'", "''"), brandId);
        Object settingObject = null;

        // The below logic will need to parse data from cursor into object
        if(cursor != null){
            if(cursor.moveToFirst()){
                try {
                    // Extract and close cursor before doing reflection!
                    String theJson = cursor.getString(cursor.getColumnIndex("value"));
                    String typeName = cursor.getString(cursor.getColumnIndex("type"));
                    boolean isArray = (cursor.getLong(cursor.getColumnIndex("is_array")) != 0L); // 1 == TRUE
                    // Closed early inside the try; closeCursor below then closes it a second time,
                    // which Cursor tolerates.
                    closeCursor(cursor);

                    // Parse type from string and use it:
                    Type theClass = Class.forName(typeName);

                    if (isArray) {
                        // typeName names the element class: ArrayList<typeName>
                        theClass = arrayListTypeOf(theClass);
                    }

                    settingObject = fromJson(theJson, gson, theClass);

                    // Cached only after a successful parse; a null result is never cached because
                    // hasCached treats null as absent.
                    putCached(key, brandId, settingObject);

                } catch (Exception ex) {
                    // Unparseable setting is treated as missing
                }
            }
        }

        // Close Cursor
        closeCursor(cursor);

        // Return setting
        return settingObject;
    }

    public String getString(String key, int brandId){
        Object val = getSetting(key, brandId);

        if(val == null)
        {
            return null;
        }
        else if(val instanceof String)
        {
            return (String) val;
        }
        else if(val instanceof StyledLabel)
        {
            StyledLabel styledLabel = (StyledLabel) val;
            // getText is converted with toString; a label without text yields null.
            return (styledLabel.getText() != null) ? styledLabel.getText().toString() : null;
        }
        else
        {
            return null;
        }
    }


    /**
     * Element classes not listed fall back to ArrayList of Object, whose elements Gson returns as
     * maps or primitives.
     */
    private Type arrayListTypeOf(Type theClass) {
        return theClass.equals(Boolean.class)             ? new TypeToken<ArrayList<Boolean>>(){}.getType() :
                theClass.equals(Integer.class)          ? new TypeToken<ArrayList<Integer>>(){}.getType() :
                theClass.equals(Float.class)            ? new TypeToken<ArrayList<Float>>(){}.getType() :
                theClass.equals(Double.class)           ? new TypeToken<ArrayList<Double>>(){}.getType() :
                theClass.equals(Inset.class)            ? new TypeToken<ArrayList<Inset>>(){}.getType() :
                theClass.equals(Point.class)            ? new TypeToken<ArrayList<Point>>(){}.getType() :
                theClass.equals(SFEnum.class)           ? new TypeToken<ArrayList<SFEnum>>(){}.getType() :
                theClass.equals(StyledLabel.class)      ? new TypeToken<ArrayList<StyledLabel>>(){}.getType() :
                theClass.equals(StyledView.class)       ? new TypeToken<ArrayList<StyledView>>(){}.getType() :
                theClass.equals(StyledButton.class)     ? new TypeToken<ArrayList<StyledButton>>(){}.getType() :
                theClass.equals(StyledTextField.class)  ? new TypeToken<ArrayList<StyledTextField>>(){}.getType() :
                theClass.equals(StyledDivider.class)    ? new TypeToken<ArrayList<StyledDivider>>(){}.getType() :
                theClass.equals(String.class)           ? new TypeToken<ArrayList<String>>(){}.getType() :
                theClass.equals(SlideStyleCacheVersion.class) ? new TypeToken<ArrayList<SlideStyleCacheVersion>>(){}.getType() :
                                                         new TypeToken<ArrayList<Object>>(){}.getType();
    }

    // Mark: - LRU Cache

    private boolean hasCached(String key, int brandId) {
        return cache.get(cacheKey(key, brandId)) != null;
    }

    private Object getCached(String key, int brandId) {
        return cache.get(cacheKey(key, brandId));
    }

    private void putCached(String key, int brandId, Object value) {
        cache.put(cacheKey(key, brandId), value);
    }

    private String cacheKey(String key, int brandId) {
        // The separator keeps "a1" with 2 ("a1:2") apart from "a" with 12 ("a:12").
        return key + ":" + brandId;
    }

    public void clearCache() {
        cache.evictAll();
    }

    private void closeCursor(Cursor c) {
        if(c != null) c.close();
    }

    public void beginBulkInsert() {
        dbHelper.beginSettingsInsert();
    }

    /**
     * Despite the name this inserts a row; it must run between beginBulkInsert and
     * finishBulkInsert.
     */
    public boolean updateSettingValue(String key, int brandId, Object value) {

        // Get the type of the incoming object:
        Class theClass = value.getClass();

        // If the object is of type ArrayList<T> handle appropriately:
        if(value instanceof ArrayList) {
            return dbHelper.bindAndInsertSetting(key, brandId, toJson(value, gson, theClass), elementTypeName(value), true);

        } else { // If regular object, parse to JSON and save:
            return dbHelper.bindAndInsertSetting(key, brandId, toJson(value, gson, theClass), theClass.getName(), false);
        }
    }

    private String elementTypeName(Object value) {
        ArrayList<Object> valueList = (ArrayList<Object>) value;

        // An empty list has no element to inspect, so Object is recorded and it reads back as
        // ArrayList of Object.
        return (!valueList.isEmpty()) ? valueList.get(0).getClass().getName() : Object.class.getName();
    }

    /**
     * Uses the bound update without starting a transaction; a null value yields false instead of
     * throwing.
     */
    public boolean updateSettingSafe(String key, int brandId, Object value) {
        boolean success = false;
        try {
            // Get the type of the incoming object:
            Class theClass = value.getClass();

            // The cached value is dropped so that the next read sees the update.
            cache.remove(cacheKey(key, brandId));

            // If the object is of type ArrayList<T> handle appropriately:
            if(value instanceof ArrayList) {
                success = dbHelper.bindAndUpdateSetting(key, brandId, toJson(value, gson, theClass), elementTypeName(value));

            } else { // If regular object, parse to JSON and save:
                success = dbHelper.bindAndUpdateSetting(key, brandId, toJson(value, gson, theClass), theClass.getName());
            }
        } catch(NullPointerException npe) {
            LogUtils.d("Unrecognized Configuration Type", key);
            return false;
        }
        return success;
    }

    public void beginVersionInsert() {
        dbHelper.beginVersionInsert();
    }

    public Integer getVersion(String name){
        Integer version = dbHelper.getVersion(name);
        // Treats a missing version row the same as version 0.
        return (version == null) ? (Integer.valueOf(0)) : (version);
    }

    public boolean insertVersion(String name, int version){
        return dbHelper.insertVersion(name, version);
    }


    public boolean updateVersion(String name, int version){
        return dbHelper.updateVersion(name, version);
    }

    public Integer getDefaultBrandId(){
        // Brand 0 holds app-wide settings; a missing setting returns null, and the cast throws if
        // another type is stored.
        return (Integer)getSetting("DefaultBrandId", 0);
    }

    public boolean setDefaultBrandId (int brandId) {
        // Updates only; no row is created when DefaultBrandId was never inserted.
        return updateSetting("DefaultBrandId", 0, brandId);
    }

}
