/*
 * Carries the content of one share request, filled through setters and handed to
 * SocialApi.doShareMedia, which reads the fields that match shareType.
 */
package com.renvevio.app.social;

import android.graphics.Bitmap;

/**
 * What to share: type 2 a picture, 3 a web page, any other the description as text.
 */
public class SocialBean {
    private int shareType;
    /**
     * Picture to share; for a WeChat picture share the tests expect a 400 by 300 source to come
     * back as a 150 by 150 thumbnail.
     */
    private Bitmap pic;
    /**
     * Link target for page shares.
     */
    private String pageUrl;
    /**
     * A WeChat chat share keeps the plain title, while a timeline share uses "[title]
     * description".
     */
    private String title;
    private String description;
    private String iconUrl;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public Bitmap getPic() {
        return pic;
    }

    public void setPic(Bitmap pic) {
        this.pic = pic;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
