/*
 * Holds an announcement reply: a result code, a message and one announcement record with its id,
 * content, two time strings and a status, all read through getters only.
 */
package brinevik.com.chinaculture.part.home.api;

public class AnnounceMentResposne {

    private Databean data;
    private String msg;
    private int result;

    public Databean getData() {
        return data;
    }


    public String getMsg() {
        return msg;
    }


    public int getResult() {
        return result;
    }



    /**
     * Non-static, so each Databean is tied to an enclosing response instance.
     */
    public  class Databean {


        private String anno_id;
        private String content;
        private String ctime;
        private String etime;
        private int status;



        public int getStatus() {
            return status;
        }

        public String getEtime() {
            return etime;
        }


        public String getContent() {
            return content;
        }


        public String getAnno_id() {
            return anno_id;
        }


        public String getCtime() {
            return ctime;
        }


    }
}
