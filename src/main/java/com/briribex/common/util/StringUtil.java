/*
 * Static string helpers for an Android app: joining URLs and query parameters, masking numbers,
 * measuring and cutting text by a width where ASCII counts one unit and other chars two, stripping
 * blanks and filtering characters by regex or Unicode block, UUIDs, MD5-based phone hashing, and
 * pinyin conversion through pinyin4j. The methods are independent, static and can be called in any
 * order. The only shared state is the MOBILE_HASH flag, which both phone-hash methods read.
 * filterStringCJK and filterAsrString share the private code-point isLetterOrDigit check.
 */
package com.briribex.common.util;

import android.text.TextUtils;

import com.briribex.activity.application.ApplicationBase;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class StringUtil {

    
    /**
     * A leading "&&" is stripped from param first. A null or empty param returns url unchanged. A
     * '?' at index 0 counts as absent. Example: "a.com/x?b=1" plus "c=2" gives "a.com/x?b=1&&c=2",
     * while "a.com/x?" plus "c=2" gives "a.com/x?c=2".
     */
    public static String joinUrlParam(String url, String param){
        String retStr = url;
        if(param!=null && param.startsWith("&&")){
            param = param.substring(2);
        }
        if(param!=null && param.length()>0){
            int queIndex = url.indexOf("?");
            if(queIndex>0){
                if(queIndex == url.length()-1){
                    retStr = url+param;
                }else{
                    retStr = url+"&&"+param;
                }
            }else{
                retStr = url+"?"+param;
            }
        }
        return retStr;
    }
    
    public static boolean isHttpUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    public static String joinLocalUrl(String localUrl, String endUrl){
        if(isEmpty(localUrl) || isEmpty(endUrl)) return null;
        if(endUrl.startsWith("file://")) return endUrl;
        if(endUrl.startsWith("http://") || endUrl.startsWith("https://") || endUrl.startsWith("res://")) return endUrl;
        if(endUrl.startsWith("/")) endUrl = endUrl.substring(1);
        return localUrl+endUrl;
    }
    /**
     * 将 headUrl 与 endUrl拼接成绝对路径
     * @param headUrl 
     * @param endUrl
     * @return
     */
    public static String joinUrl(String headUrl, String endUrl){
        if(isEmpty(headUrl) || isEmpty(endUrl)) return null;
        if(endUrl.startsWith("http://") || endUrl.startsWith("https://") || endUrl.startsWith("res://")) return endUrl;
        if(endUrl.startsWith("/") && headUrl.endsWith("/")) endUrl = endUrl.substring(1);
        else if(!endUrl.startsWith("/") && !headUrl.endsWith("/")) endUrl = "/"+endUrl;
        return headUrl+endUrl;
    }
    
    
    public static String getString(int resId){
        // Resolves the resource id through the ApplicationBase singleton, so it needs that
        // instance to be available.
        return ApplicationBase.getInstance().getString(resId);
    }

    public static String getPercentString(float percent) {
        // The cast truncates toward zero, so 0.456f gives "45%". Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%d%%", (int) (percent * 100));
    }
    
    /**
       * 判断该字符是否为字母或数字
       * @param c
       * @return
       */
      public static boolean isLetterOrDigit(char c) {
          // Only ASCII ranges count, unlike Character.isLetterOrDigit, which also accepts letters
          // and digits of other scripts.
          return ('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z') ||
                     ('0' <= c && c <= '9');
      }
      
      /**
       * 若url不以http://或https://开头，则补上http://前缀
       * @param url
       * @return
       */
      public static String checkUrlPrefix(String url){
          if (!url.startsWith("http://") && !url.startsWith("https://")) {
              url = "http://" + url;
          }
          return url;
      }
      
      /**
       * 判断字符串是否为空
       * @param input 字符串
       * @return 为空的时候返回true，否则返回false
       */
      public static boolean isEmpty(String input) {
          return input == null || input.length() == 0;
      }
      /**
       * MD5值获取前缀路径
       * 如：51c7a9791a6754bb8fed1cc3fb082a4a
       *        会返回 51/c7/
       * @param md5
       * @return
       */
      public static String getMD5Prefix(String md5) {
          // Strings shorter than four chars come back unchanged, with no slashes added.
          return md5.length() >= 4 ? md5.substring(0, 2) + "/" + md5.substring(2, 4) + "/" : md5;
      }
      /**
       * 号码的敏感信息用*显示：长度不超过length时全部显示为*，
       * 不超过length+4时前四位显示为****，更长时倒数第五到第八位显示为****；
       * 空或者null直接显示***
       * @param src 要处理的字符
       * @param length 全部隐藏的最大长度
       * @return 处理后的字符串
       */
      public static String getSecretNumber(String src, int length) {
          String dst;
          if (src == null || src.length() == 0) {
              dst = "***";
          } else if (src.length() <= length) {
              dst = "";
              for (int i = 0; i < src.length(); i++) {
                  dst = dst + "*";
              }
          } else {
              if (src.length() <= length + 4) {
                  dst = "****" + src.substring(4, src.length());
              } else {
                  // Example with length 4: "13812345678" (11 > 8) gives "138" + "****" + "5678" =
                  // "138****5678". Under the branch above, "123456" (6 <= 8) gives "****56".
                  dst = src.substring(0, src.length() - 4 - 4) + "****" + src.substring(src.length() - 4, src.length());
              }
          }
          return dst;
      }
      /**
       * Counts chars in 1..126 as one unit and every other UTF-16 unit, including '\0' and 127, as
       * two. Example: "ab中" gives 4, and a surrogate pair gives 4.
       */
      public static int counterChars(String str) {
          if(TextUtils.isEmpty(str)) return 0;
          int ch = 0;
          int strlen = 0;
          for(int i = 0; i < str.length(); i++) {
              ch = str.charAt(i);
              if(ch > 0 && ch < 127) {
                  strlen += 1;
              }  else {
                  strlen += 2;
              }
          }
          return strlen;
      }
      public static String trimChars(String str, int maxlen) {
          // If even an all-double-width string would fit, the width scan is skipped.
          if(TextUtils.isEmpty(str) || 2*str.length() <= maxlen) return str;
          int len = str.length();
          
          int strlen = 0;
          int charLen = 0;
          char ch = '\0';
          for(int i = 0; i < len; i++) {
              ch = str.charAt(i);
              if(ch > 0 && ch < 127) {
                  strlen++;
              } else {
                  strlen+=2;
              }
          }
          
          // The second pass keeps chars while the running width stays within maxlen and stops at
          // the first one that would exceed it. Example: "ab中文" with maxlen 4 gives widths 1, 2, 4
          // and then 6, so the result is "ab中".
          if(strlen > maxlen){
              StringBuilder result = new StringBuilder();
              strlen = 0;
              for(int i = 0; i < len; i++) {
                  ch = str.charAt(i);
                  if(ch > 0 && ch < 127) {
                      charLen = 1;
                  } else {
                      charLen = 2;
                  }
                  strlen += charLen; 
                  if(strlen > maxlen) break;
                  result.append(ch);
              }
              return result.toString();
          } else {
              return str;
          }
      }
      /**
      * 清除字符串中的空格、回车、换行符、制表符
      * @param content
      * @return
      */
      public static String removeBlanks(String content) {
          if (content != null) {
              StringBuffer buff = new StringBuffer();
              buff.append(content);
              // The loop walks backwards so that deleting a char never shifts the indices still to
              // be visited.
              for (int i = buff.length() - 1; i >= 0; i--) {
                  if (' ' == buff.charAt(i) || '\n' == buff.charAt(i) 
                      || '\t' == buff.charAt(i) || '\r' == buff.charAt(i)) {
                      buff.deleteCharAt(i);
                  }
              }
              return buff.toString();
          }
          return null;
      }

      public static boolean isNumeric(String str){ 
          // Because of matches() with "*", an empty string returns true. Only ASCII digits pass,
          // with no sign or decimal point.
          Pattern pattern = Pattern.compile("[0-9]*"); 
          return pattern.matcher(str).matches();    
     } 
      /**
       * 过滤掉非法字符
      * @param str
      * @return
      */
      public static String filterInvalidChar(String str){
          // Inside the class, every '^' after the first is literal, so '^' is kept along with
          // ASCII letters, digits, the range U+4E00 to U+9FA5, the listed punctuation and space.
          // Runs of any other char are deleted.
          String regEx = "[^a-z^A-Z^0-9^\u4e00-\u9fa5~!@#$%^&()_+\"/?':.',\\x20]+";
          Pattern p = Pattern.compile(regEx);
          Matcher m = p.matcher(str);
          return m.replaceAll("");
      }

    // 仅当字符串恰为单个非字母字符时返回false
      public static boolean isALetter(String str)
      {
          // An empty string or any string longer than one char also returns true.
          String regEx = "[^a-zA-Z]";
          Pattern p = Pattern.compile(regEx);
          Matcher m = p.matcher(str);
          return !m.matches();
      }
      public static boolean isValidEmail(String email) {
            if (TextUtils.isEmpty(email)) {
                return false;
            } else {
                Pattern emailPattern=Pattern.compile(".+@.+\\..+");
                return emailPattern.matcher(email).matches();
            }
        }
      
      public static boolean isValidPassword(String password) {
          // Inside the class, "+-=" is read as the range '+' through '=', which covers digits and
          // ',', '-', '.', '/', ':', ';', '<'. The length must be 6 to 16 chars.
          Pattern passwordPattern = Pattern.compile("[a-zA-Z0-9`~!@#$%^&*()_+-={}|\\[\\]\\:\"\\\\;\'<>?,./]{6,16}$");
          return passwordPattern.matcher(password).matches();
      }
      
      /**
       * 获得36位UUID
       * 
       * @return 返回UUID字符串
       */
      public static String get36UUID(){
          return UUID.randomUUID().toString();
      }
      public static String get32UUID(){
          // Removes the four hyphens from the 36-char form, leaving 32 hex digits.
          return get36UUID().replaceAll("-", "");
      }
     
      
      public static String makeMd5(String text) {
          return MD5Util.MD5(text);
      }
      
      /**
       * While true, phone numbers are hashed and isPhoneHashed checks the hash form. While false,
       * numbers pass through as-is.
       */
      private static boolean MOBILE_HASH = true;
      public static  String phoneHashValue(String mobile ){
          // The number is wrapped in fixed markers before hashing, so the digest differs from an
          // MD5 of the bare number.
          return MOBILE_HASH ?makeMd5("*#*"+mobile+"#*#"):mobile;
      }
      public static boolean isPhoneHashed(String mobile){
          // Any 32-char lowercase hex string counts as hashed. With hashing off, every value
          // counts, because phoneHashValue leaves numbers unchanged.
          return MOBILE_HASH ? mobile.matches("[0-9a-f]{32}"):true;
      }
      
      public static String getYiliaoAccount(String yiliaouid){
          // Returns the part before the first '@', or the whole string if there is none. Example:
          // "user@host" gives "user".
          int pos = yiliaouid.indexOf('@');
         if(pos != -1 ){
             return  yiliaouid.substring(0, pos);
         }else{
             return yiliaouid;
         }
      }
      
      /**
       * 过滤emoji 表情等方法
       * @param str
       * @return
       */
      public static final String filterUCS4(String str){
          if(TextUtils.isEmpty(str)) 
              return str;
          
          int length = str.codePointCount(0, str.length());
          // Equal counts mean there are no surrogate pairs, so the input is returned without
          // building a copy.
          if(length != str.length()){
              StringBuilder sb = new StringBuilder();
              
              for (int offset = 0; offset < str.length();) {
                  
                  final int codepoint = str.codePointAt(offset);
                  // Advances by one or two chars, so a surrogate pair is never split.
                  offset += Character.charCount(codepoint);
                  // Skip UCS4 characters.
                  if (Character.isSupplementaryCodePoint(codepoint)) continue;
      
                  sb.appendCodePoint(codepoint);
              }
              
              return sb.toString();
          }
          
          return str;
      }
      
      /** 
       * <p> 
       * 过滤非[字母、数字、CJK统一汉字] 
       * <p> 
       * 
       * @param input 
       * @return 
       */  
      public static final String filterStringCJK(String input) {  
          // A null or whitespace-only input returns null. Otherwise the result may be "" if no
          // char passes.
          if(input==null || (input != null && input.trim().length() == 0)) return null;
          StringBuilder sb = new StringBuilder();  
          for (int offset = 0; offset < input.length();) {  
              
              final int codepoint = input.codePointAt(offset);
              offset += Character.charCount(codepoint);
              // Only the basic CJK Unified Ideographs block counts, not its extension blocks.
              Character.UnicodeBlock ub = Character.UnicodeBlock.of(codepoint);
              if (Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(ub))  
                  sb.appendCodePoint(codepoint);  
              else if (isLetterOrDigit(codepoint)) {  
                  sb.appendCodePoint(codepoint);  
              }  
          }  
          return sb.toString();  
      } 
      
      /**
       * A code-point overload, so supplementary values are compared numerically rather than as
       * chars.
       */
      private static boolean isLetterOrDigit(int c) {
          return ('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z') ||
                     ('0' <= c && c <= '9');
      }
      
      /**
       * Builds search keys: ASCII letters and digits collect until the first CJK ideograph. The
       * buffer is then cleared, and from then on only ideographs are kept. A null or blank input
       * gives an empty set, and input with no matching char gives {""}.
       */
      public static final Set<String> filterAsrString(String input) {
          Set<String> keys = new HashSet<String>();
          if(input==null || (input != null && input.trim().length() == 0)) return keys;
          StringBuilder sb = new StringBuilder(); 
          boolean isCjk = false;
          for (int offset = 0; offset < input.length();) {  
              
              final int codepoint = input.codePointAt(offset);
              offset += Character.charCount(codepoint);
              Character.UnicodeBlock ub = Character.UnicodeBlock.of(codepoint);
              if (Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(ub))  { 
                  if(!isCjk) {
                      sb.setLength(0);
                      isCjk = true;
                  }
                  sb.appendCodePoint(codepoint);  
              }else if (!isCjk && isLetterOrDigit(codepoint)) {  
                  sb.appendCodePoint(codepoint);  
              }  
          }  
          String s = sb.toString();
          keys.add(s);
          // Example: "abc北京大学" gives s = "北京大学" and the keys {"北京大学", "北京", "大学"}. "上海市" gives
          // {"上海市", "海市"}.
          if(isCjk && !TextUtils.isEmpty(s) && s.length() >= 3) {
              if(s.length() == 3) {// 三个字只截后两个
                  keys.add(s.substring(1));
              } else {
                  keys.add(s.substring(0, 2));
                  keys.add(s.substring(s.length()-2,s.length()));
              }
          }
          return keys;
      }
      
      /**
       * 去掉字符串起头的空白字符
       */
      public static String trimStart(String s) {
          if (!TextUtils.isEmpty(s)) {
              int start = 0;
              int end = s.length() - 1;
              // Any char up to ' ' counts as blank, including control chars, the same rule
              // String.trim uses. An all-blank string ends with start past end and gives "".
              while ((start <= end) && (s.charAt(start) <= ' ')) {
                  ++start;
              }
              if (start != 0) {
                  s = s.substring(start, end + 1);
              }
          }
          return s;
      }
      
      /**
       * 去掉字符串结尾的空白字符
       */
      public static String trimEnd(String s) {
          if (!TextUtils.isEmpty(s)) {
              int end = s.length() - 1;
              int start = end;
              // An all-blank string drives end to -1, so substring(0, 0) gives "".
              while (end >= 0 && (s.charAt(end) <= ' ')) {
                  --end;
              }
              if (end != start) {
                  s = s.substring(0, end + 1);
              }
          }
          return s;
      }
      
      /** 
       * 将字符串中的中文转化为拼音,其他字符不变     
       * 
       * @param inputString 
       * @return 
       */  
      public static String getPingYin(String inputString) {  
          char[] input = inputString.toCharArray();  
          String[] output = new String[input.length];  
      
          HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();  
          format.setCaseType(HanyuPinyinCaseType.LOWERCASE);  
          format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);  
          // Pinyin comes out lowercase and without tone, with 'ü' written as 'v'. For a char with
          // several readings, the first one is used.
          format.setVCharType(HanyuPinyinVCharType.WITH_V);  
      
          String result = "";  
          try {  
              for (int i = 0; i < input.length; i++) {  
                  if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {  
                      output = PinyinHelper.toHanyuPinyinStringArray(input[i],  
                              format);  
                      result += output[0];  
                  } else  
                      result += Character.toString(input[i]);  
              }  
          } catch (BadHanyuPinyinOutputFormatCombination e) {  
              // On this exception the partial result built so far is returned.
              e.printStackTrace();  
          }  
          return result;  
      }
      /**
       * 获取汉字首字母  
       * @param word
       * @return
       */
      public static  String getHeadChar(String word) {
          String convert = "";
          // Only the first char is read, so an empty word throws. Example: "张三" gives "Z". A char
          // pinyin4j cannot map comes back as itself, uppercased.
          char   pinyinChar = word.charAt(0);
          String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(pinyinChar);
          // 如果为多音字，只获取第一个
          if (pinyinArray != null) {
              convert += pinyinArray[0].charAt(0);
          } else {
              convert += pinyinChar;
          }
          return convert.toUpperCase();
      }
      
      /**
       * 获取拼音首字母 
       * 
       * @param word
       * @return
       */
      public static String getPinYinHeadChar(String word)   
      {   
          String convert = "";   
          for (int j = 0; j < word.length(); j++)   
          {   
              char pinyinChar = word.charAt(j);   
              // Each char maps to the first letter of its first reading, an ASCII letter is kept,
              // and anything else becomes '#'. Example: "中国a1" gives "ZGA#".
              String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(pinyinChar);   
              if (pinyinArray != null)   
              {   
                  convert += pinyinArray[0].charAt(0);   
              }   
              else  
              if(String.valueOf(pinyinChar).matches("[a-zA-Z]")) {
                  convert += pinyinChar;
              }else {   
                  convert += "#";   
              }   
          }   
          return convert.toUpperCase();   
      }  

}
