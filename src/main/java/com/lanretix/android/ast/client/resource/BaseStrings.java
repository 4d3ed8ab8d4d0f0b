/*
 * Keeps one key/value string table that is shared by every subclass and fills it from JSON files.
 * It first reads each default file from the app's assets and then reads the file at the path that
 * the subclass sets, so values from that file override the defaults key by key. Lookups return an
 * empty string for any key that is absent.
 */
package com.lanretix.android.ast.client.resource;

import android.content.Context;
import android.content.res.AssetManager;

import com.lanretix.android.ast.client.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseStrings {
	/**
	 * Static, so all subclasses read from and write to the same table.
	 */
	private static JSONObject PARAMETERS = new JSONObject();

	abstract void setJsonResourceFilePath(String publicPath);

	static String mJsonResourceFilePath;

	static ArrayList<String> mJsonDefaultFilePath = new ArrayList<String>();

	/**
	 * The order matters because readJson overwrites keys: asset defaults are read first and then
	 * replaced by the resource file.
	 */
	synchronized void updateParameters(Context context) {
		readDefaultParameters(context);
		readParametersFromResource();
	}


	public synchronized String getValue(String key) {
		if (PARAMETERS == null) {
			return "";
		}
		String value = null;
		try {
			// org.json throws JSONException for a missing key, and that path ends in "".
			value = PARAMETERS.getString(key);
		} catch (JSONException e) {
			LogUtil.printStackTrace(e);
		}

		if (value == null) {
			value = "";
		}
		return value;
	}

	private void readParametersFromResource() {
		ResourceManager resourceManager = ResourceManager.getInstance(null);
		String destPath = resourceManager.getFilesAbsolutePath();
		// With no files path, or while the resource manager is updating, the file step is skipped
		// and only the defaults stay loaded.
		if (destPath == null)
			return;
		if (resourceManager.isUpdating())
			return;
		// mJsonResourceFilePath is read right after this call, so the subclass must set it here.
		setJsonResourceFilePath(destPath);

		JSONObject json = ResourceUtil.readJson(ResourceUtil
				.readFile(mJsonResourceFilePath));
		if (json != null) {
			readJson(json);
		}
	}

	private void readDefaultParameters(Context context) {
		AssetManager am = context.getResources().getAssets();
		for (String path : mJsonDefaultFilePath) {
			try {
				JSONObject json = null;
				json = ResourceUtil.readJson(am.open(path));
				if (json != null) {
					readJson(json);
				}
			} catch (IOException e) {
				LogUtil.printStackTrace(e);
				// A default file that fails to open is logged and skipped, and the remaining files
				// are still read.
				continue;
			}
		}
	}

	private void readJson(JSONObject json) {
		Iterator<?> it = json.keys();
		while (it.hasNext()) {
			try {
				String key = (String) it.next();
				String value = json.getString(key);
				PARAMETERS.put(key, value);
			} catch (JSONException e) {
				LogUtil.printStackTrace(e);
			}
		}
	}
}
