/*
 * Holds shared string constants: a GCM project id, a date-time pattern, and the key names the app
 * uses for arguments, messages, the user email and the token.
 */
package com.brivatix.aj.quhasa.Common;

public interface ApplicationConstants {
    String GOOGLE_PROJ_ID = "YOUR_GCM_SENDER_ID";
    /**
     * A SimpleDateFormat-style pattern with a literal T and no zone, for example
     * 2020-01-31T14:05:09.
     */
    String DateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss";
    public String VersionCode = "VersionCode";
    public String Arg_FunctCallName = "FunctCallName";
    public String Arg_ExpertObjId = "ExpertObjId";
    public String Arg_ExpertQuesId = "ExpertQuesId";
    public String Arg_ExamId = "ExamId";
    public String MSG_KEY = "m";
    public String EMAILID = "UserEmailId";
    public String TOKENID  = "GcmTokenId";
}
