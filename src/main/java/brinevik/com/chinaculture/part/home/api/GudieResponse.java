/*
 * Holds a column-list reply: a result code, a message, a count and a list of columns, each with a
 * name, icon URL and label. Both classes have getters only, with no setters or constructor, and
 * Databean is a non-static inner class, so each column instance belongs to an enclosing
 * GudieResponse.
 */
package brinevik.com.chinaculture.part.home.api;

import java.util.List;

/**
 * Column (guide) list response: a result code, a message, a count and the columns in data.
 */
public class GudieResponse {

    private String msg;
    private int count;
    private int result;
    private List<Databean> data;

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public int getResult() {
        return result;
    }

    public List<Databean> getData() {
        return data;
    }

    /**
     * One column: its name, icon URL and the label its articles are fetched by.
     */
    public class Databean {

        private String name;
        private String icon;
        private String label;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getLabel() {
            return label;
        }
    }
}
