/*
 * Holds the server addresses the chat client calls. Each front-end endpoint is built by appending
 * an "/appService/..." path to MAIN_URL, so changing MAIN_URL moves all of them together. The two
 * message-service constants at the end are bare paths with no host, so a caller must put a base
 * address in front of them before use.
 */
package com.project.mmhretail.chat.base;

/**
 * Every field is a static final String built only from literals and other such constants, so each
 * value is a compile-time constant. The compiler inlines it into calling classes, which means a
 * changed MAIN_URL only reaches callers once they are recompiled.
 */
public class UrlContants {
    //测试地址
    public final static String TEST_URL = "http://192.168.0.111:8080";
    //主地址
    public final static String MAIN_URL = "http://chat-service.example";

    /***********************前端接口***********************************/
    //验证码接口
    public final static String GET_CODE_URL = MAIN_URL + "/appService/getCode";
    //登录接口
    public final static String LOGIN_URL = MAIN_URL + "/appService/login";
    //注册接口
    public final static String REGISTER_URL = MAIN_URL + "/appService/registOfUser";
    //退出接口
    public final static String EXIT_URL = MAIN_URL + "/appService/exit";
    //获取医生接口
    public final static String DOCTOR_LIST_URL = MAIN_URL + "/appService/doctorList";
    //获取护士接口
    public final static String NURSE_LIST_URL = MAIN_URL + "/appService/nurseList";
    //获取家庭保护人
    public final static String FAMILYPROTECTER_LIST_URL = MAIN_URL + "/appService/familyProtecterList";
    //用户对话评价接口
    public final static String JUDGED_SESSION_URL = MAIN_URL + "/appService/judgedSession";
    //用户提交评价接口
    public final static String POST_EVALUATE_URL = MAIN_URL + "/appService/evaluateDoctor";
    //生成订单接口
    public final static String POST_ORDER_URL = MAIN_URL + "/appService/order";
    //留言列表接口
    public final static String LEAVE_LIST_URL = MAIN_URL + "/appService/getMessage";
    //用户回复留言接口
    public final static String LEAVE_MESSAGE_URL = MAIN_URL + "/appService/leaveMessage";
    //留言列表详情接口
    public final static String LEAVE_MESSAGE_LIST_URL = MAIN_URL + "/appService/getMessageDetail";
    //在线评价医生列表接口
    public final static String EVALUATE_LIST_URL = MAIN_URL + "/appService/evaluateList";
    //会话列表接口
    public final static String SESSION_LIST_URL = MAIN_URL + "/appService/sessionList";
    //推荐医生列表接口
    public final static String RECOMMEND_DOCTOR_LIST_URL = MAIN_URL + "/appService/recommendDoctor";
    //用户首条消息接口
    public final static String GET_IM_URL = MAIN_URL + "/appService/firstMsgOfUser";

    //用户现金券接口
    public final static String CARD_CASH_LIST_URL = MAIN_URL + "/appService/userCashCoupons";
    //图片上传接口
    public final static String POST_IMG_URL = MAIN_URL + "/appService/uploadImg";
    //用户信息接口
    public final static String USER_INFO_URL = MAIN_URL + "/appService/getSelfInfo";
    //聊天记录接口
    public final static String CHAT_RECORD_HISTORY_URL = MAIN_URL + "/appService/imLogByUserAccount";

    /**************************消息服务接口********************************/
    //文件上传接口
    public final static String POST_FILE_URL = "/imService/uploadFile";
    //消息发送接口
    public final static String SEND_MSG_URL = "/imService/sendMsgByApp";
}
