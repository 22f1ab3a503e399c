package com.weldeno.moduel.account.bean;

/**
 * One banner of the account centre's home page: type "1" shows content in a dialog, type "2"
 * opens contentUrl.
 */
public class BannerInfo {
    private String type;
    private String imgUrl;
    private String content;
    private String contentUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
