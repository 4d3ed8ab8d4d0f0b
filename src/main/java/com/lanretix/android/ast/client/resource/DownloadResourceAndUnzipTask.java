/*
 * Downloads a zip archive from a URL and unpacks it into a download directory on a single
 * background thread. It then reports SUCCESS, or ERROR on any IOException, through the callback.
 * Entries whose resolved paths fall outside the directory are skipped. Missing parent directories
 * are created before each file is written.
 */
package com.lanretix.android.ast.client.resource;

import com.lanretix.android.ast.client.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class DownloadResourceAndUnzipTask {
	

	/**
	 * execute shuts this executor down right after submitting work, so each instance can run only
	 * once. A second call would be rejected.
	 */
	ExecutorService executorService = Executors.newSingleThreadExecutor();

	DownloadResourceAndUnzipTask(String url, String downloadDir,
			IUpdateResourceCallback callback) {
		mUrl = url;
		mDownloadDir = downloadDir;
		mCallback = callback;
	}

	interface IUpdateResourceCallback {
		void onResult(ResourceConstants.ResourceResult result);
	}

	private IUpdateResourceCallback mCallback;
	private String mUrl;
	private String mDownloadDir;

	private void storeResourceFile(InputStream inputStream) throws IOException {

		ZipInputStream zipInputstream = new ZipInputStream(inputStream);
		try {

			ZipEntry zipEntry = null;

			// The trailing separator keeps the prefix check strict, so a sibling directory such as
			// "dl2" does not count as being inside "dl".
			String baseDir = new File(mDownloadDir).getCanonicalPath()
					+ File.separator;

			while ((zipEntry = zipInputstream.getNextEntry()) != null) {

				File file = new File(mDownloadDir + "/" + zipEntry.getName());

				// Skip entries that would be extracted outside the download directory
				if (!file.getCanonicalPath().startsWith(baseDir)) {
					continue;
				}

				if (zipEntry.isDirectory()) {
					// Directories are created from the parents of file entries
				} else {

					String dirname = file.getParent();

					if (dirname != null) {

						File dir = new File(dirname);

						dir.mkdirs();

					}

					FileOutputStream fos = null;

					try {
						fos = new FileOutputStream(file);

						byte[] buffer = new byte[1024];

						// Each read returns -1 at the end of the current entry rather than at the
						// end of the whole archive, so this loop copies exactly one file.
						for (;;) {
							int len = zipInputstream.read(buffer);
							if (len == -1) {
								break;
							}
							fos.write(buffer, 0, len);
						}
					} finally {
						Util.closeQuietly(fos);
					}
				}

			}
			zipInputstream.closeEntry();

		} finally {
			Util.closeQuietly(zipInputstream);
		}
	}

	public void execute() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// The callback runs on the executor thread, not on the thread that called execute.
				ResourceConstants.ResourceResult result = doInBackground();

				if (mCallback != null) {
					mCallback.onResult(result);
				}
			}
		};
		executorService.execute(runnable);
		executorService.shutdown();
	}

	/**
	 * Skipped entries still count as SUCCESS. Only an IOException from the download or the
	 * extraction makes the result ERROR.
	 */
	private ResourceConstants.ResourceResult doInBackground() {
		ResourceConstants.ResourceResult result = ResourceConstants.ResourceResult.SUCCESS;

		InputStream inputStream = null;

		try {
			try {
				inputStream = ResourceUtil.downloadUrl(mUrl,
						2000, 2000, 3);
				storeResourceFile(inputStream);

			} catch (IOException e) {
				result = ResourceConstants.ResourceResult.ERROR;
			}
		} finally {
			Util.closeQuietly(inputStream);
		}

		return result;
	}
}
