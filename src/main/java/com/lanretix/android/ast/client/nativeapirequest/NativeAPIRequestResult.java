package com.lanretix.android.ast.client.nativeapirequest;

import com.lanretix.android.ast.ASTaCore.aSTCoreResult;
import com.lanretix.android.ast.client.nativeapirequest.response.NativeAPIRequestResponse;

/** The answer to one page request: JSON for the script, plus data for the screen and the core's result. */
public class NativeAPIRequestResult {
    private String mResult;
    private final NativeAPIRequestResponse mResponse;
    private final aSTCoreResult mASTCoreResult;

    public NativeAPIRequestResult(String result, NativeAPIRequestResponse response, aSTCoreResult coreResult) {
        mResult = result;
        mResponse = response;
        mASTCoreResult = coreResult;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        mResult = result;
    }

    public NativeAPIRequestResponse getResponse() {
        return mResponse;
    }

    public aSTCoreResult getASTCoreResult() {
        return mASTCoreResult;
    }
}
