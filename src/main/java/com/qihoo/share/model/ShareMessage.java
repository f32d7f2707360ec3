package com.qihoo.share.model;

/**
 * A web page to share: its title, link, summary and image.
 */
public class ShareMessage {
    public String title;
    public String linkUrl;
    public String summary;
    public String imgUrl;

    /**
     * The setters only assign the public fields, with no checks.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
