/*
 * Decrypts selected configuration values as they are read, using one lazily loaded RSA private
 * key. The singleton reads its switches from ClientConfig once, when it is first created.
 * ClientConfig must therefore be initialised before the first getInstance call, and later config
 * changes are not seen. convertProperty decides which values to decrypt, decrypt runs the cipher,
 * and getPrivateKey loads and caches the key on first use.
 */
package com.iflytek.drip.conf.client.cache.data;

import com.iflytek.drip.conf.client.common.config.ClientConfig;
import com.iflytek.drip.conf.client.common.exception.StartFailureException;
import com.iflytek.drip.conf.core.consts.CommConst;
import com.iflytek.drip.conf.core.consts.ConfigConstants;
import com.iflytek.drip.conf.core.utils.resource.ResourceUtils;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 加密配置项解密：dripconf.enable.encrypt 为 true 时，dripconf.encrypt.names 中列出的配置项，
 * 或以 dripconf.encrypt.prefix 开头、dripconf.encrypt.suffix 结尾的值，
 * 用 dripconf.private.key.path 中的 RSA 私钥（PKCS#8，Base64）按 RSA/ECB/PKCS1Padding 解密（密文为 Base64）。
 */
public class EncryptPropertyConfigurer {

    private static final String CIPHER = "RSA/ECB/PKCS1Padding";

    private static EncryptPropertyConfigurer instance;

    private final boolean enabled;

    /**
     * Built by splitting the comma-separated names property and trimming each entry. A missing or
     * empty property gives an empty list, because splitting an empty string yields no parts.
     */
    private final List<String> names;

    private final String prefix;

    private final String suffix;

    /**
     * Stays null until the first decrypt loads it, and is guarded by getPrivateKey's lock.
     */
    private PrivateKey privateKey;

    private EncryptPropertyConfigurer() {
        Configuration config = ClientConfig.getConfig();
        enabled = config.getBoolean("dripconf.enable.encrypt", false);
        names = Arrays.asList(StringUtils.stripAll(
                StringUtils.split(config.getString("dripconf.encrypt.names", ""), ConfigConstants.SYMBOL_COMMA)));
        prefix = config.getString("dripconf.encrypt.prefix");
        suffix = config.getString("dripconf.encrypt.suffix");
    }

    public static synchronized EncryptPropertyConfigurer getInstance() {
        if (instance == null) {
            instance = new EncryptPropertyConfigurer();
        }
        return instance;
    }

    public String convertProperty(String key, String value) {
        if (!enabled || value == null) {
            return value;
        }
        // A key in the names list is decrypted whole, even if its value also carries the prefix
        // and suffix.
        if (names.contains(key)) {
            return decrypt(value);
        }
        // Applies only when both prefix and suffix are set; the wrapper is stripped before
        // decrypting. The length check stops prefix and suffix from overlapping. For example, with
        // prefix ab and suffix ba, the value aba starts and ends correctly but has length 3, which
        // is below 4, so it is returned as is.
        if (StringUtils.isNotEmpty(prefix) && StringUtils.isNotEmpty(suffix)
                && value.startsWith(prefix) && value.endsWith(suffix) && value.length() >= prefix.length() + suffix.length()) {
            return decrypt(value.substring(prefix.length(), value.length() - suffix.length()));
        }
        return value;
    }

    private String decrypt(String value) {
        try {
            // A fresh Cipher on each call means concurrent decrypts never share cipher state.
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, getPrivateKey());
            // The MIME decoder skips line breaks in the Base64 ciphertext. Any failure here, such
            // as bad Base64, the wrong key or a padding error, is rethrown as
            // StartFailureException.
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(value.trim()));
            return new String(plain, Charset.forName(CommConst.ENCODE_UTF_8));
        } catch (Exception e) {
            throw new StartFailureException("decrypt property failed", e);
        }
    }

    /**
     * Synchronized so the key file is read and parsed once, even under concurrent first calls. A
     * failure leaves privateKey null, so the next call tries again.
     */
    private synchronized PrivateKey getPrivateKey() throws Exception {
        if (privateKey == null) {
            String path = ClientConfig.getConfig().getString("dripconf.private.key.path");
            String text;
            try (InputStream in = ResourceUtils.loadResource(path).openStream()) {
                text = IOUtils.toString(in, CommConst.ENCODE_UTF_8);
            }
            // 去掉 PEM 的 -----BEGIN/END ...----- 行
            String base64 = text.replaceAll("-----[A-Z ]+-----", "");
            // After the header lines are stripped, the remaining Base64 must be a PKCS#8 body. A
            // PKCS#1 RSA key body fails in generatePrivate, and decrypt wraps that failure.
            byte[] der = Base64.getMimeDecoder().decode(base64.trim());
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        }
        return privateKey;
    }
}
