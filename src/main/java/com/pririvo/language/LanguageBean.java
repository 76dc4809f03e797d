package com.pririvo.language;

/**
 * One row of the language dialog: the shown name and the AppLanguageUtils language id.
 */
public class LanguageBean {
    private String name;
    private int languageId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }
}
