package com.dalrevex.sdk.share;

/**
 * A link to share, with the quote shown alongside it.
 */
public class ShareLinkPicture {
    public String shareLinkUrl;
    public String quote;
}
