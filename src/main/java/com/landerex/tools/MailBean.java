/*
 * Builds an HTML email from the values held in this object's fields and sends it over SMTP with
 * JavaMail. Setters fill the fields: the sender, the To/CC/BCC and reply-to tables keyed by
 * display name with the address as value, the subject, the body and a list of attachment paths.
 * sendMail then reads them all in one pass and turns each table into an InternetAddress array. It
 * builds a MimeMessage (multipart when attachments exist), hands it to Transport.send, and returns
 * true only if sending returned normally. The mail server, sender address and at least one
 * receiver must be set before sendMail is called.
 */
package com.landerex.tools;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * 發送Email郵件類別
 *
 */
public class MailBean {
    /**
     * When true, sendMail prints each recipient key/value pair and its progress to standard
     * output; exception messages are printed whether or not this is set.
     */
    private boolean blnDebug;

    /**
     * Leaves MailServer null, so setMailServ must be called before sendMail: Properties.put
     * rejects a null value with a NullPointerException, and sendMail does not catch that
     * exception.
     */
    public MailBean(boolean pblnDebug){
        blnDebug=pblnDebug;
    }

    public MailBean(String mailServ,boolean pblnDebug){
        MailServer=mailServ;
        blnDebug=pblnDebug;
    }


    //發信主機
    private String MailServer=null;
    //寄件者姓名
    private String Sender=null;
    //寄件者電子信箱
    private String SendAddr=null;
    //收件者姓名與信箱
    private Hashtable RecvList=null;
    //副本收件者姓名與信箱
    private Hashtable CcList=null;
    //密件副本收件者姓名與信箱
    private Hashtable BccList=null;
    //回信者姓名
    private String Replier=null;
    //回信者電子信箱
    private String RepAddr=null;
    //回信者清單(姓名與電子信箱)
    private Hashtable Repliers=null;
    //郵件主旨
    private String Subject=null;
    //郵件內容
    private String MsgContent=null;
    //郵件附件
    private Vector FileName=new Vector();

    public void setMailServ(String mailServ){
        MailServer=mailServ;
    }

    /**
     * 取得寄件主機名稱
     * @return ==> 取得主機名稱
     */
    public String getMailServ(){
        return MailServer;
    }

