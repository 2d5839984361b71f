// Stand-in for mPaaS's framework context, handed to upgrade callbacks.
package com.alipay.mobile.framework;

public interface MicroApplicationContext {
}
