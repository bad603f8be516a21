/*
 * A plain entity that SearchHistoryBeanDao reads and writes.
 */
package brinevik.com.chinaculture.db.bean;

/**
 * One searched keyword and when it was last searched (greenDAO entity of the "searchHistory"
 * schema; its DAO classes are written by hand in the generator's form).
 */
public class SearchHistoryBean {

    /**
     * Null until the row is inserted; the DAO then sets it from the new row id.
     */
    private Long id;
    private String name;
    /**
     * A primitive long, so it is never null, which matches the NOT NULL TIME column.
     */
    private long time;

    /**
     * The argument order matches the column order readEntity uses: id, name, time.
     */
    public SearchHistoryBean(Long id, String name, long time) {
        this.id = id;
        this.name = name;
        this.time = time;
    }

    public SearchHistoryBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
