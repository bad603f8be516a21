/*
 * Holds the fields of a certificate application: the account, the chosen article ids with a level
 * per article in cert_levels, the mailing name, phone and address, and the total fee; its reply
 * carries only a result and a message.
 */
package brinevik.com.chinaculture.part.my.api;

import java.util.HashMap;
import java.util.List;

import brinevik.com.chinaculture.app.base.BaseBean;

public class CertificateApplyBean extends BaseBean {
    private String account_id, name, phone, address;
    private List<String> article_ids;
    private HashMap<String, String> cert_levels;
    private int total_fee;

    /**
     * Argument order differs from field order, with article_ids second and cert_levels last; the
     * list and the map are stored as given, not copied.
     */
    public CertificateApplyBean(String account_id, List<String> article_ids, String name, String
            phone, String address, int total_fee, HashMap<String, String> cert_levels) {
        this.account_id = account_id;
        this.article_ids = article_ids;
        this.name = name;
        this.phone = phone;
        this.address = address;
        this.total_fee = total_fee;
        this.cert_levels = cert_levels;
    }

    public class CertificateApplyResponse {

        private int result;
        private String msg;

        public String getMsg() {
            return msg;
        }

        public int getResult() {
            return result;
        }
    }
}
