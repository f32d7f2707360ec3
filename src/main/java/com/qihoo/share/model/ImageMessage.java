package com.qihoo.share.model;

/**
 * An image to share, by its local path.
 */
public class ImageMessage {
    public String imgUrl;

    /**
     * The setter only assigns the public field, with no checks.
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
