/*
 * Lists the JSON field names used in operation requests and responses as string constants.
 * Interface fields are implicitly public, static and final, so every entry is a compile-time
 * constant that other classes read as OperationTag.name. JSON keys are case-sensitive, so names
 * that differ only by case map to different keys, while several differently spelled constants
 * share one key string. The result parsers read retcode, desc, biz and the notice keys. The upload
 * builders read the audio, block and file keys.
 */
package com.iflytek.recinbox.sdk.operation;

public interface OperationTag {
    /**
     * Same string as aeskey further down; either constant names the same key.
     */
    final static String AESKEY = "aeskey";

    /**
     * type and Type further down both hold "type", so they refer to the same entry.
     */
    final static String type = "type";
    final static String status = "status";
    final static String message = "message";
    final static String code = "code";
    final static String result = "result";
    /**
     * Read by the result parsers next to retcode to fill the inherited description.
     */
    final static String desc = "desc";
    final static String object = "object";

    final static String language = "language";
    final static String model = "model";

    final static String url = "url";
    /**
     * APPID is "appId" while appid is all lowercase, so these are two distinct keys.
     */
    final static String APPID = "appId";

    /**
     * The value keeps camelCase, unlike most keys in this interface.
     */
    final static String FILEPATH = "filePath";
    final static String TRANSCRIPTLANGUAGE = "transcriptLanguage";

    final static String filename = "filename";
    final static String apn = "apn";
    final static String pver = "pver";
    final static String count = "count";

    final static String password = "password";
    final static String username = "username";
    final static String verifycode = "verifycode";
    final static String authcode = "authcode";
    final static String authfrom = "authfrom";
    final static String regfrom = "regfrom";

    final static String C = "c";
    final static String sdkversion = "sdkversion";
    final static String os = "os";
    final static String userid = "userid";
    final static String appid = "appid";
    final static String osid = "osid";
    final static String content_lose = "content_lose";

    final static String appType = "apptype";

    final static String DATALIST = "datalist";
    final static String userinfo = "userinfo";
    final static String Info = "info";
    final static String Mode = "mode";
    final static String DEVICE = "device";
    final static String Version = "version";
    final static String ACCESSTOKEN = "accessToken";
    final static String EMail = "email";
    final static String IMEI = "imei";
    final static String MAC = "mac";
    final static String IMSI = "imsi";
    final static String ANDROIDID = "androidid";
    final static String TELECOM = "telecom";
    final static String PKGNAME = "pkgname";
    final static String Nickname = "nickname";
    final static String phone = "phone";
    /**
     * Ua and UA are two names for the same "ua" key.
     */
    final static String Ua = "ua";
    final static String UA = "ua";
    final static String Caller = "caller";
    final static String Number = "number";
    final static String RANDOMS = "randoms";
    final static String SIGN = "sign";
    final static String Sex = "sex";
    final static String Contact = "contact";
    /**
     * Duplicates type above; both resolve to "type".
     */
    final static String Type = "type";
    final static String Aid = "aid";
    final static String ERRORMSG = "errormsg";
    final static String ETM = "etm";
    final static String STM = "stm";
    final static String CRASHLOG = "crashlog";
    /**
     * PAGE_NO and PAGE_SIZE carry camelCase values even though the constant names are upper case.
     */
    final static String PAGE_NO = "pageNo";
    final static String PAGE_SIZE = "pageSize";
    final static String VALID = "valid";

    final static String skinId = "skinid";
    final static String id = "id";

    final static String config = "config";
    final static String configlist = "configlist";

    final static String isMember = "isMember";
    final static String channel = "channel";
    final static String platform = "platform";

