/*
 * Turns an integer error code into its constant name for logging or display, through one switch. A
 * code with no case, including a negative one, yields "other", and 0 yields "SUCCESS".
 */
package com.syvovio.common;

/**
 *将错误码转换为错误名称
 */

public class ErrorCryptoUtils {
    public static String ErrorCrypto(int err){
        // Each branch, default included, overwrites this value, so the initial "other" only
        // guarantees the variable is set.
        String errStr = "other";
        switch (err){
            // Read in hex, 8192–8201 are 0x2000–0x2009 and 8208 is 0x2010. These digits match the
            // ERROR_ACTIVATE through ERROR_NET and ERROR_MSG_NULL strings in Message, so both
            // files describe the same codes.
            case 8192:
                errStr = "CH_ERROR_ACTIVATE";
                break;
            case 8193:
                errStr = "CH_ERROR_NETWORK";
                break;
            case 8194:
                errStr = "CH_ERROR_JSON";
                break;
            case 8195:
                errStr = "CH_ERROR_LIBS";
                break;
            case 8196:
                errStr = "CH_ERROR_PUB";
                break;
            case 8197:
                errStr = "CH_ERROR_CER";
                break;
            case 8198:
                errStr = "CH_ERROR_INPUT";
                break;
            case 8199:
                errStr = "CH_ERROR_GET";
                break;
            case 8200:
                errStr = "CH_ERROR_AUTH";
                break;
            case 8201:
                errStr = "CH_ERROR_NET";
                break;
            case 4104:
                errStr = "SHA256_ERROR";
                break;
            case 8208:
                errStr = "CH_ERROR_MSG_NULL";
                break;
            case 4103:
                errStr = "CH_CSDK_DATA_CHANGE";
                break;

            /* symmetric encrypt & deecrypt(cbc) */
            case 12801:
                // Symmetric cipher codes lie in 0x32xx. 12801–12804 are 0x3201–0x3204, and the
                // input errors 12816 and 12817 are 0x3210 and 0x3211.
                errStr = "CH_ENCRYPT_KEY_ERROR";
                break;
            case 12802:
                errStr = "CH_ENCRYPT_FAIL";
                break;
            case 12803:
                errStr = "CH_DECRYPT_KEY_ERROR";
                break;
            case 12804:
                errStr = "CH_DECRYPT_FAIL";
                break;
            case 12816:
                errStr = "CH_ENCRYPT_INPUT_ERROR";
                break;
            case 12817:
                errStr = "CH_DECRYPT_INPUT_ERROR";
                break;

            /* RSA sign */
            case 13057:
                // RSA codes lie in 0x33xx. 13057–13060 are 0x3301–0x3304, 13072 and 13073 are
                // 0x3310 and 0x3311, and 13120 and 13121 are 0x3340 and 0x3341.
                errStr = "CH_RSA_PUB_KEY_ERROR";
                break;
            case 13058:
                errStr = "CH_RSA_PRIVATE_KEY_ERROR";
                break;
            case 13059:
                errStr = "CH_RSA_SIGN_FAIL";
                break;
            case 13072:
                errStr = "CH_RSA_SIGN_INPUT_ERROR";
                break;

            /* RSA verfiy */
            case 13060:
                errStr = "CH_RSA_VERIFY_FAIL";
                break;
            case 13120:
                errStr = "CH_RSA_DATA_HASH_ERROR";
                break;
            case 13073:
                errStr = "CH_RSA_VERIFY_INPUT_ERROR";
                break;
            case 13121:
                errStr = "CH_RSA_VERIFY_UNKNOWN_ERROR";
                break;



            // 12800 (0x3200) and 13056 (0x3300) sit at the base of the symmetric and RSA ranges.
            // Cases match by value, so placing them here changes nothing.
            case 12800:
                errStr = "CH_ERROR_HEADER";
                break;
            case 13056:
                errStr = "CH_RSA_ERROR_HEADER";
                break;
            case 0:
                errStr = "SUCCESS";
                break;
            default:
                errStr= "other";
                break;
        }

        return errStr;
    }
}
