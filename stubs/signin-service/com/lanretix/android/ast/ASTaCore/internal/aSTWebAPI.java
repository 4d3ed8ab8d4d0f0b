/* Stand-in for the core's web API client types that the provider client's native call returns. */
package com.lanretix.android.ast.ASTaCore.internal;

import com.lanretix.android.ast.ASTaCore.aSTCoreResult;

public class aSTWebAPI {
    /** Outcome of a web API process: the core result and the response body, if any. */
    public static class Result {
        public final aSTCoreResult result;
        public final String body;

        public Result(aSTCoreResult result, String body) {
            this.result = result;
            this.body = body;
        }
    }

    public interface ProcessCallback<T> {
        void onProcessed(T result);
    }
}
