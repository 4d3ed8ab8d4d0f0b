/* Stand-in for the Facebook SDK's shared-content base: its hashtag. */
package com.facebook.share.model;

public abstract class ShareContent {
    private final ShareHashtag shareHashtag;

    ShareContent(ShareHashtag shareHashtag) {
        this.shareHashtag = shareHashtag;
    }

    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }
}