    /**
     * 設定寄件人
     * @param sendAddr ==> 寄件者電子信箱
     */
    public void setSender(String sendAddr){
        Sender=sendAddr.substring(0,sendAddr.indexOf("@"));
        SendAddr=sendAddr;
    }
    /**
     * 設定寄件人
     * @param sender ==> 寄件人姓名
     * @param sendAddr ==> 寄件者電子信箱
     */
    public void setSender(String sender,String sendAddr){
        Sender=sender;
        SendAddr=sendAddr;
    }
    /**
     * 取得寄件人
     * @return ==> 寄件人姓名
     */
    public String getSender(){
        return Sender;
    }
    /**
     * 取得寄件人
     * @return ==> 寄件人電子信箱
     */
    public String getSendAddr(){
        return SendAddr;
    }
    /**
     * 設定收件者
     * @param recvlist ==> 多組收件人姓名與電子信箱
     */
    public void setReceivers(Hashtable recvlist){
        // Stores the caller's table itself; sendMail casts every key (display name) and value
        // (address) to String.
        RecvList=recvlist;
    }
    /**
     * 設定收件者
     * @param recvlist ==> 收件人姓名與電子信箱
     */
    public void setReceivers(Vector recvlist){
        // getMailAddr maps each element to itself, so the display name equals the address; a null
        // or empty Vector gives null, which sendMail treats as no receivers.
        RecvList=(Hashtable)getMailAddr(recvlist);
    }
    /**
     * 設定收件者,自動將email取出@之名稱作為收件者姓名
     * @param recvlist ==> 收件人電子信箱
     */
    public void setReceivers(String recvlist){
        RecvList=new Hashtable();
        RecvList.put(recvlist.substring(0,recvlist.indexOf('@')),recvlist);
    }
    /**
     * 取得收件者
     * @return ==> 收件者清單
     */
    public Hashtable getReceivers(){
        return RecvList;
    }
    /**
     * 設定副本收件者
     * @param cctolist ==> 多組收件人姓名與電子信箱
     */
    public void setCcTo(Hashtable cctolist){
        CcList=cctolist;
    }
    /**
     * 設定副本收件人
     * @param cctolist ==> 收件人姓名與電子信箱
     */
    public void setCcTo(Vector cctolist){
        CcList=(Hashtable)getMailAddr(cctolist);
    }
    /**
     * 設定副本收件者,自動將email取出@之名稱作為收件者姓名
     * @param cclist ==> 副本收件人信箱
     */
    public void setCcTo(String cclist){
        CcList=new Hashtable();
        CcList.put(cclist.substring(0,cclist.indexOf('@')),cclist);
    }
    /**
     * 取得副本收件者
     * @return ==> 副本收件者清單
     */
    public Hashtable setCcTo(){
        // Takes no argument and returns the current CC table, or null if none was set.
        return CcList;
    }
    /**
     * 設定密件副本收件者
     * @param bcctolist ==> 多組密件收件人姓名與電子信箱
     */
    public void setBccTo(Hashtable bcctolist){
        BccList=bcctolist;
    }
    /**
     * 設定密件副本收件人
     * @param bcctolist ==> 密件收件人姓名與電子信箱
     */
    public void setBccTo(Vector bcctolist){
        BccList=(Hashtable)getMailAddr(bcctolist);
    }
    /**
     * 設定密件副本收件者,自動將email取出@之名稱作為收件者姓名
     * @param bcclist ==> 密件副本收件人信箱
     */
    public void setBccTo(String bcclist){
        BccList=new Hashtable();
        BccList.put(bcclist.substring(0,bcclist.indexOf('@')),bcclist);
    }
    /**
     * 取得密件副本收件者
     * @return ==> 密件副本收件者清單
     */
    public Hashtable setBccTo(){
        // Takes no argument and returns the current BCC table, or null if none was set.
        return BccList;
    }
    /**
     * 設定單一回信者姓名
     * @param replier ==> 回信人之名稱
     * @param repAddr ==> 回信人之e_mail
     */
    public void setReplier(String replier,String repAddr){
        Replier=replier;
        RepAddr=repAddr;

        // Clearing the table matters because sendMail builds a single Reply-To only when Replier
        // is set and Repliers is null.
        Repliers=null;
    }
    /**
     * 設定多個回信者姓名與e-mail
     * @param repliers ==> 回信者清單
     */
    public void setReplier(Hashtable repliers){
        // With Replier null, sendMail uses this table; passing null leaves both unset, and no
        // Reply-To header is written.
        Replier=null;

        Repliers=repliers;
    }
    /**
     * 設定郵件主旨
     * @param subject ==> 郵件主旨
     */
    public void setSubject(String subject){
        Subject=subject;
    }
    /**
     * 取得郵件主旨
     * @return ==> 郵件主旨
     */
    public String getSubject(){
        return Subject;
    }
    /**
     * 設定郵件內容
     * @param body ==> 郵件主文內容
     */
    public void setBody(String body){
        MsgContent=body;
    }
    /**
     * 取得郵件內容
     * @return ==> 郵件主文
     */
    public String getBody(){
        return MsgContent;
    }
    /**
     * 增加附加檔案
     * @param filename ==> 附件檔案路徑+檔案名稱
     */
    public void addAttachFile(String filename){
        // Vector allows duplicates, so the same path added twice is attached twice.
        FileName.add(filename);
    }
    /**
     * 增加附加檔案
     * @param filename ==> 多組附件檔案路徑+檔案名稱
     */
    public void addAttachFile(Vector filename){
        // Replaces the whole list with the caller's Vector object, so later addAttachFile(String)
        // and delAttachFile calls change that same Vector.
        FileName=filename;
    }
    /**
     * 刪除附加檔案
     * @param filename ==> 要刪除之檔案名稱
     */
    public void delAttachFile(String filename){
        // Removes only the first entry equal to the given string; a path not in the list leaves it
        // unchanged.
        FileName.remove(filename);
    }

    /**
     * Converts recipient input into a name-to-address table: a String or each String[] element
     * becomes its own key and value, each Vector element goes through String.valueOf, and a
     * non-empty Hashtable is returned as the same object. Null, empty input or any other type
     * gives null. Any exception, such as Hashtable.put rejecting a null array element, is printed
     * and also yields null. Example: a Vector of "a@x" and "b@y" gives {"a@x"="a@x", "b@y"="b@y"}.
     */
    private Object getMailAddr(Object userid){
        /**
         * 將收件者資料轉為姓名與信箱對應之Hashtable
         * @return ==> 成功回傳Hashtable，無資料或失敗回傳null
         */
            try{
                //空值檢查
                if (userid==null){
                    return null;
                }

                Hashtable addrHsh=new Hashtable();

                if(userid instanceof String){//判斷型別是否為String
                    addrHsh.put(userid,userid);
                }else
                if(userid instanceof String[]){//判斷型別是否為String Array
                    if(((String[])userid).length==0){
                        return null;
                    }
                    for(int i=0;i<((String[])userid).length;i++){
                        addrHsh.put(((String[])userid)[i],
                                    ((String[])userid)[i]);
                    }
                }else
                if(userid instanceof Vector){//判斷型別是否為Vector
                    if(((Vector)userid).size()==0){
                        return null;
                    }
                    for(int i=0;i<((Vector)userid).size();i++){
                        addrHsh.put(String.valueOf(((Vector)userid).elementAt(i)),
                                    String.valueOf(((Vector)userid).elementAt(i)));
                    }
                }else
                if(userid instanceof Hashtable){//判斷型別是否為Hashtable

                    if(((Hashtable)userid).size()==0){
                        return null;
                    }
                    addrHsh=(Hashtable)userid;
                }else{
                    return null;
                }

                return addrHsh;

            }catch(Exception e){
                System.out.println("MailBean.java (getMailAddr) --> Get Mail Address Exception:"+e.toString());
                return null;
            }
    }

