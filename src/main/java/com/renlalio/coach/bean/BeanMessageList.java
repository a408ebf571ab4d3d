/*
 * Read-only holder for one page of the coach's messages. Each message keeps its kind, read state
 * and decision as int codes, and is Serializable so a single message can travel as an Intent
 * extra.
 */
package com.renlalio.coach.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 教练的消息列表（一页），系统消息在前，申请消息在后
 */
public class BeanMessageList {

    private List<BeanMessage> list;

    public List<BeanMessage> getList() {
        return list;
    }

    /**
     * 一条消息；id 为 0 的空对象是列表里系统消息与申请消息之间的分隔行。放进 Intent 传给详情页，所以可序列化.
     */
    public static class BeanMessage implements Serializable {

        private int id;
        /**
         * 1 系统消息, 2 申请消息
         */
        private int type;
        /**
         * 0 已读, 1 未读
         */
        private int status;
        private String title;
        private String message;
        private String time;
        /**
         * 0 未处理, 1 已同意, 2 已拒绝
         */
        private int agree;

        /**
         * A message made here has every int at 0 and every string null, the state the divider row
         * relies on; its type 0 matches neither message kind.
         */
        public BeanMessage() {
        }

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getTime() {
            return time;
        }

        public int getAgree() {
            return agree;
        }
    }
}
