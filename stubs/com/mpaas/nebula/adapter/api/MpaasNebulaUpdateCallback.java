// Stand-in for mPaaS Nebula's offline-package update callback. Subclasses override onResult and
// call super.
package com.mpaas.nebula.adapter.api;

public class MpaasNebulaUpdateCallback {
    public void onResult(boolean success, boolean needRestart) {
    }
}
