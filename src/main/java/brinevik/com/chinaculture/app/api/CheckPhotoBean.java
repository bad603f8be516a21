/*
 * Wraps one filename for a photo check and exposes it as a map with the single key "filename". The
 * response carries an integer result and the strings dic and msg.
 */
package brinevik.com.chinaculture.app.api;

import java.util.HashMap;

public class CheckPhotoBean {
    private String filename;

    /**
     * Returns the same HashMap each time, so changes a caller makes to it persist in this bean.
     */
    public HashMap<String, Object> getMap() {
        return map;
    }

    private HashMap<String,Object> map;

    /**
     * The map is filled once here. Changing the filename field later would not update it.
     */
    public CheckPhotoBean(String filename) {
        this.filename = filename;
        map=new HashMap<>();
        map.put("filename",filename);

    }

    public class CheckPhotoResponse {

        private int result;
        private String dic;
        private String msg;

        public String getMsg() {
            return msg;
        }

        public int getResult() {
            return result;
        }

        public String getDic() {
            return dic;
        }
    }
}
