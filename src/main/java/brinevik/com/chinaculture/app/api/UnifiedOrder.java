/*
 * Payment order request for a gift on an article. It carries the account, union and open ids, an
 * order body and total fee, the buyer's avatar and nickname, the article id and title, and the
 * gift's name, count and icon. client_id comes from an initializer, not the constructor. The
 * response returns the fields needed to continue the payment: partner id, prepay id, trade number,
 * nonce string and timestamp. It also includes a nested sign object with its own result and
 * message.
 */
package brinevik.com.chinaculture.app.api;

import brinevik.com.chinaculture.app.base.BaseBean;

public class UnifiedOrder extends BaseBean {
    private String account_id;
    private String unionid;
    private String openid;
    private String body;
    private int total_fee;
    /**
     * This is not a constructor argument, so every order carries this same client id.
     */
    private String client_id="1001";
    private String avatar;//头像
    private String nickname;//用户昵称
    private String article_id;// 文章id
    private String article_title;// 文章标题
    private String present_name;// 礼物名称
    private int present_count;// 礼物数量
    private String present_icon;// 礼物图标


    /**
     * Arguments are positional and follow the field order. total_fee (fifth) and present_count
     * (eleventh) are both int, so a swap between them would still compile.
     */
    public UnifiedOrder(String account_id, String unionid,
                        String openid, String body, int total_fee,
                        String avatar, String nickname, String article_id,
                        String article_title, String present_name, int present_count,
                        String present_icon) {
        this.account_id = account_id;
        this.unionid = unionid;
        this.openid = openid;
        this.body = body;
        this.total_fee = total_fee;
        this.avatar = avatar;
        this.nickname = nickname;
        this.article_id = article_id;
        this.article_title = article_title;
        this.present_name = present_name;
        this.present_count = present_count;
        this.present_icon = present_icon;
    }

    public class UnifiedResponse {

        private int result;
        private int timestamp;
        /**
         * Sign is an object, not a plain string, and its result and msg are separate from the
         * outer pair, so the two can disagree.
         */
        private SignBean sign;
        private String partnerid;
        private String prepayid;
        private String trade_no;
        private String noncestr;
        private String msg;

        public String getMsg() {
            return msg;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public int getResult() {
            return result;
        }

        public SignBean getSign() {
            return sign;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public String getTrade_no() {
            return trade_no;
        }

        /**
         * Non-static inner class nested inside another inner class.
         */
        public class SignBean {
            private int result;
            private String sign;
            private String msg;

            public String getMsg() {
                return msg;
            }

            public int getResult() {
                return result;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
