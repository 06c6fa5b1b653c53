package com.zenbelio.banglagaan;

import android.os.Bundle;

/**
 * Downloads one entry of Common.downloadFileList the way SampleDownload downloads Common.songurl.
 * The download-all buttons start it once per file; each start takes the entry at
 * Common.totalDownloadFiles and counts that index down.
 */
public class SampleDownloadAll extends SampleDownload {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		dwnload_file_path = Common.downloadFileList.get(Common.totalDownloadFiles--);
		super.onCreate(savedInstanceState);
	}
}
