/*
 * Carries a tracker ID that overrides the worker's own one for a single sendGAEvent.
 */
package com.lanretix.android.ast.client.nativeapirequest.loginrequestparam;

public class RequestParamSendGAEvent extends LoginRequestParam {
    public final String gaTrackerId;

    public RequestParamSendGAEvent(String gaTrackerId) {
        this.gaTrackerId = gaTrackerId;
    }
}
