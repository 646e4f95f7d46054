/*
 * String and Integer constants for config management: operation names, file and module type codes,
 * separator symbols, yes/no marks, version markers, the upload path, log operation codes with
 * matching Chinese labels, status codes and config type names.
 */
package com.iflytek.drip.conf.core.consts;

public final class ConfigConstants {

    //    操作类型
    public static final String OPER_ADD = "add";
    public static final String OPER_EDIT = "edit";
    public static final String OPER_DEL = "del";

    //文件类型
    public static final String FILE_TYPE_PROPERTY = "1";
    /**
     * File type codes are strings: "1" for properties files and "0" for any other type.
     */
    public static final String FILE_TYPE_OTHER = "0";

    //符号定义
    public static final String SYMBOL_EQUAL = "=";
    public static final String SYMBOL_POUND = "#";
    public static final String SYMBOL_NEWLINE = "\n";
    public static final String SYMBOL_COMMA = ",";
    public static final String SYMBOL_COLON = ":";
    public static final String SYMBOL_HYPHEN = "-";
    public static final String SYMBOL_BOX_BRACKET_LEFT = "{";
    public static final String SYMBOL_BOX_BRACKET_RIGHT = "}";


    /**
     * Yes/no marks are the strings "1" and "0", not numbers, so equals only matches them against
     * string values.
     */
    public static final String MARK_YES = "1";
    public static final String MARK_NO = "0";

    //  模块类型
    public static final String MODULE_TYPE_PROPERTY = "properties";

    //  操作定义
    public static final Integer VERSION_NEW = 0;
    public static final Integer VERSION_INIT = 1;

    //  符号分割符定义
    public static final String SYMBOL_SPRIT = "/";

    public static final String UPLOAD_PATH = "/upload";

    //定义日志操作类型
    public static final Integer OPERA_ADD_IN = 1;
    public static final Integer OPERA_EDIT_IN = 2;
    public static final Integer OPERA_DEL_IN = 3;
    public static final Integer OPERA_PUSH_IN = 4;

    /**
     * These labels follow the same order as the codes 1 to 4 above: add, edit, delete, push.
     */
    public static final String OPERA_ADD_STR = "配置新增";
    public static final String OPERA_EDIT_STR = "配置修改";
    public static final String OPERA_DEL_STR = "配置删除";
    public static final String OPERA_PUSH_STR = "配置下发";


    /**
     * Operation status codes: 0 for failure, 1 for success.
     */
    public static final Integer OPERA_STATUS_FAIL = 0;
    public static final Integer OPERA_STATUS_SUC = 1;


    public static final String CONIFG_TYPE_UNDEFINE = "undefine";
    public static final String CONIFG_TYPE_CUSTOM = "custom";


    //HTTP
    public static final String HTTP_FILETYPE_PROP = "prop";


}
