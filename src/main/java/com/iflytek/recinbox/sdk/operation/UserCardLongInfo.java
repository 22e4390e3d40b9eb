/*
 * Holds a user's card package response: a description, a return code and a biz part with a count
 * and a list of cards, each card with its own list of quotas. Every class in the tree implements
 * Serializable, so a whole response object can pass through Java serialization, provided the list
 * instances it holds are serializable too.
 */
package com.iflytek.recinbox.sdk.operation;

import java.io.Serializable;
import java.util.List;

/**
 * 用户标准版卡包信息
 */

public class UserCardLongInfo implements Serializable {

    private BizBean biz;
    private String desc;
    /**
     * Starts as an empty string, so getRetcode returns "" rather than null until a value is set.
     */
    private String retcode = "";

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRetcode() {
        return retcode;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    @Override
    public String toString() {
        // Prints only biz; desc and retcode are left out of the text.
        return "UserCardLongInfo{" +
                "biz=" + biz +
                '}';
    }

    public BizBean getBiz() {
        return biz;
    }

    public void setBiz(BizBean biz) {
        this.biz = biz;
    }

    public static class BizBean implements Serializable {

        /**
         * Stored apart from cards; nothing here keeps count equal to cards.size().
         */
        private int count;
        /**
         * Null when never set, so check before iterating; the same holds for each card's quotas.
         */
        private List<CardsBean> cards;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<CardsBean> getCards() {
            return cards;
        }

        public void setCards(List<CardsBean> cards) {
            this.cards = cards;
        }

        @Override
        public String toString() {
            return "BizBean{" +
                    "count=" + count +
                    ", cards=" + cards +
                    '}';
        }

        /**
         * One card, identified by cardno, with the quotas attached to it.
         */
        public static class CardsBean implements Serializable {

            private String cardno;
            private List<QuotasBean> quotas;

            public String getCardno() {
                return cardno;
            }

            public void setCardno(String cardno) {
                this.cardno = cardno;
            }

            public List<QuotasBean> getQuotas() {
                return quotas;
            }

            public void setQuotas(List<QuotasBean> quotas) {
                this.quotas = quotas;
            }

            @Override
            public String toString() {
                return "CardsBean{" +
                        "cardno='" + cardno + '\'' +
                        ", quotas=" + quotas +
                        '}';
            }

            /**
             * One quota's figures, stored as received with no unit conversion or range check.
             */
            public static class QuotasBean implements Serializable {

                /**
                 * The used total is an int while the remaining amount and expiry time are longs,
                 * so a used total past the int range would not fit here.
                 */
                private int accumulateusedquantity;
                private String description;
                private long expiretime;
                private String name;
                /**
                 * quotaid and type are ints whose meanings are not defined here; an unset one
                 * reads as 0.
                 */
                private int quotaid;
                private long remainquantity;
                private int type;

                public int getAccumulateusedquantity() {
                    return accumulateusedquantity;
                }

                public void setAccumulateusedquantity(int accumulateusedquantity) {
                    this.accumulateusedquantity = accumulateusedquantity;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public long getExpiretime() {
                    return expiretime;
                }

                public void setExpiretime(long expiretime) {
                    this.expiretime = expiretime;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getQuotaid() {
                    return quotaid;
                }

                public void setQuotaid(int quotaid) {
                    this.quotaid = quotaid;
                }

                public long getRemainquantity() {
                    return remainquantity;
                }

                public void setRemainquantity(long remainquantity) {
                    this.remainquantity = remainquantity;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                @Override
                public String toString() {
                    // Lists all seven quota fields, with description and name in quotes.
                    return "QuotasBean{" +
                            "accumulateusedquantity=" + accumulateusedquantity +
                            ", description='" + description + '\'' +
                            ", expiretime=" + expiretime +
                            ", name='" + name + '\'' +
                            ", quotaid=" + quotaid +
                            ", remainquantity=" + remainquantity +
                            ", type=" + type +
                            '}';
                }
            }
        }
    }
}
