/*
 * Stores collection records in the shared database through an ORMLite DAO, with lookup by id, a
 * newest-first list, saving with a ten-record cap, and deletes. SQL errors are printed and
 * swallowed, so the query methods then return null.
 */
package com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection;

import android.content.Context;

import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.db.DatabaseHelper2;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class CollectionRecordDao {
	private DatabaseHelper2 helper;

	private Dao<CollectionRecordItem, String> dao;

	public CollectionRecordDao(Context context) {
		try {
			helper =  DatabaseHelper2.getInstance(context);
			dao = helper.getCollectionRecordDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public CollectionRecordItem findById(String recordId) {
		try {
			return dao.queryForId(recordId);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	public List<CollectionRecordItem> findAll() {
		try {
			// Passing false sorts addRecordTime descending, so index 0 is the newest record and
			// the last index is the oldest.
			return dao.queryBuilder().orderBy("addRecordTime",false).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	public void save(CollectionRecordItem item) {
		try {
			Dao.CreateOrUpdateStatus status = dao.createOrUpdate(item);
				// Only a newly inserted row triggers the cap check and a toast; updating an
				// existing id shows nothing.
				if (status.isCreated()) {
					List<CollectionRecordItem> drList = findAll();
					// With 11 rows after an insert, index 10 (the oldest) is deleted and the
					// collection_max toast replaces the collected one.
					if (drList.size() > 10) {
						dao.delete(drList.get(drList.size() - 1));
						CHiQApplication.getInstance().showToast(R.string.collection_max);
						return;
					}
					CHiQApplication.getInstance().showToast(R.string.collected);
				}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteAll() {
		try {
			List<CollectionRecordItem> drList = findAll();
			for (CollectionRecordItem drItem : drList) {
				dao.delete(drItem);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteById(String recordId) {
		try {
			CollectionRecordItem item = findById(recordId);
			dao.delete(item);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
