/*
 * Receives a core call's outcome: the typed value, or the failing aSTCoreResult.
 */
package com.lanretix.android.ast.ASTaCore.interfaces;

import com.lanretix.android.ast.ASTaCore.aSTCoreResult;

public interface GenericCallback<T> {
    void onSuccess(T value);

    void onFailure(aSTCoreResult result);
}
