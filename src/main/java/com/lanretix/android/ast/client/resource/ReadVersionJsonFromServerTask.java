/*
 * Downloads a JSON document on a single background thread and extracts the string
 * "resource_version" and the "packages" array as a list of strings. It then calls the callback
 * once, on that thread. On success it passes the version and the list; on any failure it passes
 * ERROR with both values null. The fields are filled by doInBackground and read afterwards in the
 * same runnable.
 */
package com.lanretix.android.ast.client.resource;

import com.lanretix.android.ast.client.LogUtil;
import com.lanretix.android.ast.client.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReadVersionJsonFromServerTask {

	ExecutorService executorService = Executors.newSingleThreadExecutor();

	interface ICallback {
		void onResult(ResourceConstants.ResourceResult result, String version,
				ArrayList<String> parentsList);
	}

	private String mUrl;
	private ICallback mCallback;

	/**
	 * These fields are written on the executor thread and read by the runnable only after
	 * doInBackground returns.
	 */
	private String mVersion;
	private ArrayList<String> mParentsList;

	ReadVersionJsonFromServerTask(String url, ICallback callback) {
		mUrl = url;
		mCallback = callback;
	}

	public void execute() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				ResourceConstants.ResourceResult result = doInBackground();

				if (mCallback == null) {
					return;
				}

				// Any non-SUCCESS result is reported as ERROR with both values null, so the
				// callback never sees a partly read version.
				if (result != ResourceConstants.ResourceResult.SUCCESS) {
					mCallback.onResult(ResourceConstants.ResourceResult.ERROR, null, null);
				} else {
					mCallback.onResult(ResourceConstants.ResourceResult.SUCCESS, mVersion,
							mParentsList);
				}
			}
		};

		executorService.execute(runnable);
		// Shutting down right after submitting lets the queued task finish but rejects any later
		// execute call on this instance.
		executorService.shutdown();
	}

	private ResourceConstants.ResourceResult doInBackground() {
		ResourceConstants.ResourceResult result = ResourceConstants.ResourceResult.SUCCESS;

		InputStream inputStream = null;

		try {
			inputStream = ResourceUtil.downloadUrl(mUrl, 2000,
					2000, 3);

			JSONObject json = ResourceUtil.readJson(inputStream);

			// If "resource_version" or "packages" is missing, or a package entry is not a string,
			// a JSONException is thrown and the result becomes ERROR. An empty "packages" array
			// gives an empty list.
			if (json == null) {
				result = ResourceConstants.ResourceResult.ERROR;
			} else {
				mVersion = json.getString("resource_version");
				JSONArray array = json
						.getJSONArray("packages");

				mParentsList = new ArrayList<String>();

				for (int i = 0; i < array.length(); i++) {
					mParentsList.add(array.getString(i));
				}
			}

		} catch (IOException | JSONException e) {
			result = ResourceConstants.ResourceResult.ERROR;
			LogUtil.printStackTrace(e);
		} finally {
			Util.closeQuietly(inputStream);
		}

		return result;
	}
}
