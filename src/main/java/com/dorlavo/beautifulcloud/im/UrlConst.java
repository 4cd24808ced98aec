/*
 * Supplies the IM server address and HTTP endpoints from parallel arrays holding one entry per
 * server set, with index choosing the same position in all of them. Each getter first reads a JVM
 * system property and returns the array entry only when that property is unset, so setting a
 * property overrides the built-in value.
 */
package com.dorlavo.beautifulcloud.im;

public class UrlConst {
    /**
     * Positions into every array below; a new server set needs an entry at the same position in
     * each array.
     */
    private static final int URL = 0;
    private static final int URL_aLiYun = 1;
    private static final int URL_aLiYun_yuming = 2;
    // selects which server set the getters return
    private static final int index = URL_aLiYun;

    private static final String[] ip = {"192.168.0.11", "im2.service.example", "203.0.113.2"};
    private static final int[] port = {807, 807, 807};
    private static final String[] urlP = {"http://203.0.113.1:2002/api/", "http://o2o.service.example/api/", "http://test.api.service.example/Api/"};
    private static final String[] picUpLoad = {"http://192.168.0.11:9000/PicUpload", "http://upload.service.example/PicUpload", "http://203.0.113.2/PicUpload"};
    private static final String[] voiceUpLoad = {"http://192.168.0.11:9000/VoiceUpload", "http://upload.service.example/VoiceUpload", "http://203.0.113.2/VoiceUpload"};
    private static final String[] payfix = { "http://203.0.113.1:2002/api/Notify/Notify_url", "http://o2o.service.example/api/Notify/Notify_url", "http://test.api.service.example/api/Notify/Notify_url"};

    public static  String getImIP() {
        return System.getProperty("beautifulcloud.im.host", ip[index]);
    }

    public static int getImPort() {
        // Integer.getInteger falls back to the array entry when the property is missing or does
        // not parse as an integer.
        return Integer.getInteger("beautifulcloud.im.port", port[index]);
    }

    public static String getPicUploadUrl() {
        return System.getProperty("beautifulcloud.picupload", picUpLoad[index]);
    }

    public static String getVoiceUploadUrl() {
        return System.getProperty("beautifulcloud.voiceupload", voiceUpLoad[index]);
    }


    public static String getPortUrl() {
        return System.getProperty("beautifulcloud.api", urlP[index]);
    }

    public static String getPayUrls() {
        return System.getProperty("beautifulcloud.pay", payfix[index]);
    }
}
