/*
 * Shared constants for request outcomes, chat sender and message types, a signing token and
 * messages shown to the user. Most int codes come in success/fail pairs, with the fail value one
 * above its success value. Every int here is distinct, so a single switch can tell them apart.
 * Sender and message types are strings and are compared as text.
 */
package obnolia.cczk.com.chat.base;

public class BaseApi {
    /**
     * Codes 0 to 37 pair an even success value with the odd fail value after it, for example
     * send_text_success 36 and send_text_fail 37; show_list 14 and noMore 15 fill the same slots
     * without success/fail names.
     */
    public static final int code_success = 0;
    public static final int code_fail = 1;
    public static final int login_success = 2;
    public static final int login_fail = 3;
    public static final int success = 4;
    public static final int fail = 5;
    public static final int wx_login_success = 6;
    public static final int wx_login_fail = 7;
    public static final int bind_phone_success = 8;
    public static final int bind_phone_fail = 9;
    public static final int advice_success = 10;
    public static final int advice_fail = 11;
    public static final int banner_success = 12;
    public static final int banner_fail = 13;
    public static final int show_list = 14;
    public static final int noMore = 15;
    public static final int get_user_success = 16;
    public static final int get_user_fail = 17;
    public static final int update_user_success = 18;
    public static final int update_user_fail = 19;
    public static final int img_success = 20;
    public static final int img_fail = 21;
    public static final int add_child_success = 22;
    public static final int add_child_fail = 23;
    public static final int video_success = 24;
    public static final int video_fail = 25;
    public static final int audio_success = 26;
    public static final int audio_fail = 27;
    public static final int collect_success = 28;
    public static final int collect_fail = 29;
    public static final int send_img_success = 30;
    public static final int send_img_fail = 31;
    public static final int send_audio_success = 32;
    public static final int send_audio_fail = 33;
    public static final int send_video_success = 34;
    public static final int send_video_fail = 35;
    public static final int send_text_success = 36;
    public static final int send_text_fail = 37;
    /**
     * Stands alone at 59 with no fail partner; values 38 to 58 are unused, so new codes there
     * would not clash.
     */
    public static final int apply_ticket_success = 59;
    /**
     * From here success is even and fail odd again, running 60/61 to 98/99 with 70 to 79 and 84 to
     * 89 left unused.
     */
    public static final int update_child_success = 60;
    public static final int update_child_fail = 61;
    public static final int del_child_success = 62;
    public static final int del_child_fail = 63;
    public static final int get_version_success = 64;
    public static final int get_version_fail = 65;
    public static final int verify_success = 66;
    public static final int verify_fail = 67;
    public static final int change_success = 68;
    public static final int change_fail = 69;
    public static final int post_version_success = 80;
    public static final int post_version_fail = 81;
    public static final int up_video_success = 82;
    public static final int up_video_fail = 83;
    public static final int get_im_success = 90;
    public static final int get_im_fail = 91;
    public static final int doctor_type_success = 92;
    public static final int doctor_type_fail = 93;
    public static final int evaluate_success = 94;
    public static final int evaluate_fail = 95;
    public static final int doctor_details_success = 96;
    public static final int doctor_details_fail = 97;
    public static final int update_img_success = 98;
    public static final int update_img_fail = 99;


    //发送类型
    public static final String user_send_type = "0";
    public static final String nurse_send_type = "1";
    public static final String doctor_send_type = "2";
    /**
     * Holds "-1", the same text as end_type, so a string compared against both matches both.
     */
    public static final String system_send_type = "-1";
    //消息类型
    public static final String text_type = "1";
    /**
     * Message types run from "1" to "6" and overlap the sender strings (text_type and
     * nurse_send_type are both "1"), so compare each value only against its own group.
     */
    public static final String audio_type = "2";
    public static final String image_type = "3";
    public static final String video_type = "4";
    public static final String doctor_type = "5";
    public static final String send_change  = "6";

    /**
     * PostBaseModel.postSignToken passes this to UrlEncryptUtils.getSignature, so every signature
     * made there depends on it.
     */
    public static final String token = "YOUR_SIGN_TOKEN";

    /**
     * Text shown when a list has no more data and when a network request fails.
     */
    public final static String no_more_str = "没有更多数据";
    public final static String fail_error = "网络请求异常";
    public static final String end_type = "-1";





}
