/*
 * Stores watch-history records through an ORMLite DAO from the shared database helper: lookup by
 * id, a newest-first list, saving with a ten-record cap, and deletes. It works like the collection
 * store but shows no toasts, and SQL errors are printed and swallowed.
 */
package com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection;

import android.content.Context;

import com.syvovio.mscreensynergy.db.DatabaseHelper2;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class HistoryStore {

	private DatabaseHelper2 helper;

	private Dao<HistoryRecordItem, String> dao;

	public HistoryStore(Context context) {
		try {
			helper =  DatabaseHelper2.getInstance(context);
			dao = helper.getHistoryRecordDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public HistoryRecordItem findById(String recordId) {
		try {
			return dao.queryForId(recordId);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	public List<HistoryRecordItem> findAll() {
		try {
			// Descending addItemTime puts the newest record first, and save relies on this order
			// when trimming.
			return dao.queryBuilder().orderBy("addItemTime",false).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	public void save(HistoryRecordItem item) {

		try {
			Dao.CreateOrUpdateStatus status = dao.createOrUpdate(item);
				// Updates of an existing id skip trimming, such as the activity's label refresh.
				if (status.isCreated()) {
					List<HistoryRecordItem> drList = findAll();
					// An 11th new record removes index 10, the oldest, which leaves ten; only one
					// row is removed per insert.
					if (drList.size() > 10) {
						dao.delete(drList.get(drList.size() - 1));
						return;
					}
				}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteAll() {
		try {
			List<HistoryRecordItem> drList = findAll();
			for (HistoryRecordItem drItem : drList) {
				dao.delete(drItem);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteById(String recordId) {
		try {
			HistoryRecordItem item = findById(recordId);
			dao.delete(item);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
