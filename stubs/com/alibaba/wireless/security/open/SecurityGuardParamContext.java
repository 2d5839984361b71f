// Stand-in for the security guard SDK (not served here): the parameters
// of a signing request, as app.security.SecurityManager fills them.
package com.alibaba.wireless.security.open;

import java.util.Map;

public class SecurityGuardParamContext {
    public Map<String, String> paramMap;
    public String appKey;
    public int requestType;
}
