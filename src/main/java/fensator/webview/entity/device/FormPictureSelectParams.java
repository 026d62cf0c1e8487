package fensator.webview.entity.device;

/**
 * Params of "system.form.picture.select": the pictures already chosen in the form, as URI strings.
 */
public class FormPictureSelectParams {

    private String[] selected;

    /**
     * Null when the page sends no selection.
     */
    public String[] getSelected() {
        return selected;
    }

    public void setSelected(String[] selected) {
        this.selected = selected;
    }
}
