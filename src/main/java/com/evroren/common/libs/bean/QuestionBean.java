/*
 * Pairs a question string with its list of OptionsBean entries; setOptions keeps the given list
 * reference itself, so later changes to that list show through getOptions.
 */
package com.evroren.common.libs.bean;

import java.util.List;

public class QuestionBean {
    private String question;
    private List<OptionsBean> options;

    public List<OptionsBean> getOptions() {
        return options;
    }

    public String getQuestion() {
        return question;
    }

    public void setOptions(List<OptionsBean> options) {
        this.options = options;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
