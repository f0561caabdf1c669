package com.landerex;

/**
 * 系统内常用常量以及参数设置类
 */
public class Constans {
    /**
     * Portal URL路径
     */
    public static final String gstrPortalURI = "http://portal.company.example/EIP_DB/EIP/Portal/main/MyPortal/MyProfile";
    /**
     * 工作流URL路径
     */
    public static final String gstrWkfURI = "http://tsdsrv03.company.example/PUBPAGE/WKF_JST_ENG.jsp?param=0";

    /**
     * 邮件发件人
     */
    public static final String gstrMailSender = "flow_service@company.example";
    /**
     * OBU URL路径
     */
    public static final String gstrObuURI = "http://kmsrv.company.example/OBU/WKF_JST_ENG.jsp";
}
