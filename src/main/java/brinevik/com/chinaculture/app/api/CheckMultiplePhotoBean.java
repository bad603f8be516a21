/*
 * Request holding one filenames string for a multi-photo check. Its response gives an overall
 * integer result and a list. Each entry in that list pairs a file name with its own integer res,
 * so callers read a per-file outcome from res_list.
 */
package brinevik.com.chinaculture.app.api;

import java.util.List;

public class CheckMultiplePhotoBean {
    private String filenames;

    public CheckMultiplePhotoBean(String filenames) {
        this.filenames = filenames;
    }

    public class CheckMultiplePhotoResponse {

    private int result;
    private List<ResListBean> res_list;

    public int getResult() {
        return result;
    }

    public List<ResListBean> getRes_list() {
        return res_list;
    }

    public class ResListBean {
        private String file;
        private int res;

        public String getFile() {
            return file;
        }

        public int getRes() {
            return res;
        }
    }
}


}