    /**
     * Names the nested object that both result parsers descend into; retcode and desc sit beside
     * it at the root.
     */
    final static String biz = "biz";
    /**
     * Read from the root of each parsed response into the inherited return code.
     */
    final static String retcode = "retcode";
    final static String categoryid = "categoryid";
    final static String orderlist = "orderlist";
    /**
     * getUploadParams sends audioid and orderid together with the lowercase audio keys below.
     */
    final static String audioid = "audioid";
    final static String audiolist = "audiolist";
    /**
     * audioname through audiotitle are the lowercase keys written by getUploadParams; audiosize
     * there comes from the file length on disk.
     */
    final static String audioname = "audioname";
    final static String audiosize = "audiosize";
    final static String audiotime = "audiotime";
    final static String audioaddr = "audioaddr";
    /**
     * Carries the record's description when it is non-empty, otherwise its title.
     */
    final static String audiotitle = "audiotitle";
    final static String usetime = "usetime";
    final static String orderid = "orderid";
    final static String ordertype = "ordertype";
    final static String orderstatus = "orderstatus";
    /**
     * AnonLoginResult looks this up inside biz, not at the root.
     */
    final static String uid = "uid";
    final static String category = "category";
    final static String tokenid = "tokenid";
    final static String payinfo = "payinfo";
    final static String receiver = "receiver";
    final static String timestamp = "timestamp";

    final static String rawtext = "rawtext";
    final static String grayctrl = "grayctrl";
    final static String noticebartitle = "noticebartitle";
    final static String toptitle = "toptitle";
    final static String abouttitle = "abouttitle";
    final static String base = "base";
    final static String updateinfo = "updateinfo";
    final static String updatedetail = "updatedetail";
    final static String usedapp = "usedapp";
    final static String categorytype = "categorytype";
    final static String rddesc = "rddesc";
    final static String landmark = "landmark";
    final static String focus = "focus";
    final static String downloadurl = "downloadurl";
    final static String df = "df";
    /**
     * The constant is called logo but the key is "logourl".
     */
    final static String logo = "logourl";
    final static String linkurl = "linkurl";
    final static String baseurl = "baseurl";
    final static String pageid = "pageid";
    final static String pagetitle = "pagetitle";
    final static String pageinfo = "pageinfo";
    final static String pageversion = "pageversion";
    final static String date = "date";
    final static String pageurl = "pageurl";
    final static String rdlinkurl = "rdlinkurl";
    final static String fingerprint = "fingerprint";
    /**
     * The value is all lowercase, "dicturl", unlike the constant's name.
     */
    final static String dictURL = "dicturl";
    final static String rdtitle = "rdtitle";
    final static String updateversion = "updateversion";
    final static String forbidtime = "forbidtime";
    final static String propmdesc = "propmdesc";
    /**
     * The key is shortened to "downfrom", unlike the constant's name.
     */
    final static String downloadFrom = "downfrom";
    final static String incremental = "incremental";
    final static String downfromname = "downfromname";
    final static String downfromdesc = "downfromdesc";
    final static String needupdate = "needupdate";
    final static String brand = "brand";
    final static String lastindex = "lastindex";
    final static String imglinkurl = "imglinkurl";
    final static String codename = "codename";
    final static String adstitle = "adstitle";
    final static String datetime = "datetime";
    final static String cmd = "cmd";
    final static String adapt = "adapt";
    /**
     * Optional in a notice; loadNotice only reads it when present and not null.
     */
    final static String actionid = "actionid";
    /**
     * starttime and endtime are required notice fields; they differ from startTime and endTime
     * further down, which are separate camelCase keys.
     */
    final static String starttime = "starttime";
    final static String endtime = "endtime";
    /**
     * Optional in a notice, like actionid.
     */
    final static String actionparams = "actionparams";
    final static String listtype = "listtype";
    final static String recommend = "recommend";
    /**
     * Required in each notice; a notice without it is dropped.
     */
    final static String typeid = "typeid";
    final static String childtype = "childtype";
    final static String haschild = "haschild";
    final static String tip = "tip";
    final static String ap = "ap";
    final static String skin = "skin";
    final static String marktitle = "marktitle";
    final static String markcontent = "markcontent";
    final static String adscontent = "adscontent";
    final static String value = "value";
    final static String day = "day";
    // 终端上报的操作日志
    final static String oplog = "oplog";
    // 终端上报的操作
    final static String operation = "operation";
    final static String opcode = "opcode";
    final static String time = "time";
    final static String sid = "sid";
    final static String param = "param";

