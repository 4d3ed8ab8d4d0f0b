/*
 * Builds the result maps, each holding a "code" and a "message" entry, that are handed back for
 * native API requests, and can serialize them to JSON strings. A result can come from a worker's
 * internal result, from a NativeAPIRequestJsResultCode with an optional message, or from an
 * aSTCoreResult. For an aSTCoreResult, convertResultCode and getResultMessage turn the core code
 * into the reported code and message. Extra key/value pairs can be merged in afterwards, either
 * from a String[][] or from a Map. isAstCoreFatalError reuses the same code mapping to decide
 * whether a core result counts as fatal.
 */
package com.lanretix.android.ast.client.nativeapirequest;

import com.lanretix.android.ast.ASTaCore.aSTCoreResult;
import com.lanretix.android.ast.client.LogUtil;
import com.lanretix.android.ast.client.login.LoginManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NativeAPIRequestResultHelper {
	private static final String KEY_CODE = "code";
	private static final String KEY_MESSAGE = "message";

	private static final String SUCCESS = "OK";
	private static final String FAILED = "NG";

	public static String toJson(Map<String, String> result) {
		JSONObject jsonObject = new JSONObject(result);
		return jsonObject.toString();
	}

	/**
	 * Any internal result other than SUCCESS, including any failure kind, collapses to the UNKNOWN
	 * code with the "NG" message.
	 */
	static Map<String, String> createResult(
			NativeAPIRequestWorker.InternalResult result) {
		Map<String, String> resultMap = new HashMap<String, String>();
		String code;
		String message;
		if (result.equals(NativeAPIRequestWorker.InternalResult.SUCCESS)) {
			code = NativeAPIRequestJsResultCode.SUCCESS.getStringCode();
			message = SUCCESS;
		} else {
			code = NativeAPIRequestJsResultCode.UNKNOWN.getStringCode();
			message = FAILED;
		}
		resultMap.put(KEY_CODE, code);
		resultMap.put(KEY_MESSAGE, message);

		return resultMap;
	}

	/**
	 * A non-null message is stored as given, even an empty one. Only a null message falls back to
	 * "OK" for SUCCESS and "NG" for any other code.
	 */
	public static Map<String, String> createResult(
			NativeAPIRequestJsResultCode result, String message) {
		LogUtil.e("#debug#",
				"NativeAPIRequestResultHelper.createResult() --------------------------------------------------");
		LogUtil.e("#debug#",
				"NativeAPIRequestResultHelper.createResult()  #-- result = "
						+ result.getCode() + " : " + result);
		LogUtil.e("#debug#",
				"NativeAPIRequestResultHelper.createResult() --------------------------------------------------");
		Map<String, String> resultMap = new HashMap<String, String>();
		// The code is written with String.valueOf(getCode()) here, whereas the other overloads use
		// getStringCode().
		resultMap.put(KEY_CODE, String.valueOf(result.getCode()));
		if (message == null) {
			if (result.equals(NativeAPIRequestJsResultCode.SUCCESS)) {
				resultMap.put(KEY_MESSAGE, SUCCESS);
			} else {
				resultMap.put(KEY_MESSAGE, FAILED);
			}
		} else {
			resultMap.put(KEY_MESSAGE, message);
		}
		return resultMap;
	}

	public static Map<String, String> createResult(
			NativeAPIRequestJsResultCode result, String message,
			String[][] parameters) {
		return append(createResult(result, message), parameters);
	}

	static Map<String, String> createResult(aSTCoreResult result) {
		Map<String, String> resultMap = new HashMap<String, String>();

		resultMap.put(KEY_CODE, convertResultCode(result));
		resultMap.put(KEY_MESSAGE, getResultMessage(result));

		return resultMap;
	}

	static Map<String, String> createResult(aSTCoreResult result,
			String[][] parameters) {
		return append(createResult(result), parameters);
	}

	/**
	 * Unlike the other aSTCoreResult overloads, this one returns a JSON string, and its appended
	 * values may be any Object that JSONObject accepts. appendParams must not be null, and it is
	 * copied in second, so its keys override "code" and "message".
	 */
	static String createResult(aSTCoreResult result,
			Map<String, Object> appendParams) {
		Map<String, Object> resultParameters = new HashMap<String, Object>();
		for (Map.Entry<String, String> entry : createResult(result).entrySet()) {
			resultParameters.put(entry.getKey(), entry.getValue());
		}
		for (Map.Entry<String, Object> entry : appendParams.entrySet()) {
			resultParameters.put(entry.getKey(), entry.getValue());
		}
		JSONObject jsonObject = new JSONObject(resultParameters);
		return jsonObject.toString();
	}

	/**
	 * Mutates and returns the same map. Later pairs overwrite earlier ones and may also replace
	 * "code" or "message". Each inner array needs at least two elements, and any elements past the
	 * second are ignored.
	 */
	private static Map<String, String> append(Map<String, String> resultParams,
			String[][] paramsToAppend) {

		if (paramsToAppend != null && paramsToAppend.length > 0) {
			for (String[] p : paramsToAppend) {
				resultParams.put(p[0], p[1]);
			}
		}
		return resultParams;
	}

	/**
	 * Only three core codes keep their own meaning. 0 maps to SUCCESS, 14 maps to
	 * PASSWORD_UNSETTING, and 27 passes its detail code through. Every other code, listed or not,
	 * ends up as UNKNOWN.
	 */
	private static String convertResultCode(aSTCoreResult result) {
		LogUtil.e("#debug#",
				"NativeAPIRequestResultHelper.convertResultCode() --------------------------------------------------");
		LogUtil.e(
				"#debug#",
				"NativeAPIRequestResultHelper.convertResultCode()  #-- result = "
						+ LoginManager.getResult(result));
		LogUtil.e("#debug#",
				"NativeAPIRequestResultHelper.convertResultCode() --------------------------------------------------");
		switch (result.getCode()) {
		case 0:
			return NativeAPIRequestJsResultCode.SUCCESS.getStringCode();
		case 14:
			return NativeAPIRequestJsResultCode.PASSWORD_UNSETTING
					.getStringCode();
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 15:

			return NativeAPIRequestJsResultCode.UNKNOWN.getStringCode();

		case 17:
		case 18:
		case 19:
			return NativeAPIRequestJsResultCode.UNKNOWN.getStringCode();

		case 27: // server-defined error: report its detail code
			return String.valueOf(result.getDetailCode());
		}

		return NativeAPIRequestJsResultCode.UNKNOWN.getStringCode();
	}

	/**
	 * Code 0 gives "OK" and each listed code gives "NG". Code 27, and any code not listed such as
	 * 16, 20 or 21, takes the core result's own description.
	 */
	private static String getResultMessage(aSTCoreResult result) {
		String ret = "NG";
		if (result.getCode() == 0) {
			ret = "OK";
		} else {
			switch (result.getCode()) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 17:
			case 18:
			case 19:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 28:
				ret = "NG";
				break;

			case 27:
				ret = result.getDescription();
				break;
			default:
				ret = result.getDescription();
			}
		}

		return ret;
	}

	/**
	 * A null result is not fatal, and code 27 is never fatal. Otherwise the result is fatal when
	 * its converted code equals UNKNOWN's code. For example, code 5 converts to UNKNOWN and so is
	 * fatal, while code 14 is not fatal.
	 */
	static boolean isAstCoreFatalError(aSTCoreResult result) {
		if (result != null) {
			if (result.getCode() == 27) {
				return false;
			} else {
				String errorCode = convertResultCode(result);
				if (errorCode
						.equals(NativeAPIRequestJsResultCode.UNKNOWN
								.getStringCode())) {
					return true;
				}
			}
		}
		return false;
	}
}
