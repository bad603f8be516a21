/* Stand-in for ShareSDK's Platform: a share target by name, with the share parameters the app fills in. */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public class Platform {
    private final String name;

    /**
     * Built straight from a name here, while ShareSDK's Platform is abstract and is obtained from
     * ShareSDK.getPlatform.
     */
    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static class ShareParams {
        public String title, text, url, titleUrl, site, siteUrl, imageUrl;
        public int shareType;
        public Bitmap imageData;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
