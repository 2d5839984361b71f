// Stand-in for the Qiyu customer-service SDK's entry point (com.qiyukf.unicorn.api.Unicorn).
// There is no customer-service session here; logout ends nothing.
package com.qiyukf.unicorn.api;

public class Unicorn {
    private Unicorn() {
    }

    public static void logout() {
    }
}
