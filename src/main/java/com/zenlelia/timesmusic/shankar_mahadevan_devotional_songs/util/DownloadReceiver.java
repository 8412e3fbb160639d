/*
 * Reacts to a DownloadManager broadcast by querying the download whose id the intent carries (-1
 * when the extra is absent) and reading the status of the first matching row. The cursor is closed
 * whether or not a row matched.
 */
package com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

public class DownloadReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
			long downloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			
			DownloadManager mgr = (DownloadManager) context
					.getSystemService(context.DOWNLOAD_SERVICE);

			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);
			Cursor cur = mgr.query(query);
			int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
			if (cur.moveToFirst()) {
				if (cur.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
				}
			}
			cur.close();
	}

}
