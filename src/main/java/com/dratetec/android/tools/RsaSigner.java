/*
 * Signs a string with an RSA private key using SHA1withRSA and returns the signature Base64
 * encoded, or null on any failure.
 */
package com.dratetec.android.tools;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA签名工具类
 */
public class RsaSigner {

    /**
     * RSA算法名称
     */
    private static final String ALGORITHM_RSA = "RSA";

    /**
     * RSA签名算法
     */
    private static final String ALGORITHM_SHA1_WITH_RSA = "SHA1WithRSA";

    /**
     * 字符集编码格式
     */
    private static final String CHARSET_UTF8 = "UTF-8";

    /**
     * 对业务数据进行签名
     * 
     * @param reqContent 业务数据
     * @param priKey 私钥
     * @return 返回签名后的数据，出错时返回null
     */
    public static String sign(String reqContent, String priKey) {
        String signVal = null;
        try {
            PKCS8EncodedKeySpec priPKCS8 = null;
            // The key string is Base64 decoded by Base64Util and must hold a PKCS#8 encoded
            // private key.
            priPKCS8 = new PKCS8EncodedKeySpec(Base64Util.decode(priKey));

            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM_RSA);
            PrivateKey myprikey = keyf.generatePrivate(priPKCS8);

            Signature myssign = Signature.getInstance(ALGORITHM_SHA1_WITH_RSA);
            myssign.initSign(myprikey);
            // The content is signed as UTF-8 bytes, so a verifier must hash the same encoding.
            myssign.update(reqContent.getBytes(CHARSET_UTF8));
            
            signVal = Base64Util.encode(myssign.sign()) ;
        } catch (Exception e) {
            // Any failure, from a malformed key to a missing algorithm, is printed and leaves
            // signVal null.
            e.printStackTrace();
        }
        return signVal;
    }

}
