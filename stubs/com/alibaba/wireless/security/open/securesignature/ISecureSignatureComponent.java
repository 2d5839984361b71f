// Stand-in for the security guard SDK (not served here): the
// signature component app.security.SecurityManager calls.
package com.alibaba.wireless.security.open.securesignature;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;

public interface ISecureSignatureComponent {
    String signRequest(SecurityGuardParamContext paramContext, String authCode) throws SecException;
}
