/*
 * Static string helpers built on two notions of empty. isEmpty counts null, "" and the literal
 * "null"; IsNotEmpty also rejects "NULL", whitespace-only text and empty lists. The cut, province
 * and address helpers use one or the other test, so the same input can be cut by one method and
 * returned as "" by another.
 */
package com.vellatec.platform.util;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串公共类
 */

public final class StringUtil {

    public static final String EMPTY_SRING = "";
    public static final String NULL_STRING = "null";

    /**
     * Only null and "" give 0; any other text goes straight to Integer.parseInt, so "null", " 5"
     * or "abc" throws NumberFormatException, while "12" gives 12.
     */
    public static int StringToInt(String number) {
        if(number!=null&& !number.equals("")){
            return Integer.parseInt(number);
        }
        return  0;
    }
    /**
     * 是否为空
     * "" null "null"
     */
    public static boolean isEmpty(String input) {
        if (input == null || EMPTY_SRING.equals(input) || NULL_STRING.equals(input)) {
            return true;
        }
        return false;
    }



    /**
     * 是否不为空
     * @param input 输入字符串
     */
    public static boolean isNotEmpty(String input) {
        return !isEmpty(input);
    }

    /**
     * 替换字符串中的空白以及换行
     * @param input 输入字符串
     */
    public static String replaceBlank(String input) {
        String output = EMPTY_SRING;
        // Empty input, including the text "null", comes back as "".
        if (isNotEmpty(input)) {
            // The \s* alternative already covers tab, CR and LF and removes every whitespace run,
            // so "a b\n c" gives "abc"; its zero-length matches are replaced by "" and change
            // nothing.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(input);
            output = m.replaceAll(EMPTY_SRING);
        }
        return output;
    }

    public static String replaceBrBlank(String input) {
        String output = EMPTY_SRING;
        if (isNotEmpty(input)) {
            // Only tabs and line breaks go; spaces stay, so "a b\tc" gives "a bc".
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(input);
            output = m.replaceAll(EMPTY_SRING);
        }
        return output;
    }

    /**
     * When isEmpty holds, the input itself is returned, so null stays null and "null" stays
     * "null", unlike the suffix overload, which returns "".
     */
    public static String cutString(String input,int length) {
        String output = input;
        if (!isEmpty(input)) {
            if (input.length()>=length){
                // Keeps length characters: ("abcde", 3) gives "abc".
                output = input.substring(0,length);
            }else{
                output=input;
            }
        }
        return output;
    }

    public static String cutString(String input,int length,String suffix) {
        String output = EMPTY_SRING;
        if (isEmpty(input)) {
            return EMPTY_SRING;
        }
        // Input that fits in length is kept whole; longer input keeps length characters plus suffix.
        if (input.length()<=length){
            return input;
        }
        // The result can be longer than length: ("abcdef", 3, "...") gives "abc...".
        output = input.substring(0,length)+suffix;
        return output;
    }
    /**
     * 取出省名，没有省则取出市名
     *  return String 省或市名字
     */
    public static String getCityFromString(String input){
        // With neither "省" nor "市" the text is returned as it is. A "省" at index 0 is ignored
        // because the test is > 0.
        if(input!=null&& !isEmpty(input)){
            if (input.indexOf("省")>0){
                // The province test wins when both markers appear: "浙江省杭州市" gives "浙江", and "上海市"
                // gives "上海".
                return  input.substring(0,input.indexOf("省"));

            }else if (input.indexOf("市") >= 0){
                return  input.substring(0,input.indexOf("市"));
            }else{
                return  input;

            }
        }else{
            return EMPTY_SRING;
        }
    }

    /**
     * 是否存在省
     * return Boolean
     */
    public static boolean hasProvince(String input){
        if(input!=null&& !isEmpty(input)){
            // Same > 0 rule as getCityFromString, so text starting with "省" counts as having no
            // province.
            return input.indexOf("省") > 0;
        }
        return false;
    }


    public static String parseEveryCharNotNull(Object input){

        // A null input or the string "null" gives ""; anything else becomes text by concatenation,
        // so 5 gives "5".
        if(input == null || input.equals(NULL_STRING) ){
            return EMPTY_SRING;
        }
        return input+"";
    }
    public static String parseEveryCharNotNull(Object input, String defaut){
        String result;
        // The default is returned as given and may itself be null.
        if(input == null || input.equals(NULL_STRING) ){
            result = defaut;
        }else{
            result  = input+"";
        }
        return result;
    }


    public static boolean IsNotEmpty(Object obj){
        boolean bool = false;

        // A List with elements passes the size check; its toString (such as "[a]") then passes the
        // later tests, so it counts as not empty.
        if(obj==null)
            return false;
        else if((obj instanceof List)){
            List l = (List) obj;
            if(l.size()<1){
                return false;
            }
        }

        if(!obj.equals("") &&! obj.equals("null") && !obj.equals("NULL")){
            bool = true;
        }
        // Whitespace-only text passes the equals checks above but is rejected here: "  " gives
        // false.
        if(obj.toString().trim().equals(""))
            bool = false;
        return bool;
    }

    /**
     * Like cutString, this keeps exactly length characters.
     */
    public static String cutStringByLength(String content,int length){
        String result="";
        // Unlike cutString, "NULL" and whitespace-only content give "" here, because IsNotEmpty
        // rejects them.
        if(IsNotEmpty(content)){
            if(content.length()>length){
                result = content.substring(0,length);
            }else{
                result = content;
            }
        }

        return result;
    }



    /**
     * Content exactly length long is kept without the suffix: ("abc", 3, "..") gives "abc", while
     * ("abcd", 3, "..") gives "abc..".
     */
    public static String  cutStringByLengthWithSuffix(String content,int length,String suffix){
        String result="";
        if(IsNotEmpty(content)){
            if(content.length()>length){
                result= content.substring(0,length)+suffix;
            }else{
                result = content;
            }
        }

        return result;
    }

    public static boolean isAddress(String adress) {
        if(IsNotEmpty(adress)){
            // True when any of the eight address characters appears anywhere in the text; null,
            // "null", "NULL" and whitespace-only input give false.
            return adress.contains("省")||
                    adress.contains("市")||
                    adress.contains("县")||
                    adress.contains("区")||
                    adress.contains("镇")||
                    adress.contains("街")||
                    adress.contains("乡")||
                    adress.contains("路");
        }
        return false;
    }
}
