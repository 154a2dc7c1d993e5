/*
 * Holds the server's reply to one shake: a status code, a message, the result type, the remaining
 * count and a nested Data payload. It has getters only, so a reflective JSON parser fills it.
 */
package com.dorrobex.shop.model;

/**
 * 摇一摇结果. code 200 成功; type 1 好友, 2 奖品, 3 红包, 4 未中奖; number 剩余次数.
 */
public class Shakes {

    private int code;
    private String msg;
    private int type;
    /**
     * The remaining count comes as a string, unlike code and type, which are ints.
     */
    private String number;
    /**
     * One Data class covers every result type, so the fields that do not apply to the returned
     * type stay null.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public Data getData() {
        return data;
    }

    /**
     * 中奖内容: the friend (em_username, headimg, nickname), the prize (record_id, img, praisename)
     * or the money.
     */
    public static class Data {

        /**
         * Every payload field is a string, including money, so numeric use needs parsing.
         */
        private String record_id;
        private String em_username;
        private String headimg;
        private String nickname;
        private String img;
        private String praisename;
        private String money;

        public String getRecord_id() {
            return record_id;
        }

        public String getEm_username() {
            return em_username;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getNickname() {
            return nickname;
        }

        public String getImg() {
            return img;
        }

        public String getPraisename() {
            return praisename;
        }

        public String getMoney() {
            return money;
        }
    }
}
