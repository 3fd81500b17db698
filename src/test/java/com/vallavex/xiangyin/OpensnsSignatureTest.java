/*
 * Checks OpensnsSignature.hmacSha1Sign against a reference built here. The reference joins the
 * five parameters with '&' in argument order, signs them with HMAC-SHA1 under the UTF-8 secret and
 * Base64-encodes the result. Changing the timestamp or the secret must change the signature.
 */
package com.vallavex.xiangyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpensnsSignatureTest {

    /**
     * Builds the expected value with only the JDK's Mac and Base64, apart from the code under
     * test.
     */
    private static String expected(String message, String secret) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void signsTheJoinedParametersWithTheSecret() throws Exception {
        String sign = OpensnsSignature.hmacSha1Sign("1700000000", "ab12", "/api/order", "POST", "client-1", "秘密");
        assertEquals(expected("1700000000&ab12&/api/order&POST&client-1", "秘密"), sign);

        assertNotEquals(sign, OpensnsSignature.hmacSha1Sign("1700000001", "ab12", "/api/order", "POST", "client-1", "秘密"));
        assertNotEquals(sign, OpensnsSignature.hmacSha1Sign("1700000000", "ab12", "/api/order", "POST", "client-1", "other"));
    }
}
