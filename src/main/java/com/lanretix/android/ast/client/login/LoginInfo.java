/*
 * Pairs a native API request, held as a string map, with its NativeAPIRequestResult. The
 * package-private getters read the request's "api" and "callback" entries and the result's
 * JavaScript string and response object. They return an empty string, or null for the response,
 * when the part they read is null. The public accessors hand out and replace both parts as they
 * are.
 */
package com.lanretix.android.ast.client.login;

import com.lanretix.android.ast.client.nativeapirequest.NativeAPIRequestResult;
import com.lanretix.android.ast.client.nativeapirequest.response.NativeAPIRequestResponse;

import java.util.Map;

class LoginInfo {
  private Map<String, String> mRequest;
  private NativeAPIRequestResult mResult;

  LoginInfo(final Map<String, String> request,
        final NativeAPIRequestResult result) {
    this.mRequest = request;
    this.mResult = result;
  }

  /**
   * Both request lookups pass an empty default to LoginHelper.getRequestValue.
   */
  String getRequestName() {
    return mRequest != null ? LoginHelper.getRequestValue(mRequest, "api", "")
            : "";
  }

  String getCallback() {
    return mRequest != null ?
        LoginHelper.getRequestValue(mRequest, "callback", "")
            : "";
  }

  String getJavaScriptResponse() {
    return mResult != null ? mResult.getResult() : "";
  }

  NativeAPIRequestResponse getResponse() {
    return mResult != null ? mResult.getResponse() : null;
  }

  public Map<String, String> getRequest() {
    return mRequest;
  }

  public void setRequest(Map<String, String> request) {
    this.mRequest = request;
  }

  public NativeAPIRequestResult getResult() {
    return mResult;
  }

  public void setResult(NativeAPIRequestResult result) {
    this.mResult = result;
  }
}