    /**
     * 寄發email
     * @return ==> 成功回傳true，失敗回傳false
     */
    public boolean sendMail(){
        // Set to true only after Transport.send returns; every other path leaves false.
        boolean retVal=false;


        // Without receivers no message is built and false is returned; CC or BCC alone does not
        // qualify.
        if(RecvList!=null && RecvList.size()>0){//檢查郵件收件者有無指定

            InternetAddress recvAddrs[]=new InternetAddress[RecvList.size()];
            // The CC, BCC and reply arrays stay null when their tables are empty, and
            // setRecipients with a null array removes that header instead of writing an empty one.
            InternetAddress ccAddrs[]=null;
            InternetAddress bccAddrs[]=null;
            InternetAddress replyAddrs[]=null;
            Vector keyVec;
            Vector valVec;

            //宣告寄信主機與SESSION相關
            Properties props = new Properties();
            // Both host keys point at the same server; mail.from is filled from SendAddr, so a
            // null SendAddr also throws here before the try block.
            props.put("mail.smtp.host", MailServer);
            props.put("mail.host", MailServer);
            props.put("mail.transport.protocol", "smtp");
            props.put("mail.from", SendAddr);
            // No Authenticator is given, so the session sends without SMTP login.
            Session session = Session.getInstance(props, null);
            
            try{
                MimeMessage msg = new MimeMessage(session);
                //設定郵件主旨
                msg.setSubject(Subject,"Big5");
                //設定郵件寄件者
                msg.setFrom(new InternetAddress(SendAddr, Sender));
                //取得郵件收件人的姓名與信箱表
                keyVec=new Vector(RecvList.keySet());//取得目前收件者姓名清單
                // The loop pairs the i-th key with the i-th value, relying on keySet and values of
                // the unchanged table walking its entries in the same order.
                valVec=new Vector(RecvList.values());//取得目前收件者信箱清單
                //依收件人數將收件資訊置入InterNetAddress陣列中
                for(int i=0;i<RecvList.size();i++){
                    // The two-argument InternetAddress constructor encodes the display name and
                    // may throw UnsupportedEncodingException, which is caught below.
                    recvAddrs[i]=new InternetAddress((String)valVec.elementAt(i),(String)keyVec.elementAt(i));
                    if (blnDebug) System.out.println("MailBean.java (sendMail) --> Re-Key : "+keyVec.elementAt(i));
                    if (blnDebug) System.out.println("MailBean.java (sendMail) --> Re-Value : "+valVec.elementAt(i));
                }
                //檢查有無宣告副本收件者
                if(CcList!=null && CcList.size()>0){
                    ccAddrs=new InternetAddress[CcList.size()];

                    //取得目前副本收件者姓名與信箱表
                    keyVec=new Vector(CcList.keySet());//取得目前副本收件者姓名清單
                    valVec=new Vector(CcList.values());//取得目前副本收件者信箱清單
                    //依收件人數將收件資訊置入InterNetAddress陣列中
                    for(int i=0;i<CcList.size();i++){
                        // Same key/value pairing as the To list; ccAddrs has exactly CcList.size()
                        // slots.
                        ccAddrs[i]=new InternetAddress((String)valVec.elementAt(i),(String)keyVec.elementAt(i));
                        if (blnDebug) System.out.println("MailBean.java (sendMail) --> Cc-Key : "+keyVec.elementAt(i));
                        if (blnDebug) System.out.println("MailBean.java (sendMail) --> Cc-Value : "+valVec.elementAt(i));
                    }
                }
                //檢查有無宣告密件副本收件者
                if(BccList!=null && BccList.size()>0){
                    bccAddrs=new InternetAddress[BccList.size()];

                    //取得目前密件副本收件者姓名與信箱表
                    keyVec=new Vector(BccList.keySet());//取得目前密件副本收件者姓名清單
                    valVec=new Vector(BccList.values());//取得目前密件副本收件者信箱清單
                    //依收件人數將收件資訊置入InterNetAddress陣列中
                    for(int i=0;i<BccList.size();i++){
                        // Same key/value pairing as the To list; bccAddrs has exactly
                        // BccList.size() slots.
                        bccAddrs[i]=new InternetAddress((String)valVec.elementAt(i),(String)keyVec.elementAt(i));
                        if (blnDebug) System.out.println("MailBean.java (sendMail) --> Bcc-Key : "+keyVec.elementAt(i));
                        if (blnDebug) System.out.println("MailBean.java (sendMail) --> Bcc-Value : "+valVec.elementAt(i));
                    }
                }

                if (blnDebug) System.out.println("MailBean.java (sendMail) --> reciver:"+recvAddrs);
                //設定收件者
                msg.setRecipients(Message.RecipientType.TO,recvAddrs);
                //設定副本收件者
                msg.setRecipients(Message.RecipientType.CC,ccAddrs);
                //設定密件副本收件者
                msg.setRecipients(Message.RecipientType.BCC,bccAddrs);

                //判斷是否有一至多個的回信者
                if(Replier!=null&&Repliers==null){
                    // Single reply-to branch, chosen only when setReplier(String,String) was the
                    // last reply setter called.
                    replyAddrs =new InternetAddress[1];

                    replyAddrs[0]=new InternetAddress(RepAddr,Replier);
                }else if(Replier==null&&Repliers!=null){
                    // Multi reply-to branch; the setters never leave both Replier and Repliers
                    // non-null, so the two branches cannot both apply.
                    replyAddrs =new InternetAddress[Repliers.size()];
                    keyVec=new Vector(Repliers.keySet());//取得目前回信者姓名清單
                    valVec=new Vector(Repliers.values());//取得目前回信者信箱清單
                    for(int i=0;i<Repliers.size();i++){
                        // Same key/value pairing as the recipient loops, applied to the reply-to
                        // table.
                        replyAddrs[i]=new InternetAddress((String)valVec.elementAt(i),(String)keyVec.elementAt(i));
                    }
                }
                //設定回信者清單
                if (replyAddrs!=null) msg.setReplyTo(replyAddrs);
                //發送日期設定為現在的系統日期
                msg.setSentDate(new Date());
                //判斷有無添加附件
                if(FileName.size()>0){
                    //定義多主體物件
                    MimeBodyPart mbp1=new MimeBodyPart();
                    // The body goes first as an HTML part in Big5, and each attachment is added
                    // after it as its own part.
                    mbp1.setContent(MsgContent, "text/html;charset=Big5");
                    Multipart mp=new MimeMultipart();
                    //郵件內容設為multipart的BodyPart;
                    mp.addBodyPart(mbp1);

                    //定義附件主體物件
                    MimeBodyPart mbp2=null;
                    //設定檔案來源物件；設定資料來源
                    DataSource fds=null;
                    //逐一加入附加檔案
                    for(int count=0;count<FileName.size();count++){
                        mbp2 =new MimeBodyPart();
                        // FileDataSource only wraps the path, and the file is not read here;
                        // setFileName below uses its name without directories, e.g. "/tmp/r.pdf"
                        // gives "r.pdf".
                        fds=new FileDataSource(FileName.get(count).toString());
                        //取得資料來源
                        mbp2.setDataHandler(new DataHandler(fds));
                        //取得檔名
                        mbp2.setFileName(fds.getName());
                        //放入multipart內文件中
                        mp.addBodyPart(mbp2);
                    }//for

                    //將郵件內容設定為此multipart所包含的訊息
                    msg.setContent(mp);
                }else{
                    // Without attachments the body is set directly as a single Big5 HTML part, not
                    // wrapped in a multipart.
                    msg.setContent(MsgContent,"text/html;charset=Big5");
                }
                // Transport.send uses the session's host settings and throws MessagingException if
                // the send fails.
                Transport.send(msg);
                if (blnDebug) System.out.println("MailBean.java (sendMail) --> mail send");
                retVal=true;
            }catch(MessagingException me){
                // Errors are printed even when debug is off, and retVal stays false.
                System.out.println("MailBean.java (sendMail) --> Send Mail Exception:  "+me.toString());
            }catch(UnsupportedEncodingException ie){
                System.out.println("MailBean.java (sendMail) --> Set Mail From Address Exception:"+ie.toString());
            }
        }else{
            // Only reached when RecvList is null or empty; nothing is sent.
            if (blnDebug) System.out.println("MailBean.java (sendMail) --> No Specified Receivers.");
        }

        // True only when the message reached Transport.send without an exception.
        return retVal;
    }

}
