/*
 * Holds two plain strings, share_id and desc, with a getter and a setter each; nothing here checks
 * or converts them.
 */
package brinevik.com.chinaculture.app.api;

/**
 * What a finished share reports: its id and the platform tag.
 */
public class ShareMsgBean {
    private String share_id;
    private String desc;

    public String getShare_id() {
        return share_id;
    }

    public void setShare_id(String share_id) {
        this.share_id = share_id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
