/*
 * Wraps an optional nearby section and an optional note section, handing each JSON object to its
 * own bean's parse.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.bean.NearbyBean;
import com.evroren.common.libs.bean.NoteBean;
import com.evroren.common.libs.http.api.IJson;

public class NoteResonBean implements IJson {

    private NearbyBean nearby;
    private NoteBean note;

    public NearbyBean getNearby() {
        return nearby;
    }

    public NoteBean getNote() {
        return note;
    }

    @Override
    public void parse(JSONObject object) {
        // A bean is created only when its key is present, so getNearby or getNote returns null
        // when the key is absent; a present but empty object yields a fresh, unparsed bean.
        if (object.containsKey("nearby")) {
            nearby = new NearbyBean();
            JSONObject job = object.getJSONObject("nearby");
            if (!job.isEmpty()) {
                nearby.parse(job);
            }
        }

        if (object.containsKey("note")) {
            note = new NoteBean();
            JSONObject job = object.getJSONObject("note");
            if (!job.isEmpty()) {
                note.parse(job);
            }
        }
    }

    public void setNearby(NearbyBean nearby) {
        this.nearby = nearby;
    }

    public void setNote(NoteBean note) {
        this.note = note;
    }
}
