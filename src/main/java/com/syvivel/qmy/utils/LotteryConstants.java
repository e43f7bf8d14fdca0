/*
 * Holds string codes that name play types and sport categories. The plain codes (SPF, SF, DXF and
 * the rest) have parallel LQ-prefixed and JC-prefixed variants, and there is also an "all" code
 * plus the zq and lq category codes.
 */
package com.syvivel.qmy.utils;

public class LotteryConstants {
//游戏编号
    public static final String SPF_CODE = "SPF"; // 胜平负
    public static final String DXQ_CODE = "DXQ"; // 猜大小球
    public static final String RQSF_CODE = "RQSF"; // 让球胜负

    public static final String JC_SPF_CODE = "JCSPF";
    public static final String JC_RQSF_CODE = "JCRQSF";

    public static final String LQ_SF_CODE = "LQSF";
    public static final String LQ_RFSF_CODE = "LQRFSF";
    public static final String LQ_DXF_CODE = "LQDXF";

    public static final String JC_LQ_SF_CODE = "JCLQSF";
    public static final String JC_LQ_RFSF_CODE = "JCLQRFSF";
    public static final String JC_LQ_DXF_CODE = "JCLQDXF";

    public static final String SF_CODE = "SF"; // 胜负
    public static final String RFSF_CODE = "RFSF"; // 让分胜负
    public static final String DXF_CODE = "DXF"; // 大小分

    public static final String ALL_CODE = "all"; // 所有

    // 分类别
    public static final String ZQ_CODE ="zq";
    public static final String LQ_CODE ="lq";
}
