package com.pririvo.language;

/**
 * These ids are what gets saved as the user's choice. 0 is not listed; AppLanguageUtils treats a
 * stored 0 as following the system locale.
 */
public interface AppLanguage {
    int ENGLISH = 1; //en
    int AR = 2; //阿拉伯语  ar
    int DE = 3; //德语  de
    int ES = 4; //西班牙语  es
    int FR = 5; //法语  fr
    int IN = 6; //印度尼西亚语  in
    int IT = 7; //意大利语  it
    int JA = 8; //日语  ja
    int KO = 9; //韩语  ko
    int PT = 10; //葡萄牙语  pt
    int RU = 11; //俄罗斯语  ru
    int FA_IR = 12; //波斯语  fa
    int MS = 13; //马来西亚  ms
    int BN_BD = 14; //孟加拉国  bn
    int HI_IN = 15; //印地语  hi
    int RO_RO = 16; //罗马尼亚  ro
    int NL_NL = 17; //荷兰语  nl
    int TA_IN = 18; //泰米尔语  ta
    int TL_PH = 19; //菲律宾语  tl
    int TR_TR = 20; //土耳其语  tr
    int UK_UA = 21; //乌克兰  uk
    int VI = 22; //越南语
    int ZH_SIMPLE = 23; //简体中文
    int ZH_TRADI = 24; //繁体中文
    int UR = 25; //乌尔都语

}
