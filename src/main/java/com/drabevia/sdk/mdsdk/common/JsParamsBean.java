package com.drabevia.sdk.mdsdk.common;

import java.io.Serializable;

/**
 * A JS web task: the page to open, the target page the user must reach, and the guide and
 * duration of its three steps (S1 before the target, S2 on it, S3 the timed browse after it).
 */
public class JsParamsBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String url;
    private String target_url;
    private String step;
    private Step s1;
    private Step s2;
    private Step s3;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTarget_url() {
        return target_url;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public Step getS1() {
        return s1;
    }

    public Step getS2() {
        return s2;
    }

    public Step getS3() {
        return s3;
    }

    public static class Step implements Serializable {
        private static final long serialVersionUID = 1L;

        /** Seconds the step lasts. */
        private int duration;
        private String taskGuide;

        public int getDuration() {
            return duration;
        }

        public String getTaskGuide() {
            return taskGuide;
        }
    }
}
