/*
 * Plain stand-in for the Lanxin sign-in platform's SDK, which can't be had here.
 */
package com.solvovel.lanxin;

import com.solvovel.lanxin.model.SignaturePackage;

public interface LanxinService {
    /**
     * @return the platform's sign-in page, which sends the user back to redirectUrl with a code
     */
    String getCompleteAuthUrl(String state, String redirectUrl);

    /**
     * @return the JS-SDK signature for the page at url
     */
    SignaturePackage getSignaturePackage(String url);

    String getStaffIdByCode(String code);
}
