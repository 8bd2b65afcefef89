package cn.pelnolio.android.bean;

/**
 * Version check reply; code 1 means a notice with title and prompt is to be shown.
 */
public class PadVersionBean {
    private int code;
    private String title;
    private String prompt;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
