package com.vivo.push.model;

/** Stand-in for the vivo push SDK's pass-through message. */
public class UnvarnishedMessage {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
