/*
 * Keeps certificate records and an activation flag in the SQLite database certificate_db through
 * DatabaseHelper. Each method builds its own helper, opens the database and closes it before
 * returning, so no connection is held between calls. Lookups by business domain load the whole
 * certificate table through queryDB and scan it in memory. insertOrUpdate uses that scan to decide
 * between adding a row and updating the rows already stored for a domain.
 */
package com.syvovio.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvovio.entity.CertificateEntity;
import com.syvovio.util.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * sqlite工具类
 */
public class SQLiteUtil {
    private static final String TAG = "SQLiteUtil";

    /**
     * 初始化
     * @param context
     */
    public static void createDB(Context context) {
        // Opens and immediately closes the database through DatabaseHelper, so any setup the
        // helper performs on first open happens now rather than on a later query.
        DatabaseHelper dbHelperCustom = new DatabaseHelper(context, "certificate_db");
        SQLiteDatabase database = dbHelperCustom.getReadableDatabase();
        database.close();
    }

    /**
     * 根据服务主机域名查找数据
     * 
     * @param businessDomain String
     * @return CertificateEntity
     */
    public static CertificateEntity findPubKeyByDomain(String businessDomain, Context context) {
        // Loads every certificate row and returns the first whose associateBusiness equals the
        // domain, compared case-sensitively; an empty table or no match gives null.
        List<CertificateEntity> certificateList = queryDB(context);
        if (certificateList.size() == 0)
            return null;
        Iterator<CertificateEntity> iterator = certificateList.iterator();
        while (iterator.hasNext()) {
            CertificateEntity certificate = iterator.next();
            if (certificate.getAssociateBusiness().equals(businessDomain)) {
                return certificate;
            }
        }
        return null;
    }

    /**
     * 修改证书激活状态
     * @param context
     */
    public static void insertActivate(Context context) {
        DatabaseHelper dbHelperCustom = new DatabaseHelper(context, "certificate_db");
        SQLiteDatabase database = dbHelperCustom.getWritableDatabase();
        // queryActivate opens and closes its own connection; null from it means no row with id 1
        // exists yet, so a row with is_activate set to 1 is inserted, its id assigned by the
        // table.
        Integer isActiviate = queryActivate(context);
        if (isActiviate == null) {
            ContentValues values = new ContentValues();
            values.put("is_activate", 1);
            database.insert("activate", null, values);
        } else {
            ContentValues values = new ContentValues();
            values.put("is_activate", 1);
            // With that row present, only the row whose id is 1 is marked active, the same row
            // queryActivate reads.
            database.execSQL("update activate set is_activate=1 where id=1");
        }

        database.close();
    }

    /**
     * 添加记录到数据库
     * 
     * @param certificate
     * @param context
     */
    public static void insertDB(CertificateEntity certificate, Context context) {
        // Stores all five certificate fields as a new row with no check for an existing row for
        // the same domain; insertOrUpdate makes that check first.
        ContentValues values = new ContentValues();
        values.put("businessPubKey", certificate.getBusinessPubKey());
        values.put("publicKey", certificate.getPublicKey());
        values.put("associateBusiness", certificate.getAssociateBusiness());
        values.put("certificate", certificate.getCertificate());
        values.put("serialNumber", certificate.getSerialNumber());
        DatabaseHelper dbHelperCustom = new DatabaseHelper(context, "certificate_db");
        SQLiteDatabase database = dbHelperCustom.getWritableDatabase();
        database.insert("certificate", null, values);
        database.close();
    }

    /**
     * 添加记录到数据库或者更新记录，根据是否包含业务主机而定
     * 
     * @param certificate
     * @param context
     */
    public static void insertOrUpdate(CertificateEntity certificate, Context context) {
        // An existing row for the domain turns this into an update, which keeps the stored
        // businessPubKey; otherwise a new row stores every field.
        if (isAssociateBusiness(certificate.getAssociateBusiness(), context)) {
            updateDB(certificate, context);
        } else {
            insertDB(certificate, context);
        }
        queryDB(context);
    }

