/*
 * Remove-project reply with no payload; only the base status and error fields matter.
 */
package io.alvarix.app.model.api;

public class APIRemoveProject  extends APIBaseModel {

    public APIRemoveProject(String str) {
        super(str, true);
    }

    @Override
    void parseIds() {

    }
}
