package com.evroren.texting.message;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class MessagePageBean implements IJson {
    int total_pages, current_page, next_page;

    public int getCurrent_page() {
        return current_page;
    }

    public int getNext_page() {
        return next_page;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    @Override
    public void parse(JSONObject jsonData){
        this.total_pages = jsonData.getIntValue("total_pages");
        this.current_page = jsonData.getIntValue("current_page");
        this.next_page = jsonData.getIntValue("next_page");
    }
    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setNext_page(int next_page) {
        this.next_page = next_page;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }
}