    /**
     * 判断是否包含关联业务主机
     * 
     * @param businessDomain
     * @param context
     * @return
     */
    public static boolean isAssociateBusiness(String businessDomain, Context context) {
        // Same full-table scan as findPubKeyByDomain, returning only whether a matching domain
        // exists.
        List<CertificateEntity> certificateList = queryDB(context);
        if (certificateList.size() == 0)
            return false;
        Iterator<CertificateEntity> iterator = certificateList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getAssociateBusiness().equals(businessDomain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查询证书激活状态
     * @param context
     */
    public static Integer queryActivate(Context context) {
        DatabaseHelper dbHelperCustom = new DatabaseHelper(context, "certificate_db");
        SQLiteDatabase database = dbHelperCustom.getReadableDatabase();
        // Only the row with id 1 is read; isActivate stays null when that row is missing, and
        // otherwise holds its is_activate value, for example 1 once marked active.
        Cursor cursor = database.rawQuery("SELECT id, is_activate FROM activate where id=1", null);
        Integer isActivate = null;
        while (cursor.moveToNext()) {
            int _id = cursor.getInt(cursor.getColumnIndex("id"));
            isActivate = cursor.getInt(cursor.getColumnIndex("is_activate"));
        }
        cursor.close();
        database.close();
        return isActivate;
    }

    /**
     * 查询数据库记录
     * 
     * @param context
     */
    public static List<CertificateEntity> queryDB(Context context) {
        DatabaseHelper dbHelperCustom = new DatabaseHelper(context, "certificate_db");
        SQLiteDatabase database = dbHelperCustom.getReadableDatabase();
        // Reads the whole table on every call; an empty table gives an empty list, never null.
        Cursor cursor = database.rawQuery("SELECT * FROM certificate", null);
        List<CertificateEntity> CertificateEntityList = new ArrayList<CertificateEntity>();
        while (cursor.moveToNext()) {
            int _id = cursor.getInt(cursor.getColumnIndex("id"));
            String businessPubKey = cursor.getString(cursor.getColumnIndex("businessPubKey"));
            String serialNumber = cursor.getString(cursor.getColumnIndex("serialNumber"));
            String associateBusiness = cursor.getString(cursor.getColumnIndex("associateBusiness"));
            String publicKey = cursor.getString(cursor.getColumnIndex("publicKey"));
            String certificate = cursor.getString(cursor.getColumnIndex("certificate"));

            CertificateEntity certificateEntity = new CertificateEntity();
            // An id of 0 and null text columns skip their setters, leaving whatever defaults
            // CertificateEntity gives those fields.
            if (_id != 0) {
                certificateEntity.setId(_id);
            }
            if (businessPubKey != null) {
                certificateEntity.setBusinessPubKey(businessPubKey);
            }
            if (serialNumber != null) {
                certificateEntity.setSerialNumber(serialNumber);
            }
            if (associateBusiness != null) {
                certificateEntity.setAssociateBusiness(associateBusiness);
            }
            if (publicKey != null) {
                certificateEntity.setPublicKey(publicKey);
            }
            if (certificate != null) {
                certificateEntity.setCertificate(certificate);
            }
            CertificateEntityList.add(certificateEntity);
        }
        cursor.close();
        database.close();
        return CertificateEntityList;
    }

    /**
     * 根据关联业务主机更新证书表
     * 
     * @param certificate
     * @param context
     */
    public static void updateDB(CertificateEntity certificate, Context context) {
        DatabaseHelper dbHelperCustom = new DatabaseHelper(context, "certificate_db");
        SQLiteDatabase database = dbHelperCustom.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("publicKey", certificate.getPublicKey());
        values.put("certificate", certificate.getCertificate());
        values.put("serialNumber", certificate.getSerialNumber());
        // Matches on associateBusiness, so every row for that domain gets the new publicKey,
        // certificate and serialNumber, while businessPubKey and id keep their stored values.
        database.update("certificate", values, "associateBusiness=?",
                new String[] { certificate.getAssociateBusiness() });
        database.close();
    }
}
