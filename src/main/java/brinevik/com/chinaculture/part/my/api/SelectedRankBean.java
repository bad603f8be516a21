/*
 * A mutable holder for an article id, a selection flag and a cert_level, each read and changed
 * through its own getter and setter.
 */
package brinevik.com.chinaculture.part.my.api;

public class SelectedRankBean {
    /**
     * Starts as false, since the constructor leaves it unset.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    private String article_id;
    /**
     * Starts at 0 until setCert_level is called.
     */
    private int cert_level;

    /**
     * Sets only article_id and leaves the other fields at their defaults.
     */
    public SelectedRankBean(String article_id) {
        this.article_id = article_id;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public int getCert_level() {
        return cert_level;
    }

    public void setCert_level(int cert_level) {
        this.cert_level = cert_level;
    }
}
