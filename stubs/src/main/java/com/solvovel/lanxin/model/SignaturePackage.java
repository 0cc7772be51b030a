/*
 * Plain stand-in for the Lanxin sign-in platform's SDK, which can't be had here: a JS-SDK signature.
 */
package com.solvovel.lanxin.model;

import lombok.Data;

@Data
public class SignaturePackage {
    private String appId;
    /**
     * seconds
     */
    private long timestamp;
    private String nonceStr;
    private String signature;
}
