/*
 * Fixed update-check request: type, version id and mode come from field initializers with no
 * constructor or setters, so every instance sends the same three values. The response returns a
 * version id and an APK URL.
 */
package brinevik.com.chinaculture.app.api;

public class CheckUpdateBean {
    private String type  = "ANDROID";
    private String v_id  = "20180621release106";
    private String mode  = "RELEASE";

    public class CheckUpdateResponse {

        private int result;
        private String v_id;
        private String APK_url;

        public String getV_id() {
            return v_id;
        }

        public int getResult() {
            return result;
        }

        /**
         * The getter is named getAPKurl although the field is APK_url.
         */
        public String getAPKurl() {
            return APK_url;
        }

    }
}
