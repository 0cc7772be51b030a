/*
 * Plain stand-in for the Lanxin sign-in platform's SDK, which can't be had here. It calls no
 * platform: it has no sign-in page of its own, so the code it takes is the staff id itself, and it
 * signs with the app secret in place of the platform's JS-SDK ticket.
 */
package com.solvovel.lanxin;

import com.solvovel.commons.exception.CommonException;
import com.solvovel.lanxin.model.SignaturePackage;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.UUID;

import lombok.SneakyThrows;

public class LanxinServiceImpl implements LanxinService {
    private final LanxinAppConfig mConfig;

    public LanxinServiceImpl(LanxinAppConfig config) {
        mConfig = config;
    }

    @Override
    public String getCompleteAuthUrl(String state, String redirectUrl) {
        return mConfig.getAuthUrl() + "?appid=" + mConfig.getAppId()
                + "&redirect_uri=" + URLEncoder.encode(redirectUrl, StandardCharsets.UTF_8)
                + "&response_type=code&state=" + URLEncoder.encode(state, StandardCharsets.UTF_8);
    }

    @SneakyThrows
    @Override
    public SignaturePackage getSignaturePackage(String url) {
        SignaturePackage signaturePackage = new SignaturePackage();
        signaturePackage.setAppId(mConfig.getAppId());
        signaturePackage.setTimestamp(System.currentTimeMillis() / 1000);
        signaturePackage.setNonceStr(UUID.randomUUID().toString().replace("-", ""));
        String plain = "jsapi_ticket=" + mConfig.getAppSecret() + "&noncestr=" + signaturePackage.getNonceStr()
                + "&timestamp=" + signaturePackage.getTimestamp() + "&url=" + url;
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(plain.getBytes(StandardCharsets.UTF_8));
        signaturePackage.setSignature(HexFormat.of().formatHex(digest));
        return signaturePackage;
    }

    @Override
    public String getStaffIdByCode(String code) {
        if (code == null || code.isBlank()) {
            throw new CommonException("[code]不能为空");
        }
        return code;
    }
}