    /**
     * The constant is camelCase but the key is "isauto".
     */
    final static String isAuto = "isauto";
    final static String lastorderid = "lastorderid";

    final static String subfocus = "subfocus";
    final static String sysmsg = "sysmsg";
    /**
     * Each notice's id and the key of NoticeResultInfo's map; a repeated msgid replaces the
     * earlier notice.
     */
    final static String msgid = "msgid";

    final static String text = "text";
    /**
     * Required notice field along with title.
     */
    final static String content = "content";
    /**
     * descInfo and descinfo differ only in case, so they are two separate keys.
     */
    final static String descInfo = "descInfo";
    final static String descinfo = "descinfo";
    final static String hrefText = "hrefText";

    final static String key = "key";
    final static String name = "name";

    final static String request = "request";
    /**
     * Required notice field, read together with content.
     */
    final static String title = "title";
    final static String resolution = "resolution";

    final static String author = "author";

    final static String T = "t";
    final static String aeskey = "aeskey";
    /**
     * Names the notice array inside biz; without it NoticeResultInfo keeps an empty map.
     */
    final static String messages = "messages";

    final static String lg = "lg";

    final static String action = "action";

    final static String V = "v";

    final static String total = "total";

    final static String settingKey = "settingKey";
    final static String settingValue = "settingValue";

    /**
     * Uses an underscore, unlike the camelCase and lowercase keys around it.
     */
    final static String biz_result = "biz_result";

    final static String log = "log";

    final static String sms = "sms";

    final static String upgradeinfo = "upgradeinfo";

    final static String vipType="vipType";

    /**
     * The key is "rdmcode", not a spelled-out form of the constant's name.
     */
    final static String randomCode="rdmcode";

    final static String feeUrl = "feeurl";
    final static String feeDesc = "feedesc";
    final static String feeType = "feetype";

    /**
     * The only search key with an underscore, "search_url".
     */
    final static String searchUrl = "search_url";//搜索文本接口URL
    final static String searchText = "searchtext";//搜索文本


    /**
     * Distinct from starttime and endtime above because JSON keys are case-sensitive.
     */
    final static String startTime = "startTime";
    final static String endTime = "endTime";
    /**
     * audioTime through isLast are the camelCase keys written by getOneMinuteParams; audioName and
     * audioPath both receive the same file name there.
     */
    final static String audioTime = "audioTime";
    final static String audioName = "audioName";
    final static String audioPath = "audioPath";
    final static String audioSize = "audioSize";
    /**
     * blockSize, lastIndex, uploadedSize, maxUpSize, fileId and fileDuration match the field names
     * of OneMinuteUploadResultInfo.
     */
    final static String blockSize = "blockSize"; // 分片大小
    final static String lastIndex = "lastIndex"; // 上次上传的分片位置
    final static String uploadedSize = "uploadedSize";// 已上传的大小
    final static String maxUpSize = "maxUpSize"; // 文件最大允许上传的大小
    /**
     * getOneMinuteParams only writes this key when the file id is non-empty.
     */
    final static String fileId = "fileId";
    /**
     * blockIndex and isLast are camelCase and go with getOneMinuteParams; blockindex and islast
     * below are the lowercase pair that getUploadParams uses.
     */
    final static String blockIndex = "blockIndex";
    final static String isLast = "isLast";
    final static String fileDuration = "fileDuration";

    /**
     * Lowercase spellings of the camelCase block and size keys above; they are separate keys, not
     * aliases.
     */
    final static String blocksize="blocksize";
    final static String blockindex="blockindex";
    final static String islast="islast";
    final static String uploadedsize="uploadedsize";
    final static String maxupsize="maxupsize";
}
